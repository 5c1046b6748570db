/*
 * Holds raid statistics, deserialized from JSON as a map keyed by raid abbreviation plus a "total"
 * entry. Missing keys yield zeroed records, and a win rate is derived from completions and fails.
 */
package com.welraro.service.vision.api.player.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.Map;

public class VisionRaidData {

	private final Map<String, VisionRaidData.Record> raids;

	@JsonCreator
	public VisionRaidData(Map<String, VisionRaidData.Record> raids) {
		this.raids = raids;
	}

	public VisionRaidData.Record getTotalRaidData() {
		return raids.getOrDefault("total", VisionRaidData.Record.empty());
	}

	public VisionRaidData.Record getRaidData(WynnRaid raid) {
		return raids.getOrDefault(raid.getAbbreviation(), VisionRaidData.Record.empty());
	}

	public record Record(int completions, int fails, int streak, int highestStreak) {

		public static VisionRaidData.Record empty() {
			return new VisionRaidData.Record(0, 0, 0, 0);
		}

		public float winRate() {
			int attempts = completions + fails;
			// With no attempts this returns 0 instead of NaN from 0/0.
			if (attempts == 0) {
				return 0f;
			}
			return (float) completions / attempts;
		}

		public String formatWinRate() {
			// For example, 3 completions and 1 fail give 0.75, shown as "75.00%". The decimal
			// separator follows the default locale.
			return String.format("%.2f", winRate() * 100) + "%";
		}

	}

}
