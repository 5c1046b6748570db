/*
 * Emoji whose texture comes from the Twemoji CDN. It shows a loading texture at first, and the
 * first getRenderNode call starts a background download. The PNG is decoded off-thread, then
 * registered with the client's texture manager on the client thread, where renderNode is swapped
 * for the new texture. Until that swap, callers receive the loading node.
 */
package com.welraro.core.emoji;

import com.welraro.constant.Constants;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.render.TextureNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;

@Deprecated
public class Twemoji extends Emoji {
    static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Files are fetched as BASE_URL + codepoint + ".png", so the codepoint "1F600" requests
     * "1f600.png".
     */
    private static final String BASE_URL = "https://cdn.jsdelivr.net/gh/jdecked/twemoji@latest/assets/72x72/";
    private final String codepoint;
    private final Path cachePath;
    private boolean loaded = false;

    protected Twemoji(String name, String codepoint) {
        super(name, TextureNode.of(Constants.Texture.WELRARO, 8, 8));
        // The node passed to super is replaced at once by a clone of the loading texture, so this
        // emoji holds its own node rather than the shared constant.
        this.renderNode = Constants.Texture.LOADING_TEXTURE.clone();
        // The codepoint is lowercased and spaces become hyphens, so "1F1FA 1F1F8" becomes
        // "1f1fa-1f1f8"; that value also names the cache file welraro/emoji_cache/1f1fa-1f1f8.png.
        this.codepoint = codepoint.toLowerCase().replace(" ", "-");
        this.cachePath = Path.of("welraro", "emoji_cache/" + this.codepoint + ".png");
    }

    @Override
    public TextureNode getRenderNode() {
        // loaded is set as soon as the download starts, not when it succeeds, so a failed download
        // is never retried for this instance.
        if (!this.loaded) {
            this.downloadTexture();
            loaded = true;
        }
        return super.getRenderNode();
    }

    private void downloadTexture() {
        // Runs on the common pool so the network read and the image decode do not block the
        // caller; any failure is only logged and the loading texture stays.
        CompletableFuture.runAsync(() -> {
            String url = BASE_URL + this.codepoint + ".png";
            LOGGER.info("Downloading twemoji {} from {}", this.getName(), url);
            try (InputStream in = new URI(url).toURL().openStream()) {
                class_1011 img = class_1011.method_4309(in);
                this.registerTexture(img);
            } catch (Exception e) {
                LOGGER.warn("Failed to download twemoji: {}", url, e);
            }
        });
    }

    private void registerTexture() {
        class_310.method_1551().execute(() -> {
            try (InputStream in = Files.newInputStream(this.cachePath)) {
                class_1011 img = class_1011.method_4309(in);
                class_1043 tex = new class_1043(() -> "twemoji/" + this.codepoint, img);
                class_2960 id = class_2960.method_60655("welraro", "twemoji/" + this.codepoint);
                class_310.method_1551().method_1531().method_4616(id, tex);
                this.renderNode = TextureNode.of(id, 8, 8);
            } catch (IOException e) {
                LOGGER.warn("Failed to register emoji: {}", this.cachePath, e);
            }
        });
    }

    private void registerTexture(class_1011 img) {
        // Registration and the renderNode swap are posted to the client executor, and the texture
        // is registered under welraro:twemoji/<codepoint>.
        class_310.method_1551().execute(() -> {
            try {
                class_1043 tex = new class_1043(() -> "twemoji/" + this.codepoint, img);
                class_2960 id = class_2960.method_60655("welraro", "twemoji/" + this.codepoint);
                class_310.method_1551().method_1531().method_4616(id, tex);
                this.renderNode = TextureNode.of(id, 8, 8);
            } catch (Exception e) {
                LOGGER.warn("Failed to register twemoji: {}", this.getName(), e);
            }
        });
    }
}
