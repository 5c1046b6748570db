/*
 * Pairs a stat display type with an integer argument; the one-argument constructor sets the
 * argument to zero.
 */
package com.welraro.wynncraft.item.visualizer.args;

public record StatsStyle(StatsStyle.Type type, int arg) {
    public StatsStyle(Type type) {
        this(type, 0);
    }

    public enum Type {
        PERCENTAGE,
        ROLL_RANGE,
        ROLL_CHANCE,
        WEIGHT_DISTRIBUTION,
        TRUE_ROLL_RANGE
    }
}
