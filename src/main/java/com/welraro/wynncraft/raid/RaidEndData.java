package com.welraro.wynncraft.raid;

import java.time.Duration;
import java.util.List;

import org.jspecify.annotations.Nullable;

public final class RaidEndData {

	@Nullable
	Duration duration;
	@Nullable
	Integer rewardPulls;
	@Nullable
	Integer aspectPulls;
	@Nullable
	Integer raidXP;
	@Nullable
	Long combatXP;
	@Nullable
	SplitData damageRewardSplit;
	@Nullable
	SplitData defenceAspectsSplit;
	@Nullable
	SplitData healRaidXPSplit;
	boolean fail = false;

	@Override
	public String toString() {
		return "RaidEndData{" +
				"duration=" + duration +
				", rewardPulls=" + rewardPulls +
				", aspectPulls=" + aspectPulls +
				", raidXP=" + raidXP +
				", combatXP=" + combatXP +
				", damageRewardSplit=" + damageRewardSplit +
				", defenceAspectsSplit=" + defenceAspectsSplit +
				", healRaidXPSplit=" + healRaidXPSplit +
				", fail=" + fail +
				'}';
	}

	/// Can be null if this is a failed raid end message.
	public @Nullable Duration getDuration() {
		return duration;
	}

	/// Can be null if this is a failed raid end message. The client's co-op reward pulls.
	public @Nullable Integer getRewardPulls() {
		return rewardPulls;
	}

	/// Can be null if there are no bonus aspect pulls. The client's co-op bonus aspect pulls
	public @Nullable Integer getAspectPulls() {
		return aspectPulls;
	}

	/// Can be null if this is a failed raid end message. The client's raid experience points.
	public @Nullable Integer getRaidXP() {
		return raidXP;
	}

	/// Can be null if this is a failed raid end message or if the client did not pass the quest level requirement. The client's combat experience points.
	public @Nullable Long getCombatXP() {
		return combatXP;
	}

	/// Can be null if this is a failed raid end message.
	public @Nullable SplitData getDamageRewardSplit() {
		return damageRewardSplit;
	}

	/// Can be null if this is a failed raid end message.
	public @Nullable SplitData getDefenceAspectsSplit() {
		return defenceAspectsSplit;
	}

	/// Can be null if this is a failed raid end message.
	public @Nullable SplitData getHealRaidXPSplit() {
		return healRaidXPSplit;
	}

	/// {@code true} if the player failed the raid.
	public boolean isFail() {
		return fail;
	}

	public record SplitData(@Nullable Long selfVal, @Nullable Long totalVal, @Nullable Double shareVal,
							@Nullable Long bossVal, @Nullable List<Long> roomVals, @Nullable Integer otherVal) {}

}
