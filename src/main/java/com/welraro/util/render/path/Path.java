/*
 * Base for paths that holds an unmodifiable copy of the given points, so later changes to the
 * caller's list don't reach rendering.
 */
package com.welraro.util.render.path;

import java.util.List;

import net.minecraft.class_243;

public abstract class Path implements RenderablePath {
    private final List<class_243> points;

    protected Path(List<class_243> points) {
        this.points = List.copyOf(points);
    }

    @Override
    public final List<class_243> points() {
        return points;
    }
}
