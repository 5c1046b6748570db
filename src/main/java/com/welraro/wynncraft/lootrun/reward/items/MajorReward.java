/*
 * Abstract base for major rewards; its package-private constructor keeps subclasses in this
 * package.
 */
package com.welraro.wynncraft.lootrun.reward.items;

public abstract class MajorReward extends LootrunReward {
    MajorReward(Type type) {
        super(type);
    }
}
