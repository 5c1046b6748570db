// Stand-in for Minecraft's ARGB (intermediary class_9848): packed 0xAARRGGBB colour helpers.
package net.minecraft;

public final class class_9848 {
    private class_9848() {
    }

    /** multiply(a, b): channel by channel, each scaled to 0..255. */
    public static int method_61322(int a, int b) {
        int alpha = ((a >>> 24) * (b >>> 24)) / 255;
        int red = (((a >> 16) & 0xFF) * ((b >> 16) & 0xFF)) / 255;
        int green = (((a >> 8) & 0xFF) * ((b >> 8) & 0xFF)) / 255;
        int blue = ((a & 0xFF) * (b & 0xFF)) / 255;
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    /** white(alpha 0..1): white with that opacity. */
    public static int method_61317(float alpha) {
        int a = Math.round(Math.max(0.0F, Math.min(1.0F, alpha)) * 255.0F);
        return a << 24 | 0xFFFFFF;
    }
}
