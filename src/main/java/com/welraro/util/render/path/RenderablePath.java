/*
 * Contract for a path that exposes its points and draws itself into a PathRenderContext.
 */
package com.welraro.util.render.path;

import java.util.List;

import net.minecraft.class_243;

public interface RenderablePath {
    List<class_243> points();

    void render(PathRenderContext ctx);
}
