// Stand-in for Minecraft's DeltaTracker (intermediary class_9779): frame timing.
package net.minecraft;

public interface class_9779 {
    /** ZERO */
    class_9779 field_51955 = new Fixed(0.0F, 0.0F);

    /** getGameTimeDeltaTicks(): game ticks elapsed since the last frame */
    float method_60636();

    /** getGameTimeDeltaPartialTick(runsNormally): progress (0..1) into the current tick */
    float method_60637(boolean runsNormally);

    /** Host-facing: a tracker with fixed values. */
    record Fixed(float deltaTicks, float partialTick) implements class_9779 {
        @Override
        public float method_60636() {
            return deltaTicks;
        }

        @Override
        public float method_60637(boolean runsNormally) {
            return partialTick;
        }
    }
}
