/*
 * Represents an emerald filler reward by copying the currency's amount into an int, exposed
 * through a getter and as "value" metadata.
 */
package com.welraro.wynncraft.lootrun.reward.items;

import com.welraro.wynncraft.emerald.EmeraldCurrency;

import java.util.Map;

public class EmeraldReward extends FillerReward {
    private final int value;

    public EmeraldReward(EmeraldCurrency emerald) {
        super(Type.EMERALD);
        // The amount is captured once as a plain int, so the reward keeps that snapshot.
        this.value = emerald.getAmount();
    }

    @Override
    public Map<String, Object> toMetaData() {
        return Map.of("value", value);
    }

    public int getValue() {
        return this.value;
    }
}
