// Stand-in for Minecraft's NativeImage (intermediary class_1011): an image kept as an ARGB pixel array in memory
// (nothing is uploaded), so what the mod draws into it can be read back with getPixel.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(class_1012 format, int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public class_1011(int width, int height, boolean useCalloc) {
        this(class_1012.field_4997, width, height, useCalloc);
    }

    /** read(stream): decodes a PNG. */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not a readable image");
        class_1011 result = new class_1011(image.getWidth(), image.getHeight(), false);
        image.getRGB(0, 0, result.width, result.height, result.pixels, 0, result.width);
        return result;
    }

    /** getWidth */
    public int method_4307() {
        return width;
    }

    /** getHeight */
    public int method_4323() {
        return height;
    }

    /** setPixel(x, y, ARGB) */
    public void method_61941(int x, int y, int argb) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        pixels[y * width + x] = argb;
    }

    /** fillRect(x, y, width, height, ARGB) */
    public void method_4326(int x, int y, int w, int h, int argb) {
        for (int py = y; py < y + h; py++) {
            for (int px = x; px < x + w; px++) {
                method_61941(px, py, argb);
            }
        }
    }

    /** Host-facing: the ARGB pixel at x, y. */
    public int getPixel(int x, int y) {
        return pixels[y * width + x];
    }

    /** NativeImage.Format */
    public enum class_1012 {
        field_4997 // RGBA
    }
}
