/*
 * Tracks one character's gathering progress as persisted fields: a run timer and, per gathering
 * type, the starting XP, the XP gained since, and the materials collected. The manager in this
 * package calls syncInitXp once when it first creates a session, then addNode for each matured
 * node, and getLevelIncrease compares the level at the starting XP with the level at starting plus
 * gained XP.
 */
package com.welraro.wynncraft.professions.gathering.session;

import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.field.utils.TimerField;
import com.welraro.core.persistent.setting.IntegerDataSetting;
import com.welraro.core.persistent.setting.LongDataSetting;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.cache.CharacterCache;
import com.welraro.wynncraft.professions.constant.ProfessionConstants;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.GatheringNode;

import java.time.Duration;

public class GatheringSession extends ParentMapDataField<String> {
	public final TimerField timer = addField(new TimerField("timer"));
	public final MapDataField<GatheringType, Long> initXP = addField(new MapDataField<>("initXP", new LongDataSetting()));
	public final MapDataField<GatheringType, Long> xpGained = addField(new MapDataField<>("xpGained", new LongDataSetting()));
	public final MapDataField<GatheringType, Integer> matsGathered = addField(new MapDataField<>("matsGathered", new IntegerDataSetting()));

	public GatheringSession(String key) {
		super(key);
	}

	public Duration sessionTime() {
		return timer.getDuration();
	}

	/// Returns the possibly fractional gathering level increase for the given gathering type
	public double getLevelIncrease(GatheringType type) {
		long initial = initXP.getOrDefault(type, 0L);
		long current = initial + xpGained.getOrDefault(type, 0L);
		return ProfessionConstants.levelFromXP(current) - ProfessionConstants.levelFromXP(initial);
	}

	/**
	 * Synchronized so two merges on the same type cannot interleave; XP is counted for every node,
	 * but materials only for nodes that matured without failing.
	 */
	synchronized void addNode(GatheringNode node) {
		GatheringType gatheringType = node.getGatheringType();
		long xp = node.getXp();
		xpGained.merge(gatheringType, xp, Long::sum);
		if(node.isMature() && !node.isFailed()) {
			GatheringMaterial.Item item = node.getMaterialItem();
			matsGathered.merge(gatheringType, item.getCount(), Integer::sum);
		}
	}

	/**
	 * Returns without changes when no character cache is available, leaving initXP empty so
	 * getLevelIncrease measures from 0 XP.
	 */
	void syncInitXp() {
		CharacterCache cache = Wynncraft.character.getCurrentCharacterCache();
		if(cache == null) {
			return;
		}

		for(GatheringType gatheringType : GatheringType.validValues()) {
			long xp = cache.gathering.getOrDefault(gatheringType, 0L);
			// Merging with sum adds to any value already stored, so the manager calls this only
			// right after creating the session.
			initXP.merge(gatheringType, xp, Long::sum);
		}
	}

	@Override
	public GatheringSession clone() {
		return new GatheringSession(key);
	}

}
