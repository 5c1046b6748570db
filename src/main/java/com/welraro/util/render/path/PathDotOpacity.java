/*
 * Maps a distance to a fade factor between a near and a far threshold. That factor becomes an
 * alpha running from 1 at near to minAlpha at far, and a colour that blends from the near RGB to
 * the far RGB.
 */
package com.welraro.util.render.path;

public final class PathDotOpacity {
    private PathDotOpacity() {
    }

    /**
     * Returns 0 up to nearDistance, 1 from farDistance, and a linear value between. For example,
     * 3.25 with thresholds 2 and 4.5 gives 0.5. The early returns also keep equal thresholds from
     * reaching the division.
     */
    public static float fadeForDistance(double distance, float nearDistance, float farDistance) {
        if (distance <= nearDistance) {
            return 0.0f;
        }
        if (distance >= farDistance) {
            return 1.0f;
        }
        return (float) ((distance - nearDistance) / (farDistance - nearDistance));
    }

    public static float alphaForDistance(double distance, float nearDistance, float farDistance, float minAlpha) {
        float fade = fadeForDistance(distance, nearDistance, farDistance);
        return 1.0f - fade * (1.0f - minAlpha);
    }

    public static int colorAtDistance(int farArgb,
            int nearArgb,
            double distance,
            float nearDistance,
            float farDistance,
            float minAlpha) {
        float fade = fadeForDistance(distance, nearDistance, farDistance);
        // With fade 0.5 and minAlpha 0.25, alpha is 0.625, which becomes an alpha byte of 159.
        float alpha = 1.0f - fade * (1.0f - minAlpha);

        int blended = blendRgb(nearArgb, farArgb, fade);
        int r = blended >>> 16 & 0xFF;
        int g = blended >>> 8 & 0xFF;
        int b = blended & 0xFF;
        // The floor keeps truncation from going below minAlpha's byte. minAlpha must stay at most
        // 1, since Math.clamp throws when its lower bound exceeds 255.
        int a = Math.clamp((int) (255.0f * alpha), (int) (255.0f * minAlpha), 255);

        return a << 24 | r << 16 | g << 8 | b;
    }

    public static int colorAtDistance(int argb, double distance, float nearDistance, float farDistance, float minAlpha) {
        return colorAtDistance(argb, argb, distance, nearDistance, farDistance, minAlpha);
    }

    /**
     * Blends RGB only and leaves the alpha byte at zero; the caller adds its own alpha.
     */
    private static int blendRgb(int fromArgb, int toArgb, float strength) {
        float t = Math.clamp(strength, 0.0f, 1.0f);
        int fromR = fromArgb >>> 16 & 0xFF;
        int fromG = fromArgb >>> 8 & 0xFF;
        int fromB = fromArgb & 0xFF;
        int toR = toArgb >>> 16 & 0xFF;
        int toG = toArgb >>> 8 & 0xFF;
        int toB = toArgb & 0xFF;
        int r = (int) (fromR + (toR - fromR) * t);
        int g = (int) (fromG + (toG - fromG) * t);
        int b = (int) (fromB + (toB - fromB) * t);
        return r << 16 | g << 8 | b;
    }
}
