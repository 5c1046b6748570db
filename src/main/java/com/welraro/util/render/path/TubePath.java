package com.welraro.util.render.path;

import com.welraro.constant.ColorInteger;

import java.util.List;

import net.minecraft.class_243;

/**
 * A path rendered as a tube along a Catmull-Rom smoothing of its points, colored in {@code pathArgb} with
 * {@code auraArgb} bands that scroll along the path over time.
 */
public final class TubePath extends Path {

    private static final float DEFAULT_RADIUS = 0.05f;
    private static final float DEFAULT_BAND_SPACING = 5f;
    private static final float DEFAULT_BAND_DEPTH = 0.5f;
    private static final float DEFAULT_FLOW_SPEED = 4f;

    private final int pathArgb;
    private final int auraArgb;
    private final float radius;
    private final float bandSpacing;
    private final float bandDepth;
    private final float flowSpeed;
    private final int samplesPerSegment;
    private final int ringSides;

    private double scrollOffset;

    public TubePath(List<class_243> points, int pathArgb) {
        this(points, pathArgb, opaque(ColorInteger.BLUE));
    }

    public TubePath(List<class_243> points, int pathArgb, int auraArgb) {
        this(points, pathArgb, auraArgb, DEFAULT_RADIUS, DEFAULT_BAND_SPACING, DEFAULT_BAND_DEPTH, DEFAULT_FLOW_SPEED, 12, 12);
    }

    public TubePath(List<class_243> points, int pathArgb, int auraArgb, float radius, float bandSpacing, float bandDepth,
                    float flowSpeed, int samplesPerSegment, int ringSides) {
        super(points);
        this.pathArgb = pathArgb;
        this.auraArgb = auraArgb;
        this.radius = radius;
        this.bandSpacing = bandSpacing;
        this.bandDepth = bandDepth;
        this.flowSpeed = flowSpeed;
        this.samplesPerSegment = samplesPerSegment;
        this.ringSides = ringSides;
    }

    @Override
    public void render(PathRenderContext ctx) {
        scrollOffset += ctx.frameDeltaSeconds() * flowSpeed;
        List<class_243> smooth = PathSpline.catmullRom(points(), samplesPerSegment);
        PathTubeRenderer.draw(ctx, smooth, radius, ringSides, pathArgb, (ignored, progress, arcDistance, pathLength) -> PathAuraBands.colorAt(arcDistance, scrollOffset, pathArgb, auraArgb, bandSpacing, bandDepth));
    }

    private static int opaque(int rgb) {
        return 0xFF000000 | (rgb & 0x00FFFFFF);
    }
}
