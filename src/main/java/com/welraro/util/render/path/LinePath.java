/*
 * Describes a path drawn as straight segments between consecutive points, in one ARGB colour and a
 * line width that defaults to 2.0, handed to PathLineRenderer.
 */
package com.welraro.util.render.path;

import java.util.List;

import net.minecraft.class_243;

public final class LinePath extends Path {
    private final int argb;
    private final float lineWidth;

    public LinePath(List<class_243> points, int argb) {
        this(points, argb, 2.0f);
    }

    public LinePath(List<class_243> points, int argb, float lineWidth) {
        super(points);
        this.argb = argb;
        this.lineWidth = lineWidth;
    }

    public int argb() {
        return argb;
    }

    public float lineWidth() {
        return lineWidth;
    }

    @Override
    public void render(PathRenderContext ctx) {
        PathLineRenderer.draw(ctx, points(), argb, lineWidth);
    }
}
