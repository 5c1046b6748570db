/*
 * Recognises one trinket reward by name, ignoring case, and shows it with a fixed texture, a fixed
 * "Frightful Fragment" label with ColorInteger.RED applied, and the reward's amount.
 */
package com.welraro.wynncraft.lootpool.rewards.parsers;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.wynncraft.item.misc.TextureDisplayableItem;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.rewards.ItemParsedReward;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;

import java.util.Optional;

import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;

public final class FrumaTrinketRewardParser extends ParsedReward.Parser {
    @Override
    public Optional<ItemParsedReward> parse(@NotNull LootPool.Reward reward) {
        String name = reward.getName();
        // Only this exact name, in any letter case, matches; the colour prefix is not stripped
        // here, unlike in the Corkian and ingredient bag parsers.
        if (name == null || !"FRUMA RiftModeTrinket".equalsIgnoreCase(name)) return Optional.empty();

        return Optional.of(new ItemParsedReward(reward, ParsedReward.Type.TRINKET, new TextureDisplayableItem(
                Constants.Texture.FRUMA_RIFT_TRINKET,
                class_2561.method_43470("Frightful Fragment").method_54663(ColorInteger.RED),
                reward.getAmount()
        )));
    }
}
