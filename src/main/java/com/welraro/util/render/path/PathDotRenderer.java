/*
 * Draws every point of a path as a sphere whose colour and alpha follow that point's method_1022
 * value to the player position, skipping dots whose alpha byte comes out as 0.
 */
package com.welraro.util.render.path;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public final class PathDotRenderer {
    private PathDotRenderer() {}

    public static void draw(PathRenderContext ctx,
                            List<class_243> points,
                            int farArgb,
                            int nearArgb,
                            float radius,
                            float nearDistance,
                            float farDistance,
                            float minAlpha,
                            int latRings,
                            int lonSegments,
                            @Nullable class_243 playerPosition) {
        // An empty list or a non-positive radius draws nothing.
        if (points.isEmpty() || radius <= 0.0f) {
            return;
        }

        Matrix4f pose = ctx.pose();
        class_4588 consumer = ctx.quads();
        for (class_243 point : points) {
            // Without a player position the distance is 0, so with a non-negative nearDistance
            // each dot takes the near colour at full alpha.
            double distance = Optional.ofNullable(playerPosition)
                    .map(point::method_1022)
                    .orElse(0.0);
            int color = PathDotOpacity.colorAtDistance(
                    farArgb,
                    nearArgb,
                    distance,
                    nearDistance,
                    farDistance,
                    minAlpha
            );
            // With minAlpha of at least 1/255 the alpha byte never reaches 0, so this skip only
            // matters for smaller minAlpha.
            if (color >>> 24 == 0) {
                continue;
            }
            PathGeometry.drawSphere(consumer, pose, point, radius, color, latRings, lonSegments);
        }
    }
}
