/*
 * Lists the three Corkian augment kinds. Each pairs an upper-case reward name with a texture path
 * in the welraro namespace, and each can build its coloured display name for an optional tier.
 */
package com.welraro.wynncraft.item.misc.augment;

import com.welraro.constant.ColorInteger;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public enum CorkianAugment {
    SIMULATOR("CORKIAN SIMULATOR", "simulator"),
    INSULATOR("CORKIAN INSULATOR", "insulator"),
    AMPLIFIER("CORKIAN AMPLIFIER", "amplifier");

    private final String rewardName;
    private final class_2960 texture;

    CorkianAugment(String rewardName, String textureName) {
        this.rewardName = rewardName;
        // The texture path is built from the second constructor argument, so INSULATOR resolves to
        // textures/wynncraft/item/augments/corkian_insulator.png.
        this.texture = class_2960.method_60655("welraro", "textures/wynncraft/item/augments/corkian_" + textureName + ".png");
    }

    /**
     * The tier only affects AMPLIFIER, which is shown in aqua; SIMULATOR and INSULATOR ignore it
     * and are always dark purple.
     */
    public class_2561 getDisplayComponent(@Nullable Integer tier) {
        return switch (this) {
            case SIMULATOR -> class_2561.method_43470("Corkian Simulator").method_54663(ColorInteger.DARK_PURPLE);
            case INSULATOR -> class_2561.method_43470("Corkian Insulator").method_54663(ColorInteger.DARK_PURPLE);
            case AMPLIFIER -> {
                // A null tier defaults to 1, so AMPLIFIER with no tier reads Corkian Amplifier 1.
                int ampTier = tier == null ? 1 : tier;
                yield class_2561.method_43470("Corkian Amplifier " + ampTier).method_54663(ColorInteger.AQUA);
            }
        };
    }

    public String getRewardName() {
        return rewardName;
    }

    public class_2960 getTexture() {
        return texture;
    }
}
