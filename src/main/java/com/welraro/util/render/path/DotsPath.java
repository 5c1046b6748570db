/*
 * Describes a path drawn as one sphere per point. It keeps the colours, the fade distances and the
 * sphere detail, and on render passes them, with the context's player position, to
 * PathDotRenderer.draw. Path holds the points.
 */
package com.welraro.util.render.path;

import java.util.List;

import net.minecraft.class_243;

public final class DotsPath extends Path {
    private static final float DEFAULT_RADIUS = 0.1f;
    private static final float DEFAULT_NEAR_DISTANCE = 2.0f;
    private static final float DEFAULT_FAR_DISTANCE = 4.5f;
    private static final float DEFAULT_MIN_ALPHA = 0.25f;

    /**
     * Colour used at or beyond farDistance. nearArgb is used at or within nearDistance, and the
     * RGB is blended between the two in that range.
     */
    private final int farArgb;
    private final int nearArgb;
    private final float radius;
    private final float nearDistance;
    private final float farDistance;
    private final float minAlpha;
    private final int latRings;
    private final int lonSegments;

    public DotsPath(List<class_243> points, int farArgb) {
        // Using farArgb for both ends keeps RGB constant, so only alpha changes with distance.
        this(points, farArgb, farArgb);
    }

    public DotsPath(List<class_243> points, int farArgb, int nearArgb) {
        // The defaults are a radius of 0.1, a fade from 2.0 to 4.5, a 0.25 alpha floor, 6 latitude
        // rings and 8 longitude segments.
        this(points, farArgb, nearArgb,
                DEFAULT_RADIUS, DEFAULT_NEAR_DISTANCE, DEFAULT_FAR_DISTANCE, DEFAULT_MIN_ALPHA,
                6, 8);
    }

    public DotsPath(List<class_243> points, int farArgb, int nearArgb,
                float radius,
                float nearDistance,
                float farDistance,
                float minAlpha,
                int latRings,
                int lonSegments) {
        super(points);
        this.farArgb = farArgb;
        this.nearArgb = nearArgb;
        this.radius = radius;
        this.nearDistance = nearDistance;
        this.farDistance = farDistance;
        this.minAlpha = minAlpha;
        this.latRings = latRings;
        this.lonSegments = lonSegments;
    }

    @Override
    public void render(PathRenderContext ctx) {
        PathDotRenderer.draw(ctx,
                points(),
                farArgb,
                nearArgb,
                radius,
                nearDistance,
                farDistance,
                minAlpha,
                latRings,
                lonSegments,
                ctx.playerPosition()
        );
    }
}
