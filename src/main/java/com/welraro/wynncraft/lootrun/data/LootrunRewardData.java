/*
 * Keeps one camp's running reward statistics as persistent fields registered through addField. It
 * tracks offer and acceptance counts, pulls, emerald totals and encoded major item rewards.
 * addOffer and addAccepted record one event at a time, the getters decode the stored strings back
 * into rewards, and merge folds another instance's totals into this one.
 */
package com.welraro.wynncraft.lootrun.data;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.list.ListDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.wynncraft.lootrun.reward.items.FillerReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorItemReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorReward;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

class LootrunRewardData extends ParentMapDataField<String> {
    private final DataField<Integer> offers = addField(new DataField<>("offers", 0));
    private final DataField<Integer> accepts = addField(new DataField<>("accepts", 0));
    private final DataField<Integer> rewardPulls = addField(new DataField<>("rewardPulls", 0));
    private final DataField<Integer> offeredEmeralds = addField(new DataField<>("offeredEmeralds", 0));
    private final DataField<Integer> acceptedEmeralds = addField(new DataField<>("acceptedEmeralds", 0));
    /**
     * Each entry is one encoded MajorItemReward with duplicates kept, so the list records every
     * occurrence rather than distinct rewards.
     */
    private final ListDataField<String> offeredMajorRewards = addField(new ListDataField<>("offeredMajorRewards", String.class));
    private final ListDataField<String> acceptedMajorRewards = addField(new ListDataField<>("acceptedMajorRewards", String.class));

    LootrunRewardData(String key) {
        super(key);
    }

    /**
     * Example: two item rewards, one non-item major, fillers of 5 and 3 emeralds plus another
     * filler, and 2 pulls. These give offers +1, rewardPulls +2, offeredEmeralds +8 and two new
     * encoded strings, because filterRewards drops non-item majors. The sums are plain int
     * additions and wrap past Integer.MAX_VALUE.
     */
    void addOffer(List<MajorReward> majorRewards, List<FillerReward> fillerRewards, int eventRewardPulls) {
        this.offers.set(this.offers.get() + 1);
        this.rewardPulls.set(this.rewardPulls.get() + eventRewardPulls);
        this.offeredEmeralds.set(this.offeredEmeralds.get() + LootrunRewardStatNode.emeraldSum(fillerRewards));
        countRewards(filterRewards(majorRewards), this.offeredMajorRewards);
    }

    /**
     * Mirrors addOffer but records no pulls, which are counted only on offers.
     */
    void addAccepted(List<MajorReward> majorRewards, List<FillerReward> fillerRewards) {
        this.accepts.set(this.accepts.get() + 1);
        this.acceptedEmeralds.set(this.acceptedEmeralds.get() + LootrunRewardStatNode.emeraldSum(fillerRewards));
        countRewards(filterRewards(majorRewards), this.acceptedMajorRewards);
    }

    int getOffers() {
        return offers.get();
    }

    int getRewardPulls() {
        return rewardPulls.get();
    }

    int getAccepts() {
        return accepts.get();
    }

    int getOfferedEmeralds() {
        return offeredEmeralds.get();
    }

    int getAcceptedEmeralds() {
        return acceptedEmeralds.get();
    }

    List<MajorItemReward> getOfferedRewards() {
        return parseToObjs(this.offeredMajorRewards);
    }

    List<MajorItemReward> getAcceptedRewards() {
        return parseToObjs(this.acceptedMajorRewards);
    }

    /**
     * Counts the raw stored strings, so it can exceed getOfferedRewards().size() when some entries
     * fail to decode.
     */
    int getOfferedRewardsCount() {
        return offeredMajorRewards.size();
    }

    int getAcceptedRewardsCount() {
        return acceptedMajorRewards.size();
    }

    /**
     * Adds the target's counters into this instance and appends its lists after this instance's
     * own. The target is only read, never written.
     */
    void merge(LootrunRewardData target) {
        this.offers.set(this.offers.get() + target.offers.get());
        this.rewardPulls.set(this.rewardPulls.get() + target.rewardPulls.get());
        this.accepts.set(this.accepts.get() + target.accepts.get());
        this.offeredEmeralds.set(this.offeredEmeralds.get() + target.offeredEmeralds.get());
        this.acceptedEmeralds.set(this.acceptedEmeralds.get() + target.acceptedEmeralds.get());
        mergeListFields(this.offeredMajorRewards, target.offeredMajorRewards);
        mergeListFields(this.acceptedMajorRewards, target.acceptedMajorRewards);
    }

    private static void mergeListFields(ListDataField<String> origin, ListDataField<String> target) {
        // Concatenates origin and then target into a new list and stores it in origin, so [a, b]
        // and [b] become [a, b, b].
        origin.set(Stream.of(origin.get(), target.get()).flatMap(Collection::stream).toList());
    }

    private static void countRewards(List<MajorItemReward> rewards, ListDataField<String> field) {
        for (MajorItemReward reward : rewards) field.add(reward.encode());
    }

    private static List<MajorItemReward> filterRewards(List<MajorReward> rewards) {
        return rewards.stream().filter(r -> r instanceof MajorItemReward).map(r -> (MajorItemReward) r).toList();
    }

    private static List<MajorItemReward> parseToObjs(ListDataField<String> field) {
        // Silently skips entries whose decode returns an empty Optional.
        return field.get().stream().map(MajorItemReward::decode).flatMap(Optional::stream).toList();
    }

    @Override
    public LootrunRewardData clone() {
        // Returns a new instance with an empty key, carrying over none of this instance's values.
        return new LootrunRewardData("");
    }
}
