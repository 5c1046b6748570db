/*
 * Copies the current and last FOV multipliers and the tick counter from each game render event in
 * its POST phase. It then steps a smoothed multiplier toward the current value, keeping it between
 * the last and current values.
 */
package com.welraro.state.render;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.GameRenderEvent;
import com.welraro.state.State;

import net.minecraft.class_310;
import net.minecraft.class_9779;

public class WorldRenderState extends State {

    private float currentFovMultiplier;
    private float lastFovMultiplier;
    private float fovMultiplier = 1;

    /**
     * Holds class_9779.field_51955 until the first render event replaces it.
     */
    private class_9779 deltaTracker = class_9779.field_51955;

    @EventHandler(phase = Phase.POST)
    public void onGameRender(GameRenderEvent event) {
        currentFovMultiplier = event.getFovMultiplier();
        lastFovMultiplier = event.getLastFovMultiplier();
        deltaTracker = event.getTickCounter();
        updateFovMultiplier();
    }

    public void updateFovMultiplier() {
        class_310 mc = class_310.method_1551();
        float min = Math.min(lastFovMultiplier, currentFovMultiplier);
        float max = Math.max(lastFovMultiplier, currentFovMultiplier);
        // Example: with last 1.0, current 1.1 and method_47599() returning 60, the divisor is 3,
        // so 1.0 becomes about 1.033, clamped to 1.0 to 1.1. If the two values are equal and the
        // divisor is zero, the step is NaN and the check below resets it to 1.
        fovMultiplier = Math.max(min, Math.min(max, fovMultiplier + (currentFovMultiplier - lastFovMultiplier) / (mc.method_47599() / 20.0F)));

        // fix for divide by zero
        if (Float.isNaN(fovMultiplier) || fovMultiplier <= 0) fovMultiplier = 1;
    }

    public float getCurrentFovMultiplier() {
        return currentFovMultiplier;
    }

    public float getLastFovMultiplier() {
        return lastFovMultiplier;
    }

    public float getFovMultiplier() {
        return fovMultiplier;
    }

    public class_9779 getDeltaTracker() {
        return deltaTracker;
    }
}
