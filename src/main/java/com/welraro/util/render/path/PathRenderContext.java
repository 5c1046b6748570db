/*
 * Wraps one frame's world-render matrices and vertex consumers for path drawing, and captures the
 * player and camera positions on creation. begin calls method_22903 and applies the negated camera
 * offset, and end undoes it with method_22909. Callers must pair the two, which PathRenderer does
 * with try/finally. Between them, pose and the consumer accessors let renderers emit vertices in
 * world coordinates.
 */
package com.welraro.util.render.path;

import com.welraro.state.States;

import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public final class PathRenderContext {
    private final class_4587 matrices;
    private final class_4597 consumers;
    @Nullable
    private final class_243 playerPosition;
    private final class_243 cameraPosition;
    /**
     * Makes end call method_22909 at most once per context, even if end is called again.
     */
    private boolean active;

    private PathRenderContext(WorldRenderContext worldContext, @Nullable class_243 playerPosition, class_243 cameraPosition) {
        this.matrices = worldContext.matrices();
        this.consumers = worldContext.consumers();
        this.playerPosition = playerPosition;
        this.cameraPosition = cameraPosition;
    }

    static PathRenderContext begin(WorldRenderContext worldContext) {
        // playerPosition is null when field_1724 is null, and the dot renderer then treats every
        // distance as 0.
        class_243 player = Optional.ofNullable(class_310.method_1551().field_1724)
                .map(class_1297::method_73189)
                .orElse(null);
        class_243 cam = class_310.method_1551().field_1773.method_19418().method_71156();
        PathRenderContext ctx = new PathRenderContext(worldContext, player, cam);
        // Translate into camera-relative space so world coordinates can be emitted directly.
        ctx.matrices.method_22903();
        ctx.matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        ctx.active = true;
        return ctx;
    }

    void end() {
        if (!active) {
            return;
        }
        matrices.method_22909();
        active = false;
    }

    /**
     * Reads the matrix from the stack on each call, so it includes the camera offset only while
     * the context is active.
     */
    public Matrix4f pose() {
        return matrices.method_23760().method_23761();
    }

    /**
     * Each accessor fetches a consumer for a different class_12249 value. PathLineRenderer writes
     * to lines, and the sphere and tube geometry writes to quads.
     */
    public class_4588 lines() {
        return consumers.method_73477(class_12249.method_76015());
    }

    public class_4588 quads() {
        return consumers.method_73477(class_12249.method_76023());
    }

    public class_4588 lightning() {
        return consumers.method_73477(class_12249.method_76003());
    }

    /**
     * Divides the delta tracker's method_60636 value by 20, so a value of 1 gives 0.05.
     */
    public float frameDeltaSeconds() {
        return States.worldRender.getDeltaTracker().method_60636() / 20.0f;
    }

    @Nullable
    public class_243 playerPosition() {
        return playerPosition;
    }

    public class_243 cameraPosition() {
        return cameraPosition;
    }
}
