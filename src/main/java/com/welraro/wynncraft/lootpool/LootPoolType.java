/*
 * Lists the two loot pool categories, each holding its API name, a display label and a colour, and
 * resolves an API string back to a constant.
 */
package com.welraro.wynncraft.lootpool;

import com.welraro.constant.ColorInteger;
import com.welraro.util.enums.NameLinkedEnum;

import java.util.Optional;

import net.minecraft.class_2561;

public enum LootPoolType implements NameLinkedEnum<LootPoolType> {
	LOOTRUN("CAMP", "Overall Lootrun", ColorInteger.LOOTRUN),
	RAID("RAID", "Overall Raid", ColorInteger.RAID);

	private final String name;
	private final String displayName;
	private final int color;

	LootPoolType(String apiName, String displayName, int color) {
		this.name = apiName;
		this.displayName = displayName;
		this.color = color;
	}

	public class_2561 getTitle() {
		return class_2561.method_43470(this.displayName).method_54663(this.color);
	}

	@Override
	public String getName() {
		return this.name;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public int getColor() {
		return this.color;
	}

	/**
	 * Matches the API name case-insensitively, so "camp" gives LOOTRUN; null or unmatched input
	 * gives an empty Optional.
	 */
	public static Optional<LootPoolType> fromApi(String type) {
		if (type == null) return Optional.empty();

		for (LootPoolType rewardType : values()) {
			if (rewardType.name.equalsIgnoreCase(type)) {
				return Optional.of(rewardType);
			}
		}
		return Optional.empty();
	}
}
