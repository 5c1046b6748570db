/*
 * Accumulates a fade value across calls, stepping it up or down by a delta and returning it as a
 * fraction of the limit.
 */
package com.welraro.util.math;

public class FadeCalculator {

    private final float fadeLimit;
    private float currentFade = 0;
    private boolean allowNegative = false;

    public FadeCalculator(float fadeLimit) {
        this.fadeLimit = fadeLimit;
    }

    public float getPercent(boolean approaching, float delta) {
        // Only the top is capped here, e.g. limit 10, fade 8, approaching with delta 5 gives 10,
        // so 1.0.
        currentFade = Math.min(currentFade + (approaching ? delta : -delta), delta >= 0 ? fadeLimit : -fadeLimit);
        if (!allowNegative)
            currentFade = Math.max(currentFade, 0);
        return currentFade / fadeLimit;
    }

    public FadeCalculator setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
        return this;
    }

}
