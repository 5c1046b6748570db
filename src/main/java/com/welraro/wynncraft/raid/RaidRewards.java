package com.welraro.wynncraft.raid;

import com.welraro.wynncraft.emerald.EmeraldCurrency;

/**
 * Represents the raid rewards.
 */
public class RaidRewards {

	private final EmeraldCurrency emeralds;

	RaidRewards(EmeraldCurrency emeralds) {
		this.emeralds = emeralds;
	}

	/**
	 * Returns the emerald currency reward.
	 *
	 * @see EmeraldCurrency
	 */
	public EmeraldCurrency getEmeralds() {
		return emeralds;
	}

}
