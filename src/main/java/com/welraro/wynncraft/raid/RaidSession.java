package com.welraro.wynncraft.raid;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.map.HeterogeneousMapDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.core.persistent.manager.event.PersistentInitializeEvent;
import com.welraro.feature.raid.RaidSessionFeature;
import com.welraro.util.general.LogUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/// Handles all raid session data
public final class RaidSession extends WynncraftState {
	private static final Logger LOGGER = LogUtils.getLogger("RaidSession");

	// Statistics
	private final RaidStatistics completed = new RaidStatistics("completed");
	private final RaidStatistics failed = new RaidStatistics("failed");
	private final RaidStatistics score = new RaidStatistics("score");
	private final RaidStatistics emeralds = new RaidStatistics("emeralds");
	private final Set<RaidStatistics> stats = Set.of(completed, failed, score, emeralds);

	// Data
	private final HeterogeneousMapDataField<String> sessionData = DataManagers.RAID_SESSION.sessionData;
	private long lastModify = System.currentTimeMillis();
	private long lastReset = System.currentTimeMillis(); //Defaults to current time as last reset

	@EventHandler(phase = Phase.POST)
	public void onPersistentInitialized(PersistentInitializeEvent event) {
		RaidSessionFeature.AutoReset autoReset = RaidSessionFeature.getAutoReset();
		if(autoReset.equals(RaidSessionFeature.AutoReset.MINECRAFT_SESSION)) {
			saveSessionData();
		} else {
			loadSessionData(sessionData.get());
			Long nextReset = autoReset.nextReset(lastModify, lastReset, System.currentTimeMillis());
			if (nextReset != null && nextReset < 0) {
				resetSessionData();
			}
			RaidSessionFeature.updateTimer();
		}
	}

	@EventHandler
	public void onRaidEnd(RaidEvents.End event) {
		switch (event.getReason()) {
			case COMPLETED -> {
				this.completed.add(event.getContext(), 1);
				this.score.add(event.getContext(), event.getRaid().getGainedSr());
			}
			case FAILED -> {
				this.failed.add(event.getContext(), 1);
			}
		}
		lastModify = System.currentTimeMillis();
		RaidSessionFeature.afterSessionUpdate();
		saveSessionData();
	}

	@EventHandler
	public void onRaidReward(RaidEvents.RewardTaken event) {
		this.emeralds.add(event.getLastRaid().getContext(), event.getReward().getEmeralds().getAmount());
		saveSessionData();
	}

	private void loadSessionData(Map<String, JsonElement> data) {
		try {
			stats.forEach(stat -> stat.deserialize(data.get(stat.serial)));
			if(data.containsKey("lastModify")) {
				this.lastModify = data.get("lastModify").getAsLong();
			}
			if(data.containsKey("lastReset")) {
				this.lastReset = data.get("lastReset").getAsLong();
			}
			saveSessionData();
		} catch (Exception e) {
			LOGGER.error("Failed to load raid session data", e);
		}
	}

	private void saveSessionData() {
		Map<String, Object> map = new HashMap<>();
		stats.forEach(stat -> map.putAll(stat.serialize()));
		map.put("lastModify", lastModify);
		map.put("lastReset", lastReset);
		sessionData.setMap(map);
	}

	/**
	 * Reset the session data
	 */
	public void resetSessionData() {
		LOGGER.info("Resetting raid session data");
		lastReset = System.currentTimeMillis();
		this.stats.forEach(RaidStatistics::reset);
		saveSessionData();
	}

	/**
	 * @return the completed statistics
	 */
	public RaidStatistics getCompleted() {
		return this.completed;
	}

	/**
	 * @return the failed statistics
	 */
	public RaidStatistics getFailed() {
		return this.failed;
	}

	/**
	 * @return the score statistics
	 */
	public RaidStatistics getScore() {
		return this.score;
	}

	/**
	 * @return the emeralds statistics
	 */
	public RaidStatistics getEmeralds() {
		return this.emeralds;
	}


	/**
	 * @return a set of raid statistics
	 */
	public Set<RaidStatistics> getStats() {
		return this.stats;
	}

	/**
	 * @return the underlying data field
	 */
	public HeterogeneousMapDataField<String> getSessionData() {
		return this.sessionData;
	}

	/**
	 * @return the last modify time
	 */
	public long getLastModify() {
		return this.lastModify;
	}

	/**
	 * @return the last reset time
	 */
	public long getLastReset() {
		return this.lastReset;
	}

	/**
	 * Stores statistics for a raid session.
	 * Statistics are stored per raid and as the total
	 */
	public static class RaidStatistics {

		// Session data values
		private int total = 0;
		private int highestTotal = 0;
		private final Map<String, Integer> raids = new HashMap<>();
		private final Map<String, Integer> highest = new HashMap<>();
		private final String serial;

		/**
		 * Not recommended, this should only be used in the RaidSession class
		 */
		public RaidStatistics(String serial) {
			this.serial = serial;
		}

		/**
		 * Get the raid value from session data
		 * @param raid
		 * @return Integer of session data
		 */
		public int get(WynnRaid raid) {
			return this.raids.getOrDefault(raid.getAbbreviation(), 0);
		}

		/**
		 * Get the highest raid value from session data
		 * @param raid
		 * @return Integer of session data
		 */
		public int getHighest(WynnRaid raid) {
			return this.highest.getOrDefault(raid.getAbbreviation(), 0);
		}

		/**
		 * Add to a raid's session data
		 * @param raid
		 * @param amount
		 */
		private void add(WynnRaid raid, int amount) {
			this.total += amount;
			this.highestTotal = Math.max(this.total, this.highestTotal);
			String r = raid.getAbbreviation();
			int value = this.raids.getOrDefault(r, 0) + amount;
			this.raids.put(r, value);
			this.highest.put(r, Math.max(this.highest.getOrDefault(r, 0), value));
		}

		/**
		 * Sets all raids values to zero
		 */
		private void reset() {
			this.total = 0;
			this.raids.clear();
		}

		private Map<String, Map<String, Object>> serialize() {
			Map<String, Object> map = new HashMap<>();
			map.put("total", getTotal());
			map.put("highestTotal", getHighestTotal());
			map.put("raids", this.raids);
			map.put("highest", this.highest);
			return Map.of(this.serial, map);
		}

		private void deserialize(JsonElement data) {
			if(data == null) {
				LOGGER.info("No session data for {}", this.serial);
				return;
			}
			try {
				Map<String, JsonElement> map = data.getAsJsonObject().asMap();
				if(map.containsKey("total")) {
					total = map.get("total").getAsInt();
				}
				if(map.containsKey("highestTotal")) {
					this.highestTotal = map.get("highestTotal").getAsInt();
				}

				List.of(
						Pair.of(this.raids, map.get("raids")),
						Pair.of(this.highest, map.get("highest"))
				).forEach(p -> {
					if(p.getRight() == null) return;
					Map<String, JsonElement> sMap = p.getRight().getAsJsonObject().asMap();
					// Prevent loading of deleted raid abbreviations
					for(WynnRaid raid : Wynncraft.raid.RAIDS) {
						String r = raid.getAbbreviation();
						p.getLeft().put(r, sMap.getOrDefault(r, new JsonPrimitive(0)).getAsInt());
					}
				});
			} catch (Exception e) {
				LOGGER.warn("Failed to deserialize raid session data for {}", this.serial, e);
			}
		}

		/**
		 * Get the total raids value from session data
		 * @return total int
		 */
		public int getTotal() {
			return this.total;
		}

		/**
		 * Get the highest total raids value from session data
		 * @return highest total int
		 */
		public int getHighestTotal() {
			return this.highestTotal;
		}

	}


}
