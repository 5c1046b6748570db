package com.welraro.util.request;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * The one remote setting: with {@code -Dwelraro.remote=<base url>} every remote request of the mod goes to that base
 * instead of its own host, the host becoming the first path segment
 * ({@code https://api.wynncraft.com/v3/x} to {@code http://127.0.0.1:8080/api.wynncraft.com/v3/x}, websockets as ws).
 * Unset, nothing changes.
 */
public final class RemoteOverride {
    public static final String PROPERTY = "welraro.remote";

    private RemoteOverride() {
    }

    public static URI apply(URI uri) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isBlank()) {
            return uri;
        }
        if (uri.getScheme().startsWith("ws")) {
            base = base.replaceFirst("^http", "ws");
        }
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return URI.create(base.replaceAll("/+$", "") + "/" + uri.getHost() + uri.getRawPath() + query);
    }

    public static URL apply(URL url) {
        try {
            return apply(url.toURI()).toURL();
        } catch (URISyntaxException | MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
