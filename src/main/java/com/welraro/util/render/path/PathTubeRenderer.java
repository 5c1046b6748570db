/*
 * Entry point for drawing a path as a tube. The public overload fixes the colour for every
 * segment, and the package-private one lets package code supply a per-segment ColorModifier.
 */
package com.welraro.util.render.path;

import java.util.List;

import net.minecraft.class_243;

public final class PathTubeRenderer {
    private PathTubeRenderer() {
    }

    public static void draw(PathRenderContext ctx,
                            List<class_243> points,
                            float radius,
                            int ringSides,
                            int argb) {
        // This modifier ignores progress and distance and returns the base colour, so the whole
        // tube is one colour.
        draw(ctx, points, radius, ringSides, argb, (color, progress, arcDistance, pathLength) -> color);
    }

    static void draw(PathRenderContext ctx,
                     List<class_243> points,
                     float radius,
                     int ringSides,
                     int argb,
                     PathGeometry.ColorModifier colorModifier) {
        PathGeometry.drawTube(ctx, points, radius, ringSides, argb, colorModifier);
    }
}
