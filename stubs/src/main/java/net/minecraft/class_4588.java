// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): receives vertices and their attributes.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    /** addVertex(x, y, z): starts a new vertex */
    class_4588 method_22912(float x, float y, float z);

    /** setColor(r, g, b, a), 0..255 each */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** setUv(u, v) */
    class_4588 method_22913(float u, float v);

    /** setUv1(u, v): overlay coordinates */
    class_4588 method_60796(int u, int v);

    /** setUv2(u, v): light coordinates */
    class_4588 method_22921(int u, int v);

    /** setNormal(x, y, z) */
    class_4588 method_22914(float x, float y, float z);

    /** setLineWidth(width) */
    class_4588 method_75298(float width);

    /** setColor(argb) */
    default class_4588 method_39415(int argb) {
        return method_1336((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
    }

    /** addVertex(pose, x, y, z): the position transformed by the pose matrix */
    default class_4588 method_22918(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        return method_22912(p.x, p.y, p.z);
    }
}
