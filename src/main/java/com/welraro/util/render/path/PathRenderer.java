/*
 * Draws every path inside one shared context. end runs in finally, so the camera translation is
 * undone even if a path throws, and an empty collection returns before the matrices are touched.
 */
package com.welraro.util.render.path;

import java.util.Collection;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;

public final class PathRenderer {
    private PathRenderer() {}

    public static void render(WorldRenderContext worldContext, Collection<? extends RenderablePath> paths) {
        if (paths.isEmpty()) {
            return;
        }

        PathRenderContext ctx = PathRenderContext.begin(worldContext);
        try {
            for (RenderablePath path : paths) {
                path.render(ctx);
            }
        } finally {
            ctx.end();
        }
    }
}
