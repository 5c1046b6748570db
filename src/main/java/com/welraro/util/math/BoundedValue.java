package com.welraro.util.math;

import com.google.gson.JsonObject;

/**
 * A class to help with values with a bound (such as health), and their {@code percentage()} and {@code ratio()}.
 */
public record BoundedValue(int value, int maxValue) {

    /**
     * Returns {@link #value} / {@link #maxValue}, or 0 if the maxValue is 0.
     *
     * @return {@link #value} / {@link #maxValue}, or 0 if the maxValue is 0.
     */
    public double percentage() {
        if (maxValue == 0) return 0;
        return (double) value / maxValue;
    }

    /**
     * Returns {@code value / (value + maxValue)}, or 0 if the sum is 0.
     *
     * @return {@code value / (value + maxValue)}, or 0 if the sum is 0.
     */
    public double ratio() {
        int sum = value + maxValue;
        if (sum == 0) return 0;
        return (double) value / sum;
    }

    /**
     * Returns {@link #maxValue} - {@link #value}
     *
     * @return {@link #maxValue} - {@link #value}
     */
    public int remaining() {
        return maxValue - value;
    }

    /**
     * @return whether this value is unbounded
     */
    public boolean isUnbounded() {
        return maxValue == 0;
    }

    /**
     * @return the value as a simple json {@link JsonObject}
     */
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("value", value);
        obj.addProperty("maxValue", maxValue);
        return obj;
    }

}
