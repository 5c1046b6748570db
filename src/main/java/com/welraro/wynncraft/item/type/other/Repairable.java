/*
 * Base class for items whose lore has a "Durability current/max" entry. It holds both numbers and
 * turns them into a ratio and a dark grey "[current/max]" text. fromItem tries CraftedGear before
 * GatheringTool, so an item that both parsers accept comes back as CraftedGear.
 */
package com.welraro.wynncraft.item.type.other;

import com.welraro.constant.ColorInteger;

import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

public abstract class Repairable {

    public static final Pattern DURABILITY_PATTERN = Pattern.compile("Durability (?<durability>\\d+)/(?<maxDurability>\\d+)");
    protected final int currentDurability;
    protected final int maxDurability;

    /**
     * Package-private, so only classes in this package can call it from their constructors.
     */
    Repairable(int currentDurability, int maxDurability) {
        this.currentDurability = currentDurability;
        this.maxDurability = maxDurability;
    }

    public static Optional<? extends Repairable> fromItem(class_1799 item) {
        Optional<CraftedGear> c = CraftedGear.fromItem(item);
        if (c.isPresent()) return c;
        return GatheringTool.fromItem(item);
    }

    public double getDurability() {
        if (maxDurability == 0) return 1.0;

        // For example, 30/120 gives 0.25. The result is not clamped, so a current value above the
        // maximum gives more than 1.0.
        return (double) currentDurability / maxDurability;
    }

    /**
     * CraftedGear and GatheringTool each return their name, a space and getDurabilityLine() here.
     */
    public abstract class_2561 getDisplayLine();

    public class_2561 getDurabilityLine() {
        return class_2561
                .method_43470("[" + currentDurability + "/" + maxDurability + "]")
                .method_54663(ColorInteger.DARK_GRAY);
    }

    public int getCurrentDurability() {
        return currentDurability;
    }

    public int getMaxDurability() {
        return maxDurability;
    }
}
