package com.welraro.wynncraft.statuseffect;

import java.time.Duration;

import net.minecraft.class_2561;

/**
 * A single tracked status effect on the current character.
 *
 * <p>{@link #remaining()} is {@link Duration#ZERO} (with {@link #indeterminate()} true) for
 * effects that have no time limit.
 */
public record StatusEffect(
        class_2561 displayName,
        Duration remaining,
        Source source,
        boolean indeterminate,
        boolean subSecond
) {
    public boolean isActive() {
        return indeterminate || remaining.toMillis() > 0;
    }

    /** Remaining whole seconds (rounded up): -1 for indeterminate effects, 0 for sub-second ones. */
    public int remainingSeconds() {
        if (indeterminate) return -1;
        if (subSecond) return 0;
        return (int) Math.ceil(remaining.toMillis() / 1000.0);
    }

    public enum Source {
        GENERAL, POTION, FOOD, SCROLL, POWDER_SPECIAL, BUFF, OTHER;

        /**
         * Determine source from the icon character that precedes
         * the effect name in the TabList footer. Unknown icons map to {@code GENERAL}.
         */
        public static Source fromIcon(char icon) {
            return switch (icon) {
                case '\u2698' -> OTHER;
                case '\u24B6' -> FOOD;
                case '\u24BA' -> SCROLL;
                case '\u24C1' -> POTION;
                case '\u2724', '\u2726', '\u2739', '\u2749',
                     '\u274B'
                      -> POWDER_SPECIAL;
                case '\u2741', '\u2748', '\u27A1', '\uE01B',
                     '\uE03E'
                      -> BUFF;
                default -> GENERAL;
            };
        }
    }
}
