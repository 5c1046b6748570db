package com.welraro.wynncraft.item.type.other;

import com.welraro.util.general.ItemUtils;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;

public class CraftedGear extends Repairable {

    public static final String CRAFTED_TAG = "Crafted";
    private final class_2561 name;

    protected CraftedGear(class_2561 name, int currentDurability, int maxDurability) {
        super(currentDurability, maxDurability);
        this.name = name;
    }

    public static Optional<CraftedGear> fromItem(@NotNull class_1799 itemStack) {
        try {
            List<class_2561> lore = ItemUtils.getLore(itemStack);
            // Index 4 is read below, so an item with fewer than five lore lines cannot be crafted
            // gear.
            if (lore.size() < 5) return Optional.empty();

            if (!lore.get(1).getString().contains(CRAFTED_TAG))
                return Optional.empty();

            Matcher matcher = DURABILITY_PATTERN.matcher(lore.get(4).method_44746().getLast().getString());
            if (matcher.find()) {
                int durability = Integer.parseInt(matcher.group("durability"));
                int maxDurability = Integer.parseInt(matcher.group("maxDurability"));
                return Optional.of(new CraftedGear(lore.getFirst().method_44746().getLast().method_27661()
                        .method_27694(s -> s.method_27704(null)), durability, maxDurability));
            }

            return Optional.empty();
        } catch (Exception e) {
            WrappedWynnItemData.LOGGER.warn("Uncaught error when parsing crafted item", e);
            return Optional.empty();
        }
    }

    @Override
    public class_2561 getDisplayLine() {
        return class_2561.method_43473().method_10852(name).method_27693(" ").method_10852(getDurabilityLine());
    }

    /**
     * Worked numbers: at 30/120 the loss is 0.75, giving about -1.495 + 2.372 - 1.484 + 1.373 ≈
     * 0.77. A loss of 1.0 gives about 0.068, which the clamp lifts to 0.1. A durability above the
     * maximum makes the loss negative, so the result is 1.0.
     */
    @Deprecated
    public static double calculateEffectiveness(double currentDurability, double maxDurability) {
        // If the item has no max durability, it's fully effective so return 1.0
        if (maxDurability == 0) {
            return 1.0;
        }

        // Calculate the loss percentage of durability
        double lostFraction = 1 - (currentDurability / maxDurability);

        // If the durability loss is under 50% allow the item to be perfectly effective
        if (lostFraction <= 0.5) {
            return 1.0;
        }

        // Polynomial equation to calculate effectiveness based on durability loss percentage
        double effectiveness = -3.5446 * Math.pow(lostFraction, 3) + 4.2177 * Math.pow(lostFraction, 2) - 1.9788 * lostFraction + 1.3733;

        // Clamp the effectiveness at 0.1
        return Math.max(0.1, effectiveness);
    }

    public class_2561 getName() {
        return name;
    }
}
