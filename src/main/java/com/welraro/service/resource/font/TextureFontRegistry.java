package com.welraro.service.resource.font;

import com.welraro.service.resource.font.glyph.TextureGlyph;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.RemoteOverride;

import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1011;
import net.minecraft.class_2960;

import org.slf4j.Logger;

public final class TextureFontRegistry {

    private static final Logger LOGGER = LogUtils.getLogger("Font Registry");

    private final TextureFontService service;
    /**
     * Code points are handed out from 0xE000, the start of the Unicode Private Use Area, and every
     * registration uses up at least one of them.
     */
    private final AtomicInteger codePointPointer = new AtomicInteger(0xE000);
    public static final int DEFAULT_DIMENSIONS = 7;
    TextureFontRegistry(TextureFontService service){
        this.service = service;
    }

    //This register an already constructed TextureGlyph to the font provider.
    private synchronized void registerInternal(int codePoint, TextureGlyph glyph) {
        service.addGlyph(codePoint, glyph);
    }

    //Returns the current code point and advances the atomic counter.
    int nextCodePoint() {
        // Returns the value from before the increment, so two callers never get the same code
        // point.
        return this.codePointPointer.getAndAdd(1);
    }

    //Use this if you want to manually construct your TextureGlyph.
    public synchronized int register(TextureGlyph glyph) {
        int codePoint = nextCodePoint();
        registerInternal(codePoint, glyph);
        return codePoint;
    }



    //arg1 class_2960: resource location
    //arg2: amount of pixels that the entire image is going to occupy on the x-axis.
    //arg3: amount of pixels that the entire image is going to occupy on the y-axis.
    //arg4: the x pixel where it should start reading.
    //arg5: the y pixel where it should start reading.
    //arg6: the amount of pixels the image will occupy on the x-axis on the source image.
    //arg7: the amount of pixels the image will occupy on the y-axis on the source image.
    public int register(
            class_2960 loc,
            int textureWidth, int textureHeight,
            int textureStartX, int textureStartY,
            int textureWidthOnImage, int textureHeightOnImage
    ) {
        return register(
                new TextureGlyph(
                        loc,
                        textureWidth, textureHeight,
                        textureStartX, textureStartY,
                        textureWidthOnImage, textureHeightOnImage
                )
        );
    }

    //Same as before but textureWidthOnImage and textureHeightOnImage are set to zero, meaning the source image's own width and height are used.
    public int register(
            class_2960 loc,
            int width, int height,
            int startX, int startY
    ) {
        return register(new TextureGlyph(loc, width, height, startX, startY));
    }

    //Same as before, but now the source image is read entirely.
    public int register(class_2960 loc, int width, int height) {
        return register(new TextureGlyph(loc, width, height));
    }

    //Same as before, arg2 and arg3 are defaulted to an 7*7.
    public int register(class_2960 loc) {
        return register(loc, DEFAULT_DIMENSIONS, DEFAULT_DIMENSIONS);
    }

    //Registers a sprite.
    //arg2: the amount of frames there are on the sprite sheet.
    //arg3: the amount of millis each frame lasts.
    public int registerSprite(class_2960 loc, int frames, int intervalInMs) {
        return registerSprite(loc, DEFAULT_DIMENSIONS, DEFAULT_DIMENSIONS, frames, intervalInMs);
    }

    //Registers a sprite.
    //arg2: the amount of pixels frames this sprite occupies on X axis.
    //arg3: the amount of pixels frames this sprite occupies on Y axis.
    //arg4: the amount of frames there are on the sprite sheet.
    //arg5: the amount of millis each frame lasts.
    public int registerSprite(class_2960 loc, int width, int height, int frames, int intervalInMs) {
        if (intervalInMs <= 0) {
            throw new IllegalArgumentException("Interval must be larger than 0!");
        }

        if (frames <= 0) {
            throw new IllegalArgumentException("Frames must be larger than 0!");
        }

        // This code point is the animated one that gets returned. The frames take the code points
        // that follow it, from codePoint + 1 to codePoint + frames.
        int codePoint = nextCodePoint();
        for (int i = 0; i < frames; i++) {
            // Frames are stacked down the sheet. For example, with height 7, frame 2 starts
            // reading at y = 14.
            register(new TextureGlyph(loc, width, height, 0, height * i).frame(frames));
        }

        service.registerAnimation(codePoint, () -> {
            // The checks above keep the division and the modulo from using zero. For example, with
            // 250 ms and 4 frames, at 1000 ms frame is 4, 4 % 4 = 0, and the result is codePoint +
            // 1.
            long frame = System.currentTimeMillis() / intervalInMs;
            return codePoint + 1 + (int) (frame % frames);
        });
        return codePoint;
    }

    //arg2: a ratio between the images width and height.
    public int registerSprite(class_2960 loc, double ratio, int frames, int intervalInMs) {
        if (intervalInMs <= 0) {
            throw new IllegalArgumentException("Interval must be larger than 0!");
        }

        if (frames <= 0) {
            throw new IllegalArgumentException("Frames must be larger than 0!");
        }

        double widthDouble = ratio * DEFAULT_DIMENSIONS;
        // The 1e-6 tolerance absorbs floating point error. A ratio of 2.0 gives a width of 14,
        // while 1.5 gives 10.5 and is rejected.
        if (Math.abs(widthDouble - Math.round(widthDouble)) < 1e-6) {
            // This throws ArithmeticException if the rounded width does not fit in an int.
            int width = Math.toIntExact(Math.round(widthDouble));
            return registerSprite(loc, width, DEFAULT_DIMENSIONS, frames, intervalInMs);
        } else {
            throw new IllegalArgumentException("Aspect ratio * " + DEFAULT_DIMENSIONS + " must be an integer :(");
        }
    }

    public int registerLazy(String url) {
        return registerLazy(url, DEFAULT_DIMENSIONS, DEFAULT_DIMENSIONS);
    }

    public int registerLazy(String url, int width, int height) {
        // The returned code point shows service.LOADING until the image arrives. After that it
        // resolves to textureCodePoint, which holds the downloaded glyph.
        int codePoint = nextCodePoint();
        int textureCodePoint = nextCodePoint();

        AtomicBoolean loading = new AtomicBoolean(false);
        AtomicBoolean loaded = new AtomicBoolean(false);

        Runnable glyphLoader = () -> {
            // Only the first call gets past this check. A failed load leaves loading set to true,
            // so the load is never retried.
            if (loading.getAndSet(true)) return;

            LOGGER.info("Loading texture from url {}", url);
            try (InputStream in = RemoteOverride.apply(new URI(url)).toURL().openStream()) {
                class_1011 img = class_1011.method_4309(in);
                TextureGlyph glyph = new TextureGlyph(img, width, height, 0, 0, 0, 0);
                registerInternal(textureCodePoint, glyph);
                loaded.set(true);
            } catch (Exception e) {
                LOGGER.error("Failed to load texture from url {}", url, e);
            }
        };

        service.registerAnimation(codePoint, () -> {
            if (loaded.get()) return textureCodePoint;
            // The first lookup starts the download in the background, on the common pool.
            if (!loading.get()) CompletableFuture.runAsync(glyphLoader);
            return service.LOADING;
        });

        return codePoint;
    }
}
