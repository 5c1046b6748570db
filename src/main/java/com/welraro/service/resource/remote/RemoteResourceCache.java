/*
 * Maps resource names to JSON files under welraro/caches, and reads, writes and fetches JSON trees
 * with the shared lenient mapper. Names pass through sanitizeResourceName, which keeps each file
 * directly in the cache folder. Read and fetch failures are logged and become an empty Optional,
 * and write IOExceptions are logged and dropped. An invalid name throws IllegalArgumentException
 * from cachePath.
 */
package com.welraro.service.resource.remote;

import com.welraro.constant.Constants;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.Request;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

/** Standalone request + cache helper (does not extend {@link com.welraro.service.Service}) */
public final class RemoteResourceCache {

    private static final Logger LOGGER = LogUtils.getLogger("RemoteResourceCache");

    /**
     * This is a relative path, so the cache folder is resolved against the process working
     * directory.
     */
    private static final Path CACHE_ROOT = Path.of("welraro", "caches");
    private static final ObjectMapper MAPPER = Constants.LENIENT_MAPPER;

    private RemoteResourceCache() {}

    /**
     * For example, both "items" and "items.json" map to welraro/caches/items.json.
     */
    public static Path cachePath(String resourceName) {
        return CACHE_ROOT.resolve(sanitizeResourceName(resourceName) + ".json");
    }

    public static Optional<JsonNode> read(String resourceName) {
        Path path = cachePath(resourceName);
        // A missing file gives an empty result without a warning. The cachePath call above still
        // throws for an invalid name, since it sits outside the try.
        if (!Files.exists(path)) {
            return Optional.empty();
        }
        try {
            return Optional.of(MAPPER.readTree(path.toFile()));
        } catch (Exception e) {
            LOGGER.warn("Failed to read cached resource '{}'", resourceName, e);
            return Optional.empty();
        }
    }

    public static void write(String resourceName, JsonNode data) {
        Path path = cachePath(resourceName);
        try {
            // CACHE_ROOT has two elements, so the parent is never null; the directories are
            // created on every write if absent.
            Files.createDirectories(path.getParent());
            MAPPER.writerWithDefaultPrettyPrinter().writeValue(path.toFile(), data);
        } catch (IOException e) {
            LOGGER.warn("Failed to write cached resource '{}'", resourceName, e);
        }
    }

    public static Optional<JsonNode> fetch(String url) {
        return fetch(url, Request.of(url));
    }

    public static Optional<JsonNode> fetchWynncraft(String url) {
        return fetch(url, Request.wynncraft(url));
    }

    public static Optional<JsonNode> fetchWelraro(String url) {
        return fetch(url, Request.welraro(url));
    }

    /**
     * A non-OK request returns empty without logging; only a body that fails to parse is warned
     * about.
     */
    private static Optional<JsonNode> fetch(String url, Request request) {
        if (!request.isOK()) {
            return Optional.empty();
        }
        try {
            return Optional.of(request.getResponseAsJsonNode());
        } catch (Exception e) {
            LOGGER.warn("Failed to parse response from {}", url, e);
            return Optional.empty();
        }
    }

    private static String sanitizeResourceName(String resourceName) {
        if (resourceName == null || resourceName.isBlank()) {
            throw new IllegalArgumentException("resourceName must not be blank");
        }
        // Only one trailing .json is stripped, so "a.json.json" becomes "a.json".
        String name = resourceName.endsWith(".json")
                ? resourceName.substring(0, resourceName.length() - ".json".length())
                : resourceName;
        // Rejecting ".." and both path separators keeps the file directly inside CACHE_ROOT, so
        // names such as "sub/items" throw.
        if (name.contains("..") || name.contains("/") || name.contains("\\")) {
            throw new IllegalArgumentException("Invalid resource name: " + resourceName);
        }
        return name;
    }
}
