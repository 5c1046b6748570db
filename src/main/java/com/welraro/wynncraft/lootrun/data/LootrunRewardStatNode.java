/*
 * Aggregates reward statistics per lootrun camp in a map from LootrunType to LootrunRewardData,
 * with a LootrunRewardData instance passed as the map's template. The package-level addOffer and
 * addAccepted fetch or create the camp entry and delegate to it. The public getters read an entry
 * and fall back to zero or an empty list when the camp has none. merge, declared by
 * StatisticDataNode, combines another node's entries key by key.
 */
package com.welraro.wynncraft.lootrun.data;

import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.manager.statistic.StatisticDataNode;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.reward.items.EmeraldReward;
import com.welraro.wynncraft.lootrun.reward.items.FillerReward;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorItemReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorReward;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LootrunRewardStatNode extends ParentMapDataField<String> implements StatisticDataNode<LootrunRewardStatNode> {
    private final DynamicMapDataField<LootrunType, LootrunRewardData> camps = addField(new DynamicMapDataField<>("camps", new LootrunRewardData("")));

    public LootrunRewardStatNode() {
        super("");
    }

    /**
     * Returns this, so offer and acceptance records can be chained on one node.
     */
    LootrunRewardStatNode addOffer(LootrunType lootrun, List<MajorReward> majorRewards, List<FillerReward> fillerRewards, int rewardPulls) {
        camps.addOrGetInstance(lootrun).addOffer(majorRewards, fillerRewards, rewardPulls);
        return this;
    }

    LootrunRewardStatNode addAccepted(LootrunType lootrun, List<MajorReward> majorRewards, List<FillerReward> fillerRewards) {
        camps.addOrGetInstance(lootrun).addAccepted(majorRewards, fillerRewards);
        return this;
    }

    /**
     * getInstance gives null for a camp with no entry, which becomes 0 here. The other getters
     * follow the same pattern with 0 or an empty list.
     */
    public int getOffersCount(LootrunType lootrun) {
        LootrunRewardData data = camps.getInstance(lootrun);
        return data != null ? data.getOffers() : 0;
    }

    public int getAcceptsCount(LootrunType lootrun) {
        LootrunRewardData data = camps.getInstance(lootrun);
        return data != null ? data.getAccepts() : 0;
    }

    public int getRewardPulls(LootrunType lootrun) {
        LootrunRewardData data = camps.getInstance(lootrun);
        return data != null ? data.getRewardPulls() : 0;
    }

    public int getOfferedEmeralds(LootrunType lootrun) {
        LootrunRewardData data = camps.getInstance(lootrun);
        return data != null ? data.getOfferedEmeralds() : 0;
    }

    public int getAcceptedEmeralds(LootrunType lootrun) {
        LootrunRewardData data = camps.getInstance(lootrun);
        return data != null ? data.getAcceptedEmeralds() : 0;
    }

    public List<MajorItemReward> getOfferedMajorRewards(LootrunType lootrun) {
        LootrunRewardData data = camps.getInstance(lootrun);
        return data != null ? data.getOfferedRewards() : List.of();
    }

    public List<MajorItemReward> getAcceptedMajorRewards(LootrunType lootrun) {
        LootrunRewardData data = camps.getInstance(lootrun);
        return data != null ? data.getAcceptedRewards() : List.of();
    }

    /**
     * Counts decoded rewards of the given type, so three stored offers of which two have that type
     * give 2. Entries that fail to decode are not counted.
     */
    public int getOffersFor(LootrunType lootrun, LootrunReward.Type type) {
        return countType(getOfferedMajorRewards(lootrun), type);
    }

    public int getAcceptsFor(LootrunType lootrun, LootrunReward.Type type) {
        return countType(getAcceptedMajorRewards(lootrun), type);
    }

    /**
     * Counts stored strings without decoding them, so the result can be higher than
     * getOfferedMajorRewards(lootrun).size().
     */
    public int getMajorOffersCount(LootrunType lootrun) {
        LootrunRewardData data = camps.getInstance(lootrun);
        return data != null ? data.getOfferedRewardsCount() : 0;
    }

    public int getMajorAcceptsCount(LootrunType lootrun) {
        LootrunRewardData data = camps.getInstance(lootrun);
        return data != null ? data.getAcceptedRewardsCount() : 0;
    }


    Collection<LootrunRewardData> campData() {
        return this.camps.instances().values();
    }

    private static int countType(List<MajorItemReward> rewards, LootrunReward.Type type) {
        // The stream count is a long and is narrowed to int.
        return (int) rewards.stream().filter(r -> r.getType() == type).count();
    }

    /**
     * Adds only EmeraldReward values and treats every other filler as 0. For example, emeralds of
     * 64 and 16 plus one non-emerald filler sum to 80, and an empty list gives 0.
     */
    static int emeraldSum(List<FillerReward> rewards) {
        return rewards.stream().mapToInt(r -> r instanceof EmeraldReward er ? er.getValue() : 0).sum();
    }

    @Override
    public void merge(LootrunRewardStatNode target) {
        // The backing map's entries are keyed by String, so mergeStr is called with the raw key
        // rather than a LootrunType.
        for (Map.Entry<String, LootrunRewardData> entry : target.camps.instances().entrySet()) {
            // When the key already exists, the incoming counts and lists are added into the
            // existing entry, which is kept as the result. This combiner never changes the
            // incoming data.
            camps.mergeStr(entry.getKey(), entry.getValue(), (existing, incoming) -> {
                existing.merge(incoming);
                return existing;
            });
        }
    }

    @Override
    public LootrunRewardStatNode clone() {
        // Returns a fresh, empty node, copying no camp data.
        return new LootrunRewardStatNode();
    }
}
