/*
 * Holds per-profession gathering statistics, deserialized from JSON as a map, and looks them up by
 * GatheringType. A profession with no entry gets a zeroed record.
 */
package com.welraro.service.vision.api.player.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.util.Locale;
import java.util.Map;

public class VisionGatheringData {

	private final Map<String, VisionGatheringData.Record> gathering;

	@JsonCreator
	public VisionGatheringData(Map<String, VisionGatheringData.Record> gathering) {
		this.gathering = gathering;
	}

	public VisionGatheringData.Record getGatheringData(GatheringType type) {
		return gathering.getOrDefault(type.name().toLowerCase(Locale.ROOT), VisionGatheringData.Record.empty());
	}

	public record Record(long xpGained, int fails, int materials) {

		public static VisionGatheringData.Record empty() {
			return new VisionGatheringData.Record(0, 0, 0);
		}

	}

}
