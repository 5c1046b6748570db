package com.welraro.wynncraft.lootrun.reward;

public enum LootrunRewardStatus {
    /**
     * This reward is offered to the player.
     */
    OFFER,
    /**
     * The player accepted this offered reward.
     */
    ACCEPTED
}
