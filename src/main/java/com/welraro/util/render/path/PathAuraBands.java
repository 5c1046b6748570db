/*
 * Computes the colour at an arc distance along a path so that bands of an aura colour repeat every
 * bandSpacing, each bandDepth long, shifted by a scroll offset and softened at both edges.
 */
package com.welraro.util.render.path;

public final class PathAuraBands {
    private static final float BAND_EDGE_PORTION = 0.2f;

    private PathAuraBands() {
    }

    static int colorAt(double arcDistance,
                double scrollOffset,
                int pathArgb,
                int auraArgb,
                float bandSpacing,
                float bandDepth) {
        if (bandSpacing <= 0.0f || bandDepth <= 0.0f) {
            return pathArgb;
        }

        // For example, spacing 2, depth 0.5 and scroll 5 give an offset of 1. Arc 1.3 then gives
        // position 0.3, which is below 0.5, so progress is 0.6 and the edge fade is min(0.6,
        // 0.4)/0.2 = 2, clamped to 1, which is the full aura colour.
        double offset = positiveMod(scrollOffset, bandSpacing);
        double positionInCycle = positiveMod(arcDistance - offset, bandSpacing);
        if (positionInCycle >= bandDepth) {
            return pathArgb;
        }

        float bandProgress = (float) (positionInCycle / bandDepth);
        float strength = PathGeometry.bandEdgeFade(bandProgress, BAND_EDGE_PORTION);
        return blend(pathArgb, auraArgb, strength);
    }

    /**
     * Interpolates every ARGB channel linearly, alpha included; the int cast truncates fractions.
     */
    private static int blend(int fromArgb, int toArgb, float strength) {
        float t = Math.clamp(strength, 0.0f, 1.0f);
        int fromA = fromArgb >>> 24 & 0xFF;
        int fromR = fromArgb >>> 16 & 0xFF;
        int fromG = fromArgb >>> 8 & 0xFF;
        int fromB = fromArgb & 0xFF;
        int toA = toArgb >>> 24 & 0xFF;
        int toR = toArgb >>> 16 & 0xFF;
        int toG = toArgb >>> 8 & 0xFF;
        int toB = toArgb & 0xFF;
        int a = (int) (fromA + (toA - fromA) * t);
        int r = (int) (fromR + (toR - fromR) * t);
        int g = (int) (fromG + (toG - fromG) * t);
        int b = (int) (fromB + (toB - fromB) * t);
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Keeps the result in [0, modulus) for negative input, unlike a bare %. For example, -0.5 mod
     * 2 gives 1.5.
     */
    private static double positiveMod(double value, double modulus) {
        double result = value % modulus;
        return result < 0.0 ? result + modulus : result;
    }
}
