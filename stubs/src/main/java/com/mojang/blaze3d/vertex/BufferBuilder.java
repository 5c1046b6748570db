// Stand-in for com.mojang.blaze3d.vertex.BufferBuilder: a vertex consumer that records each vertex (position, colour,
// line width) instead of filling a GPU buffer, so a try can show what is drawn where.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1921;
import net.minecraft.class_4588;

public class BufferBuilder implements class_4588 {
    private final class_1921 renderType;
    private final List<Vertex> vertices = new ArrayList<>();

    public BufferBuilder(class_1921 renderType) {
        this.renderType = renderType;
    }

    public class_1921 renderType() {
        return renderType;
    }

    /** The vertices recorded so far, in order. */
    public List<Vertex> vertices() {
        return vertices;
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        vertices.add(new Vertex(x, y, z));
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        current().argb = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return this;
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        return this;
    }

    @Override
    public class_4588 method_75298(float width) {
        current().lineWidth = width;
        return this;
    }

    private Vertex current() {
        if (vertices.isEmpty()) {
            throw new IllegalStateException("No vertex started");
        }
        return vertices.getLast();
    }

    /** One recorded vertex: position after the pose transform, ARGB colour (white if unset), line width (0 if unset). */
    public static final class Vertex {
        public final float x;
        public final float y;
        public final float z;
        public int argb = 0xFFFFFFFF;
        public float lineWidth;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public String toString() {
            return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f) #%08X", x, y, z, argb);
        }
    }
}
