/*
 * Enumerates the kinds of loot pool rewards, each tied to the string the API uses, and resolves an
 * API string back to a constant.
 */
package com.welraro.wynncraft.lootpool;

import com.welraro.util.enums.NameLinkedEnum;

import java.util.Optional;

public enum LootPoolRewardType implements NameLinkedEnum<LootPoolRewardType> {
    ASPECT("ASPECT"),
    CURRENCY("CURRENCY"),
    INGREDIENT("INGREDIENT"),
    ITEM("ITEM"),
    TOME("TOME"),
    WARD("WARD");

    private final String name;

    LootPoolRewardType(String apiName) {
        this.name = apiName;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Scans values() comparing case-insensitively, so "aspect" yields ASPECT; null or unrecognised
     * strings give an empty Optional rather than throwing.
     */
    public static Optional<LootPoolRewardType> fromApi(String type) {
        if (type == null) return Optional.empty();

        for (LootPoolRewardType rewardType : values()) {
            if (rewardType.name.equalsIgnoreCase(type)) {
                return Optional.of(rewardType);
            }
        }
        return Optional.empty();
    }
}
