/*
 * Writes a path as separate line segments between consecutive points into the context's line
 * consumer. Each segment gets two vertices that carry its unit direction as their normal, plus the
 * given line width.
 */
package com.welraro.util.render.path;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

public final class PathLineRenderer {
    private PathLineRenderer() {}

    public static void draw(PathRenderContext ctx, List<class_243> points, int argb, float lineWidth) {
        // Fewer than two points form no segment.
        if (points.size() < 2) {
            return;
        }
        Matrix4f mat = ctx.pose();
        class_4588 vc = ctx.lines();

        for (int i = 0; i < points.size() - 1; i++) {
            class_243 a = points.get(i);
            class_243 b = points.get(i + 1);
            float dx = (float) (b.field_1352 - a.field_1352);
            float dy = (float) (b.field_1351 - a.field_1351);
            float dz = (float) (b.field_1350 - a.field_1350);
            float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Coincident points give no direction to normalise, so that pair is skipped and
            // drawing goes on with the next pair. Points A, A, B draw only A–B.
            if (len < 1e-6f) {
                continue;
            }
            float nx = dx / len;
            float ny = dy / len;
            float nz = dz / len;
            vc.method_22918(mat, (float) a.field_1352, (float) a.field_1351, (float) a.field_1350).method_39415(argb).method_22914(nx, ny, nz).method_75298(lineWidth);
            vc.method_22918(mat, (float) b.field_1352, (float) b.field_1351, (float) b.field_1350).method_39415(argb).method_22914(nx, ny, nz).method_75298(lineWidth);
        }
    }
}
