/*
 * Getters for a reward's basic fields, where tier, shiny flag and shiny type may be null, plus an
 * offer count.
 */
package com.welraro.wynncraft.lootpool.dto;

import com.welraro.wynncraft.item.map.components.ShinyType;

import org.jspecify.annotations.Nullable;

public interface RichRewardContext {
    String getName();
    String getType();
    int getAmount();
    boolean isAlways();
    @Nullable String getTier();
    @Nullable Boolean getShiny();

    long getOfferCount();
    @Nullable ShinyType getShinyType();
}
