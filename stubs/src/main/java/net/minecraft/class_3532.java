// Stand-in for Minecraft's Mth (intermediary class_3532): small maths helpers.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** clamp(int) */
    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** clamp(float) */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** lerp(double delta, start, end) */
    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** lerp(float delta, start, end) */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** rotLerp(delta, start, end): along the shorter way round, in degrees. */
    public static float method_17821(float delta, float start, float end) {
        float diff = (end - start) % 360.0F;
        if (diff >= 180.0F) diff -= 360.0F;
        if (diff < -180.0F) diff += 360.0F;
        return start + delta * diff;
    }
}
