package com.welraro.util.text;

import com.welraro.constant.ColorInteger;

import java.awt.Color;
import java.util.Random;

/**
 * Utility class for performing operations on colors
 */
public class ColorUtils {
    
    /**
     * @return A random color
     */
    public static int getRandomColor() {
        Random random = new Random();
        // The bound is exclusive, so results run from 0x000000 to 0xFFFFFF with the alpha byte
        // always zero.
        return random.nextInt(0x1000000);
    }

    /**
     * @param color A color
     * @param percentage The percentage to calculate variance by (0.0 = 0%, 1.0 = 100%)
     * @return A random color variant of the provided color
     */
    public static int getColorVariant(int color, float percentage) {
        Random random = new Random();

        // Clamp percentage to [0, 1]
        percentage = Math.max(Math.min(percentage, 1f), 0f);

        // Extract RGB components from the base color
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;

        // Random target color components
        int newRed = red + random.nextInt(256 - red + 1) - random.nextInt(red + 1);
        int newGreen = green + random.nextInt(256 - green + 1) - random.nextInt(green + 1);
        int newBlue = blue + random.nextInt(256 - blue + 1) - random.nextInt(blue + 1);

        // Ensure the new color components are within [0, 255]
        newRed = Math.max(0, Math.min(255, newRed));
        newGreen = Math.max(0, Math.min(255, newGreen));
        newBlue = Math.max(0, Math.min(255, newBlue));

        // Interpolate based on percentage
        newRed = (int) (red + (newRed - red) * percentage);
        newGreen = (int) (green + (newGreen - green) * percentage);
        newBlue = (int) (blue + (newBlue - blue) * percentage);

        // Combine the color components back into an RGB integer
        return (newRed << 16) | (newGreen << 8) | newBlue;
    }

    /**
     * @param start A starting color
     * @param end An ending color
     * @param percent A percentage to calculate the resulting color by (0.0 = 0%, 1.0 = 100%)
     * @return The color at the provided percentage between start and end
     */
    public static int colorGradient(int start, int end, double percent) {
        // percent is not clamped; outside 0 to 1 the components leave 0 to 255, and the masks
        // below wrap them rather than letting them spill into other channels.
        double x = 1 - percent;
        // Extract the end values
        int endRed = (end >> 16)&0xFF;
        int endGreen = (end >> 8)&0xFF;
        int endBlue = end&0xFF;

        // Extract the start values
        int startRed = (start >> 16)&0xFF;
        int startGreen = (start >> 8)&0xFF;
        int startBlue = start&0xFF;

        // Calculate color values
        int newEndRed = (int)(endRed * percent + startRed * x);
        int newEndGreen = (int)(endGreen * percent + startGreen * x);
        int newEndBlue = (int)(endBlue * percent + startBlue * x);

        // Reassemble the color for minecraft to use
        newEndRed = (newEndRed & 0xFF) << 16;
        newEndGreen = (newEndGreen & 0xFF);
        newEndBlue = (newEndBlue & 0xFF);
        return newEndRed + (newEndGreen << 8) + newEndBlue;
    }

    /**
     * @param start A starting color
     * @param end An ending color
     * @param xPercent A percentage to calculate the x component of the resulting color by (0.0 = 0%, 1.0 = 100 %)
     * @param yPercent A percentage to calculate the y component of the resulting color by (0.0 = 0%, 1.0 = 100 %)
     * @return The color at the provided percentage between start and end
     */
    public static int colorGradient(int start, int end, double xPercent, double yPercent) {
        // Averaged, so xPercent 1 and yPercent 0 give 0.5.
        double percent = (xPercent + yPercent) / 2;
        return colorGradient(start,end,percent);
    }

    /**
     * Calculates and returns a color based on the gray scale, represents a percentage progress to a provided finished color
     * @param color The finished color
     * @param percent The percent progress
     * @return The gray color that represents the progress based on the provided percentage
     */
    public static int progressColor(int color, double percent) {
        return colorGradient(ColorInteger.GRAY,color,percent);
    }

    /**
     * Calculates and returns a color based on the gray scale, represents a percentage progress to a provided finished color
     * @param color The finished color
     * @param current The current counter
     * @param max The max counter
     * @return The gray color that represents the progress based on the provided {@code current}/{@code max} values
     */
    public static int progressColor(int color, int current, int max) {
        // Casting first avoids integer division, which would give 0 whenever current is below max;
        // 3 of 4 gives 0.75.
        return colorGradient(ColorInteger.GRAY,color,(float)current/max);
    }

    /**
     * Allows for a 3 color gradient based on the distance from 0, 0.5, and 1
     * @param start Color at 0
     * @param mid Color at 0.5
     * @param end Color at 1
     * @param percent Point to calculate the color for
     * @return Returns a color appropriate for the given point/percentage on the gradient/
     */
    public static int tripleColorGradient(int start, int mid, int end, double percent) {
        // Each half is rescaled to 0..1; exactly 0.5 returns mid, and 0.75 lands halfway between
        // mid and end.
        if (percent>=0.5) {
            return colorGradient(mid,end,(percent-0.5)/0.5);
        } else {
            return colorGradient(start,mid,percent/0.5);
        }
    }

    /**
     * It should really be said that this isn't perfect, it would probably be best to add some own colors
     * @param color Original color
     * @return Will return white or black based on whether the color is dark or light
     */
    public static int getContrastColor(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        // Rec. 709 luma weights: pure green scores about 182 and gets black, pure red about 54 and
        // gets white.
        double brightness = (0.2126 * r + 0.7152 * g + 0.0722 * b);
        return brightness>128 ? 0 : 0xFFFFFF;
    }

    /**
     * Adds max alpha value to provided color
     * @param color Original color
     * @return RGBA color with max alpha
     */
    public static int fullAlpha(int color) {
        return addAlpha(color,255);
    }

    /**
     * Adds alpha value to provided color
     * @param color Original color
     * @param alpha Alpha value (0-255)
     * @return RGBA color
     */
    public static int addAlpha(int color, int alpha) {
        // Parsed as (alpha << 24) | (color & 0xFFFFFF), which drops the old alpha. alpha is not
        // clamped here, so bits above 8 shift out.
        return alpha << 24 | color & 0x00ffffff;
    }

    /**
     * Converts HSV to RGB
     * @param hue Value 0-360
     * @param saturation Value 0-1
     * @param value Value 0-1
     * @return RGB
     */
    public static int hsvToRgb(float hue, float saturation, float value) {
        float C = value * saturation;  // Chroma
        // At hue 90, (90 / 60) % 2 = 1.5, so X = C * 0.5.
        float X = C * (1 - Math.abs((hue / 60) % 2 - 1));  // Intermediate value
        float m = value - C;

        float r = 0, g = 0, b = 0;

        // Hues of 300 or more, including 360, fall into the last branch.
        if (hue < 60) {
            r = C;
            g = X;
        } else if (hue < 120) {
            r = X;
            g = C;
        } else if (hue < 180) {
            g = C;
            b = X;
        } else if (hue < 240) {
            g = X;
            b = C;
        } else if (hue < 300) {
            r = X;
            b = C;
        } else {
            r = C;
            b = X;
        }

        int red = (int)((r + m) * 255);
        int green = (int)((g + m) * 255);
        int blue = (int)((b + m) * 255);

        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Converts ARGB to HSV
     * @param color ARGB
     * @return HSV
     */
    public static float[] toHSV(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = (color) & 0xFF;
        float[] hsv = new float[3];
        Color.RGBtoHSB(red,green,blue,hsv);
        // RGBtoHSB gives hue in 0..1; scaling to degrees matches the input of hsvToRgb, while
        // saturation and brightness stay in 0..1.
        hsv[0] *= 360;
        return hsv;
    }

    /**
     * Replaces the currently set value with the provided alpha value,
     * otherwise the same as {@link ColorUtils#addAlpha(int, int)}
     * @param color Original color
     * @param alpha Alpha value (0-255)
     * @return RGBA color
     */
    public static int replaceAlpha(int color, int alpha) {
        // At 255 the shift sets the sign bit, so opaque colors come out as negative ints.
        alpha = Math.max(0,Math.min(255,alpha));
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
