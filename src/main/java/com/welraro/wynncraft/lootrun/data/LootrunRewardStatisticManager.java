/*
 * Records lootrun reward pulls as timestamped statistic nodes and answers count, emerald and
 * recent-reward queries from them. Each RewardsPulled event is routed by its status to addAccepted
 * or addOffered. Either one appends a fresh LootrunRewardStatNode through the inherited
 * addDataNode and raises the matching best-single-pull emerald field when it is beaten. Per-type
 * getters read the inherited overall node, and the total getters add those figures over
 * LootrunType.validValues(). Recent-reward lists are rebuilt from the stored data points on every
 * call, and onInitialize loads persisted data before saving it back.
 */
package com.welraro.wynncraft.lootrun.data;

import com.welraro.core.event.EventHandler;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.manager.statistic.StatisticsDataManager;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;
import com.welraro.wynncraft.lootrun.reward.items.FillerReward;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorItemReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorReward;

import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class LootrunRewardStatisticManager extends StatisticsDataManager<LootrunRewardStatNode> {
	/**
	 * Highest filler emerald sum seen in one accepted pull; it starts at 0 and only rises, so a
	 * zero or negative sum never changes it.
	 */
	private final DataField<Integer> bestSinglePullEmeraldsAccepted;
	/**
	 * The same high-water mark, kept for pulls that were offered but not accepted.
	 */
	private final DataField<Integer> bestSinglePullEmeraldsOffered;

	protected LootrunRewardStatisticManager() {
		// Path.of builds a relative path here, so the file resolves against the working directory.
		this(Path.of("welraro", "lootrun/reward-statistics.json"));
	}

	/**
	 * Package-private so code in this package can point persistence at a different file.
	 */
	LootrunRewardStatisticManager(Path persistencePath) {
		super(persistencePath, new LootrunRewardStatNode());
		// Both fields are registered through addField so the base manager knows about them, and
		// each defaults to 0.
		this.bestSinglePullEmeraldsAccepted = addField(new DataField<>("bestSinglePullEmeraldsAccepted", 0));
		this.bestSinglePullEmeraldsOffered = addField(new DataField<>("bestSinglePullEmeraldsOffered", 0));
	}

	@Override
	protected void onInitialize() {
		load();
		// Saving straight after loading writes the loaded state back to the persistence path.
		save();
	}

	@EventHandler
	public void onRewardsPulled(LootrunEvents.RewardsPulled event) {
		LootrunType lootrunType = event.getLootrun();
		List<MajorReward> majorRewards = event.getMajorRewards();
		List<FillerReward> fillerRewards = event.getFillerRewards();
		// The emerald sum is computed once and passed to whichever best-pull field applies.
		int emeralds = LootrunRewardStatNode.emeraldSum(fillerRewards);
		// Any status other than ACCEPTED is counted as an offer, and only the offer path records
		// the event's pull count.
		if (event.isAccepted()) {
			addAccepted(lootrunType, majorRewards, fillerRewards, emeralds);
		} else {
			addOffered(lootrunType, majorRewards, fillerRewards, event.getRewardPulls(), emeralds);
		}
	}

	public int getRewardPulls(LootrunType lootrunType) {
		return overall.getRewardPulls(lootrunType);
	}

	public int getTotalRewardPulls() {
		// Example: if the valid types have 3 and 5 pulls, the total is 8; types outside
		// validValues() are never counted.
		int sum = 0;
		for (LootrunType type : LootrunType.validValues()) {
			sum += getRewardPulls(type);
		}
		return sum;
	}

	public int getOffersCount(LootrunType lootrunType) {
		return overall.getOffersCount(lootrunType);
	}

	public int getTotalOffers() {
		int sum = 0;
		for (LootrunType type : LootrunType.validValues()) {
			sum += getOffersCount(type);
		}
		return sum;
	}

	public int getAcceptsCount(LootrunType lootrunType) {
		return overall.getAcceptsCount(lootrunType);
	}

	public int getTotalAccepts() {
		int sum = 0;
		for (LootrunType type : LootrunType.validValues()) {
			sum += getAcceptsCount(type);
		}
		return sum;
	}

	public int getOfferedEmeralds(LootrunType lootrunType) {
		return overall.getOfferedEmeralds(lootrunType);
	}

	public int getAcceptedEmeralds(LootrunType lootrunType) {
		return overall.getAcceptedEmeralds(lootrunType);
	}

	public int getTotalAcceptedEmeralds() {
		int sum = 0;
		for (LootrunType type : LootrunType.validValues()) {
			sum += getAcceptedEmeralds(type);
		}
		return sum;
	}

	public int getOffersFor(LootrunType lootrunType, LootrunReward.Type type) {
		return overall.getOffersFor(lootrunType, type);
	}

	public int getAcceptsFor(LootrunType lootrunType, LootrunReward.Type type) {
		return overall.getAcceptsFor(lootrunType, type);
	}

	public int getTotalOffersFor(LootrunReward.Type type) {
		int sum = 0;
		for (LootrunType lootrunType : LootrunType.validValues()) {
			sum += getOffersFor(lootrunType, type);
		}
		return sum;
	}

	public int getTotalAcceptsFor(LootrunReward.Type type) {
		int sum = 0;
		for (LootrunType lootrunType : LootrunType.validValues()) {
			sum += getAcceptsFor(lootrunType, type);
		}
		return sum;
	}

	public int getOfferedMajorRewardsCount(LootrunType lootrunType) {
		// Counts list entries, so a reward recorded twice adds two.
		return overall.getOfferedMajorRewards(lootrunType).size();
	}

	public int getAcceptedMajorRewardsCount(LootrunType lootrunType) {
		return overall.getAcceptedMajorRewards(lootrunType).size();
	}

	public int getTotalOfferedMajorRewardsCount() {
		int sum = 0;
		for (LootrunType type : LootrunType.validValues()) {
			sum += getOfferedMajorRewardsCount(type);
		}
		return sum;
	}

	public int getTotalAcceptedMajorRewardsCount() {
		int sum = 0;
		for (LootrunType type : LootrunType.validValues()) {
			sum += getAcceptedMajorRewardsCount(type);
		}
		return sum;
	}

	/**
	 * Returns at most limit major item rewards, starting from the last stored data point; a limit
	 * of 0 or less gives an empty list.
	 */
	public List<LootrunRewardContext> getRecentOfferedRewards(int limit) {
		return collectRecentRewards(limit, true);
	}

	public List<LootrunRewardContext> getRecentAcceptedRewards(int limit) {
		return collectRecentRewards(limit, false);
	}

	public int getBestSinglePullEmeraldsAccepted() {
		return bestSinglePullEmeraldsAccepted.get();
	}

	public int getBestSinglePullEmeraldsOffered() {
		return bestSinglePullEmeraldsOffered.get();
	}

	/**
	 * Synchronized together with addOffered, so concurrent events cannot interleave the node add
	 * and the compare-then-set on the best value.
	 */
	private synchronized void addAccepted(LootrunType lootrunType, List<MajorReward> majorRewards,
										  List<FillerReward> fillerRewards, int emeralds) {
		addDataNode(new LootrunRewardStatNode().addAccepted(lootrunType, majorRewards, fillerRewards));
		// Strict comparison: a tie leaves the stored best unchanged.
		if (emeralds > bestSinglePullEmeraldsAccepted.get()) {
			bestSinglePullEmeraldsAccepted.set(emeralds);
		}
	}

	private synchronized void addOffered(LootrunType lootrunType, List<MajorReward> majorRewards,
										 List<FillerReward> fillerRewards, int rewardPulls, int emeralds) {
		addDataNode(new LootrunRewardStatNode().addOffer(lootrunType, majorRewards, fillerRewards, rewardPulls));
		if (emeralds > bestSinglePullEmeraldsOffered.get()) {
			bestSinglePullEmeraldsOffered.set(emeralds);
		}
	}

	private List<LootrunRewardContext> collectRecentRewards(int limit, boolean offered) {
		List<LootrunRewardContext> result = new ArrayList<>();
		// Instant.MIN requests every stored data point.
		List<DataPoint<LootrunRewardStatNode>> nodes = getDataPointsSince(Instant.MIN);
		// Walks from the last data point back to the first and stops as soon as limit entries have
		// been gathered.
		for (int i = nodes.size() - 1; i >= 0 && result.size() < limit; i--) {
			DataPoint<LootrunRewardStatNode> point = nodes.get(i);
			appendNodeRewards(result, point.node(), point.time(), offered, limit);
		}
		return result;
	}

	/**
	 * Within one node, types are visited in validValues() order and each type's list from its last
	 * entry to its first. Ordering inside a node therefore follows type order, not recency. The
	 * size check in the inner loop keeps the result from passing limit even partway through a
	 * node.
	 */
	private static void appendNodeRewards(List<LootrunRewardContext> result, LootrunRewardStatNode node, Instant timestamp, boolean offered, int limit) {
		for (LootrunType type : LootrunType.validValues()) {
			List<MajorItemReward> rewards = offered ? node.getOfferedMajorRewards(type) : node.getAcceptedMajorRewards(type);
			for (int i = rewards.size() - 1; i >= 0 && result.size() < limit; i--) {
				result.add(new LootrunRewardContext(rewards.get(i), type, timestamp));
			}
		}
	}
}
