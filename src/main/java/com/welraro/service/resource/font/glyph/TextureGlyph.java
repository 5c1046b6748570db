/*
 * Turns a whole image, or a rectangle of it, into a glyph with a fixed display width and height.
 * The image is loaded from a resource location or passed in directly, and falls back to a shared
 * one-pixel image when loading fails. forceSquare and frame can then shrink the source height.
 * method_73332 hands the stitcher the advance from method_73331 and a source object that copies
 * the chosen rectangle into a GPU texture, using a scale derived from the display width.
 */
package com.welraro.service.resource.font.glyph;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.io.IOException;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_11759;
import net.minecraft.class_11768;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_379;
import net.minecraft.class_383;

import org.slf4j.Logger;

public class TextureGlyph implements class_11759 {

    protected static final Logger LOGGER = LogUtils.getLogger("TextureGlyph");
    /**
     * One-pixel image shared by every glyph whose texture is null or fails to load; the static
     * block sets its single pixel once, at class load.
     */
    private static final class_1011 INVALID_IMAGE = new class_1011(1, 1, true);
    static {
        INVALID_IMAGE.method_61941(0, 0, 0xFFFFFFFF);
    }


    protected final class_1011 image;
    protected final int width;
    protected final int height;
    protected final int startX;
    protected final int startY;
    protected final int imageWidth;
    /**
     * Not final because forceSquare and frame change it after construction. The source object
     * built in method_73332 reads this field each time it is queried instead of copying it.
     */
    private int imageHeight;


    public TextureGlyph(class_2960 texture, int width, int height) {
        this(texture, width, height, 0, 0);
    }

    public TextureGlyph(class_2960 texture, int width, int height, int startX, int startY) {
        this(texture, width, height, startX, startY, 0, 0);
    }

    /**
     * A null texture, a missing resource and an IOException while reading all end with
     * INVALID_IMAGE, the last two after a warning, so a bad location never makes construction
     * throw. The image is loaded right here, so the client instance from McUtils must be available
     * when this constructor runs.
     */
    public TextureGlyph(class_2960 texture, int width, int height, int startX, int startY, int imageWidth, int imageHeight) {
        this.width = width;
        this.height = height;
        this.startX = startX;
        this.startY = startY;
        if (texture != null) {
            Optional<class_3298> opt = McUtils.getMinecraft().method_1478().method_14486(texture);
            class_1011 loadedImage = null;
            if (opt.isPresent()) {
                try {
                    loadedImage = class_1011.method_4309(opt.get().method_14482());
                } catch (IOException ignored) {
                }
            }
            if (loadedImage == null) {
                LOGGER.warn("Failed to get image from location {}", texture);
                loadedImage = INVALID_IMAGE;
            }
            this.image = loadedImage;
        } else {
            this.image = INVALID_IMAGE;
        }
        // A zero or negative imageWidth or imageHeight means the size is taken from the image
        // itself.
        this.imageWidth = imageWidth > 0 ? imageWidth : image.method_4307();
        this.imageHeight = imageHeight > 0 ? imageHeight : image.method_4323();
    }

    /**
     * Uses the given image as is, with no loading and no fallback. A null image throws
     * NullPointerException here when imageWidth or imageHeight is not positive.
     */
    public TextureGlyph(class_1011 image, int width, int height, int startX, int startY, int imageWidth, int imageHeight) {
        this.width = width;
        this.height = height;
        this.startX = startX;
        this.startY = startY;
        this.image = image;
        this.imageWidth = imageWidth > 0 ? imageWidth : image.method_4307();
        this.imageHeight = imageHeight > 0 ? imageHeight : image.method_4323();
    }
    //Makes the source region square by setting its height to its width; returns this for chaining.
    public TextureGlyph forceSquare(){
        this.imageHeight = this.imageWidth;
        return this;
    }

    /**
     * Divides the source height by the frame count using integer division. A 64-high strip after
     * frame(4) uploads only 16 rows, frame(3) gives 21, and frame(0) throws ArithmeticException.
     * Calling forceSquare afterwards overrides the result.
     */
    public TextureGlyph frame(int frames){
        this.imageHeight /= frames;
        return this;
    }

    /**
     * The advance is the display width, independent of the image size.
     */
    @Override
    public class_379 method_73331() {
        return () -> width;
    }

    @Override
    public class_11768 method_73332(class_11760 stitcher) {
        // Ratio of display width to source pixels. With width 8 and imageWidth 32 it is 0.25, so
        // method_2035 reports 4 and the start offsets are multiplied by 4 to become image pixels.
        float scaleFactor = this.width / (float) this.imageWidth;

        return stitcher.method_73334(this.method_73331(), new class_383() {
            @Override
            public int method_2031() {
                return TextureGlyph.this.imageWidth;
            }

            @Override
            public int method_2032() {
                return TextureGlyph.this.imageHeight;
            }

            @Override
            public void method_2030(int x, int y, GpuTexture texture) {
                // Copies imageWidth by imageHeight pixels from the image into the texture at x, y.
                // The source offset is startX and startY divided by scaleFactor, truncated to int,
                // so with scaleFactor 0.25 a startX of 2 reads from image column 8.
                RenderSystem.getDevice().createCommandEncoder().writeToTexture(
                        texture,
                        TextureGlyph.this.image,
                        0,
                        0,
                        x,
                        y,
                        TextureGlyph.this.imageWidth,
                        TextureGlyph.this.imageHeight,
                        (int) (TextureGlyph.this.startX / scaleFactor),
                        (int) (TextureGlyph.this.startY / scaleFactor)
                );
            }

            @Override
            public boolean method_2033() {
                return true;
            }

            @Override
            public float method_2035() {
                return 1.0F / scaleFactor;
            }

            @Override
            public float method_56130() {
                return TextureGlyph.this.height;
            }
        });
    }
}
