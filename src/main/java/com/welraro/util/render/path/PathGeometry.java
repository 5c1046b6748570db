/*
 * Builds the vertex geometry shared by the path renderers. A tube is made of rings of vertices
 * around each point, joined side by side into quads, and a sphere is split into latitude–longitude
 * quads. Ring orientation is carried from point to point so the rings don't spin about the path.
 * Each tube segment is coloured through a ColorModifier that receives how far along the path it
 * lies. Quads go to the context's quad consumer four vertices at a time, each with a position, a
 * colour and a normal.
 */
package com.welraro.util.render.path;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.joml.Matrix4f;
import org.joml.Vector3f;

final class PathGeometry {
    /**
     * Entry i is the running sum of method_1022 between consecutive points up to point i, and
     * entry 0 stays 0. For example, gaps of 1 and then 2 give [0, 1, 3]. An empty list gives an
     * empty array, which drawTube never reaches.
     */
    private static double[] cumulativeLengths(List<class_243> points) {
        double[] lengths = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            lengths[i] = lengths[i - 1] + points.get(i - 1).method_1022(points.get(i));
        }
        return lengths;
    }

    private PathGeometry() {
    }

    static void drawTube(PathRenderContext ctx,
                           List<class_243> points,
                           float radius,
                           int ringSides,
                           int argb,
                           ColorModifier colorModifier) {
        // At least two points are needed to form a segment, and a non-positive radius draws
        // nothing.
        if (points.size() < 2 || radius <= 0.0f) {
            return;
        }

        // Fewer than three sides cannot enclose a tube, so the count is raised to 3.
        int sides = Math.max(3, ringSides);
        List<class_243[]> rings = buildRings(points, radius, sides);
        double[] cumulativeLengths = cumulativeLengths(points);
        // The last running sum is the whole path length, which is the divisor for progress.
        double pathLength = cumulativeLengths[cumulativeLengths.length - 1];

        Matrix4f pose = ctx.pose();
        class_4588 consumer = ctx.quads();

        for (int ring = 0; ring < rings.size() - 1; ring++) {
            double arcStart = cumulativeLengths[ring];
            double arcEnd = cumulativeLengths[ring + 1];

            // A near-zero length, as when all points coincide, would divide by zero, so progress
            // is pinned at 0. Otherwise arcStart 1 on a path of length 4 gives 0.25.
            float progressStart = pathLength > 1e-6 ? (float) (arcStart / pathLength) : 0f;
            float progressEnd = pathLength > 1e-6 ? (float) (arcEnd / pathLength) : 0f;

            // The colour is sampled only at ring positions. The near ring's vertices get
            // colorStart and the far ring's get colorEnd.
            int colorStart = colorModifier.apply(argb, progressStart, arcStart, pathLength);
            int colorEnd = colorModifier.apply(argb, progressEnd, arcEnd, pathLength);

            // A segment is skipped only when both ends have alpha 0, so a segment that fades in or
            // out is still drawn.
            if ((colorStart >>> 24) == 0 && (colorEnd >>> 24) == 0) {
                continue;
            }

            class_243[] current = rings.get(ring);
            class_243[] next = rings.get(ring + 1);
            // Each side pairs two neighbouring vertices on this ring with the same two on the
            // next. The modulo closes the tube: with 3 sides, side 2 pairs with vertex 0.
            for (int side = 0; side < sides; side++) {
                int nextSide = (side + 1) % sides;
                emitQuad(consumer, pose,
                        colorStart, colorStart,
                        colorEnd, colorEnd,
                        current[side], current[nextSide],
                        next[nextSide], next[side]);
            }
        }
    }

    /**
     * Places `sides` vertices evenly around each point at distance radius, in the plane spanned by
     * normal and binormal. Angle 0 lies along the normal and a quarter turn lies along the
     * binormal, so with 4 sides, vertex 1 is center plus binormal times radius.
     */
    static List<class_243[]> buildRings(List<class_243> points, float radius, int sides) {
        List<class_243[]> rings = new ArrayList<>(points.size());
        class_243 previousBinormal = null;
        for (int i = 0; i < points.size(); i++) {
            class_243 tangent = tangentAt(points, i).method_1029();
            class_243 binormal = transportBinormal(previousBinormal, tangent);
            class_243 normal = tangent.method_1036(binormal).method_1029();
            // Remembering this binormal lets the next ring start from this ring's orientation
            // instead of from a fresh reference.
            previousBinormal = binormal;

            class_243 center = points.get(i);
            class_243[] ring = new class_243[sides];
            for (int s = 0; s < sides; s++) {
                double angle = Math.PI * 2.0 * s / sides;
                double offsetX = (normal.field_1352 * Math.cos(angle) + binormal.field_1352 * Math.sin(angle)) * radius;
                double offsetY = (normal.field_1351 * Math.cos(angle) + binormal.field_1351 * Math.sin(angle)) * radius;
                double offsetZ = (normal.field_1350 * Math.cos(angle) + binormal.field_1350 * Math.sin(angle)) * radius;
                ring[s] = center.method_1031(offsetX, offsetY, offsetZ);
            }
            rings.add(ring);
        }
        return rings;
    }

    // Carries the previous binormal over to the new tangent so consecutive rings don't twist.
    private static class_243 transportBinormal(class_243 previousBinormal, class_243 tangent) {
        if (previousBinormal == null) {
            // The first ring has nothing to carry over, so it uses a fixed reference axis. The
            // axis switches to (1,0,0) when the tangent's field_1351 component exceeds 0.95 in
            // magnitude, so the reference is never nearly the tangent itself.
            class_243 reference = Math.abs(tangent.field_1351) > 0.95 ? new class_243(1, 0, 0) : new class_243(0, 1, 0);
            return tangent.method_1036(reference).method_1029();
        }

        class_243 transported = previousBinormal.method_1020(tangent.method_1021(previousBinormal.method_1026(tangent)));
        // When the carried vector's method_1027 value is under 1e-8 it is too small to normalise
        // reliably, so the same reference-axis rule as the first ring applies.
        if (transported.method_1027() < 1e-8) {
            class_243 reference = Math.abs(tangent.field_1351) > 0.95 ? new class_243(1, 0, 0) : new class_243(0, 1, 0);
            return tangent.method_1036(reference).method_1029();
        }

        return transported.method_1029();
    }

    /**
     * Uses next minus current at the first point, current minus previous at the last, and next
     * minus previous in between, so an inner ring tilts halfway between its two segments. A single
     * point gets (0,1,0).
     */
    private static class_243 tangentAt(List<class_243> points, int index) {
        if (points.size() < 2) {
            return new class_243(0, 1, 0);
        }
        if (index == 0) {
            return points.get(1).method_1020(points.get(0)).method_1029();
        }
        if (index == points.size() - 1) {
            return points.get(index).method_1020(points.get(index - 1)).method_1029();
        }
        return points.get(index + 1).method_1020(points.get(index - 1)).method_1029();
    }

    /**
     * One flat normal, taken from the first three corners, is shared by all four vertices. The
     * corners are written in order around the quad as two pairs.
     */
    private static void emitQuad(class_4588 consumer, Matrix4f pose,
                                  int color0, int color1, int color2, int color3,
                                  class_243 v0, class_243 v1, class_243 v2, class_243 v3) {
        Vector3f normal = faceNormal(v0, v1, v2);
        emitQuadEdge(consumer, pose, color0, color1, v0, v1, normal);
        emitQuadEdge(consumer, pose, color2, color3, v2, v3, normal);
    }

    /**
     * Writes two consecutive vertices. Each passes pose and its position to method_22918, then its
     * colour and the shared normal.
     */
    private static void emitQuadEdge(class_4588 consumer, Matrix4f pose,
                                      int color0, int color1, class_243 v0, class_243 v1, Vector3f normal) {
        consumer.method_22918(pose, (float) v0.field_1352, (float) v0.field_1351, (float) v0.field_1350).method_39415(color0).method_22914(normal.x, normal.y, normal.z);
        consumer.method_22918(pose, (float) v1.field_1352, (float) v1.field_1351, (float) v1.field_1350).method_39415(color1).method_22914(normal.x, normal.y, normal.z);
    }

    /**
     * Takes the normalised cross product of v1−v0 and v2−v0; for example, (0,0,0), (1,0,0) and
     * (0,1,0) give (0,0,1). Degenerate corners with a length under 1e-6 fall back to (0,1,0)
     * instead of dividing by zero.
     */
    private static Vector3f faceNormal(class_243 v0, class_243 v1, class_243 v2) {
        float ax = (float) (v1.field_1352 - v0.field_1352);
        float ay = (float) (v1.field_1351 - v0.field_1351);
        float az = (float) (v1.field_1350 - v0.field_1350);
        float bx = (float) (v2.field_1352 - v0.field_1352);
        float by = (float) (v2.field_1351 - v0.field_1351);
        float bz = (float) (v2.field_1350 - v0.field_1350);
        float nx = ay * bz - az * by;
        float ny = az * bx - ax * bz;
        float nz = ax * by - ay * bx;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (len < 1e-6f) {
            return new Vector3f(0, 1, 0);
        }
        return new Vector3f(nx / len, ny / len, nz / len);
    }

    /**
     * Replaces the alpha byte and keeps RGB. Alpha is scaled to 0–255 and clamped, so 0.5 gives
     * 127.
     */
    static int withAlpha(int argb, float alpha) {
        int a = Math.clamp((int) (alpha * 255.0f), 0, 255);
        return a << 24 | (argb & 0x00FFFFFF);
    }

    /**
     * Ramps from 0 at either end of [0,1] up to 1 once progress is edgePortion in from that end.
     * For example, progress 0.1 with a portion of 0.2 gives 0.5.
     */
    static float bandEdgeFade(float progress, float edgePortion) {
        float edge = Math.min(progress, 1.0f - progress) / edgePortion;
        return Math.clamp(edge, 0.0f, 1.0f);
    }

    /**
     * Splits polar angle 0..π into rings and azimuth 0..2π into segments, and emits one quad per
     * cell. At the poles sin(phi) is 0, so two corners coincide and those quads collapse to
     * triangles.
     */
    static void drawSphere(class_4588 consumer, Matrix4f pose, class_243 center, float radius, int argb, int latRings, int lonSegments) {
        int rings = Math.max(2, latRings);
        int segments = Math.max(3, lonSegments);

        for (int ring = 0; ring < rings; ring++) {
            float phi0 = (float) (Math.PI * ring / rings);
            float phi1 = (float) (Math.PI * (ring + 1) / rings);

            for (int seg = 0; seg < segments; seg++) {
                float theta0 = (float) (2.0 * Math.PI * seg / segments);
                float theta1 = (float) (2.0 * Math.PI * (seg + 1) / segments);

                SphereVertex v00 = sphereVertex(center, radius, phi0, theta0);
                SphereVertex v01 = sphereVertex(center, radius, phi0, theta1);
                SphereVertex v11 = sphereVertex(center, radius, phi1, theta1);
                SphereVertex v10 = sphereVertex(center, radius, phi1, theta0);

                emitShadedQuad(consumer, pose, argb, v00, v01, v11, v10);
            }
        }
    }

    /**
     * The unit direction from phi and theta is also the vertex normal. The position is center plus
     * that direction times radius.
     */
    private static SphereVertex sphereVertex(class_243 center, float radius, float phi, float theta) {
        float sinPhi = (float) Math.sin(phi);
        float nx = sinPhi * (float) Math.cos(theta);
        float ny = (float) Math.cos(phi);
        float nz = sinPhi * (float) Math.sin(theta);
        return new SphereVertex(
                center.method_1031(nx * radius, ny * radius, nz * radius),
                new Vector3f(nx, ny, nz)
        );
    }

    /**
     * Unlike emitQuad, each vertex carries its own normal, so neighbouring quads share a normal at
     * each shared corner. All four vertices use one colour.
     */
    private static void emitShadedQuad(class_4588 consumer, Matrix4f pose, int argb,
                                       SphereVertex v0, SphereVertex v1, SphereVertex v2, SphereVertex v3) {
        consumer.method_22918(pose, (float) v0.position.field_1352, (float) v0.position.field_1351, (float) v0.position.field_1350)
                .method_39415(argb).method_22914(v0.normal.x, v0.normal.y, v0.normal.z);
        consumer.method_22918(pose, (float) v1.position.field_1352, (float) v1.position.field_1351, (float) v1.position.field_1350)
                .method_39415(argb).method_22914(v1.normal.x, v1.normal.y, v1.normal.z);
        consumer.method_22918(pose, (float) v2.position.field_1352, (float) v2.position.field_1351, (float) v2.position.field_1350)
                .method_39415(argb).method_22914(v2.normal.x, v2.normal.y, v2.normal.z);
        consumer.method_22918(pose, (float) v3.position.field_1352, (float) v3.position.field_1351, (float) v3.position.field_1350)
                .method_39415(argb).method_22914(v3.normal.x, v3.normal.y, v3.normal.z);
    }

    private record SphereVertex(class_243 position, Vector3f normal) {
    }

    /**
     * Receives the base colour, the fraction of path length covered (0 to 1), the arc distance and
     * the total length, and returns the colour for that ring. Alpha 0 at both ends of a segment
     * hides it.
     */
    @FunctionalInterface
    interface ColorModifier {
        int apply(int argb, float progress, double arcDistance, double pathLength);
    }
}
