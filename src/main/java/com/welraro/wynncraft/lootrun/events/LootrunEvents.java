/*
 * Defines the event types posted while tracking a lootrun, each holding exactly the values its
 * constructor receives. Two private base classes hold shared state. AddModifier gives AddScaling
 * and AddCurse a curse type and a double value, and AddRewardEvent gives AddPulls and AddRerolls a
 * single int. Most events expose read-only getters, and several are markers with no data.
 * RewardsPulled carries what LootrunRewardStatisticManager needs to record a pull, and its
 * isAccepted decides whether the pull is stored as accepted or offered. Lists and JSON passed to
 * constructors are kept as given, not copied.
 */
package com.welraro.wynncraft.lootrun.events;

import com.google.gson.JsonObject;
import com.welraro.core.event.Event;
import com.welraro.wynncraft.lootrun.Beacon;
import com.welraro.wynncraft.lootrun.Curse;
import com.welraro.wynncraft.lootrun.LootrunEnd;
import com.welraro.wynncraft.lootrun.LootrunMission;
import com.welraro.wynncraft.lootrun.LootrunTrial;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.reward.LootrunRewardStatus;
import com.welraro.wynncraft.lootrun.reward.items.FillerReward;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorReward;

import java.util.List;

/**
 * Serves only as a namespace for the nested event classes.
 */
public class LootrunEvents {
    /**
     * The private constructor keeps the holder itself from being instantiated.
     */
    private LootrunEvents() {}

    /**
     * Carries one identifier string, which getId returns unchanged, null included.
     */
    public static class EnteredLootrun extends Event {
        protected final String id;

        public EnteredLootrun(String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }
    }

    /**
     * Carries the lootrun type supplied when the event is created.
     */
    public static class Start extends Event {
        protected final LootrunType lootrunType;

        public Start(LootrunType lootrunType) {
            this.lootrunType = lootrunType;
        }

        public LootrunType getLootrunType() {
            return this.lootrunType;
        }
    }

    /**
     * Carries the LootrunEnd value passed in as the reason.
     */
    public static class End extends Event {
        protected final LootrunEnd reason;

        public End(LootrunEnd reason) {
            this.reason = reason;
        }

        public LootrunEnd getReason() {
            return this.reason;
        }
    }

    /**
     * A marker event with no payload; listeners react to its type alone.
     */
    public static class ChallengeStarted extends Event { }

    /**
     * Only a success flag is reported; no further details of the challenge come with it.
     */
    public static class ChallengeFinished extends Event {
        protected final boolean success;

        public ChallengeFinished(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return this.success;
        }
    }

    /**
     * Private, so only the subclasses below can be created, yet their public getters still expose
     * these fields through the subclass.
     */
    private static class AddModifier extends Event {
        protected final Curse.CurseType curseType;
        /**
         * Stored as a double, so fractional amounts pass through unrounded.
         */
        protected final double value;

        public AddModifier(Curse.CurseType curseType, double value) {
            this.curseType = curseType;
            this.value = value;
        }

        public Curse.CurseType getCurseType() {
            return this.curseType;
        }

        public double getValue() {
            return this.value;
        }
    }

    /**
     * Has the same payload as AddCurse; the two differ only by class, which is what listeners
     * subscribe to.
     */
    public static class AddScaling extends AddModifier {
        public AddScaling(Curse.CurseType curseType, double value) {
            super(curseType, value);
        }
    }

    public static class AddCurse extends AddModifier {
        public AddCurse(Curse.CurseType curseType, double value) {
            super(curseType, value);
        }
    }

    /**
     * A private base for events that carry one int amount.
     */
    private static class AddRewardEvent extends Event {
        /**
         * One int amount whose meaning depends on the subclass that carries it.
         */
        protected final int reward;

        public AddRewardEvent(int reward) {
            this.reward = reward;
        }

        public int getReward() {
            return this.reward;
        }
    }

    /**
     * Listeners can tell this apart from AddRerolls only by class, since both carry the same int.
     */
    public static class AddPulls extends AddRewardEvent {
        public AddPulls(int reward) {
            super(reward);
        }
    }

    public static class AddRerolls extends AddRewardEvent  {
        public AddRerolls(int reward) {
            super(reward);
        }
    }

    /**
     * Carries one int, newPulls, with no earlier value alongside it.
     */
    public static class SetPulls extends Event {
        protected final int newPulls;

        public SetPulls(int newPulls) {
            this.newPulls = newPulls;
        }

        public int getNewPulls() {
            return this.newPulls;
        }
    }

    /**
     * Completed and total are kept as separate ints and no ratio is computed here, so a listener
     * dividing them must handle a total of zero.
     */
    public static class ChallengeWarning extends Event {
        protected final int completed;
        protected final int total;

        public ChallengeWarning(int completed, int total) {
            this.completed = completed;
            this.total = total;
        }

        public int getCompleted() {
            return this.completed;
        }

        public int getTotal() {
            return this.total;
        }
    }

    /**
     * Hours, minutes and seconds are stored as given with no normalising, so nothing checks that
     * secs stays below 60.
     */
    public static class TimerUpdate extends Event {
        protected final int hours;
        protected final int mins;
        protected final int secs;

        public TimerUpdate(int hours, int mins, int secs) {
            this.hours = hours;
            this.mins = mins;
            this.secs = secs;
        }

        public int getHours() {
            return this.hours;
        }

        public int getMins() {
            return this.mins;
        }

        public int getSecs() {
            return this.secs;
        }
    }

    /**
     * Wraps a whole Beacon object, whereas OfferDataEvent carries only a beacon type and an int.
     */
    public static class BeaconOffered extends Event {
        protected final Beacon beacon;

        public BeaconOffered(Beacon beacon) {
            this.beacon = beacon;
        }

        public Beacon getBeacon() {
            return this.beacon;
        }
    }

    /**
     * Pairs a beacon type with one int whose meaning this class does not fix.
     */
    public static class OfferDataEvent extends Event {
        protected final Beacon.BeaconType beaconType;
        protected final int data;

        public OfferDataEvent(Beacon.BeaconType beaconType, int data) {
            this.beaconType = beaconType;
            this.data = data;
        }

        public Beacon.BeaconType getBeaconType() {
            return this.beaconType;
        }

        public int getData() {
            return this.data;
        }

    }

    /**
     * A marker event with no fields.
     */
    public static class OffersReset extends Event { }

    /**
     * The color is kept as a raw string, so listeners must compare text.
     */
    public static class ChaosBeacon extends Event {
        protected final String color;
        protected final boolean vibrant;

        public ChaosBeacon(String color, boolean vibrant) {
            this.color = color;
            this.vibrant = vibrant;
        }

        public String getColor() {
            return this.color;
        }

        public boolean isVibrant() {
            return this.vibrant;
        }
    }

    /**
     * A marker event with no fields.
     */
    public static class ChaosTriggered extends Event { }

    public static class MissionStarted extends Event {
        protected final LootrunMission.MissionType missionType;

        public MissionStarted(LootrunMission.MissionType missionType) {
            this.missionType = missionType;
        }

        public LootrunMission.MissionType getMissionType() {
            return this.missionType;
        }
    }

    /**
     * Carries no mission type; only MissionStarted reports which mission began.
     */
    public static class MissionFinished extends Event { }

    public static class TrialStarted extends Event {
        protected final LootrunTrial.TrialType trialType;

        public TrialStarted(LootrunTrial.TrialType trialType) {
            this.trialType = trialType;
        }

        public LootrunTrial.TrialType getTrialType() {
            return this.trialType;
        }
    }

    /**
     * Carries no trial type; only TrialStarted reports which trial began.
     */
    public static class TrialFinished extends Event { }

    /**
     * A marker event with no fields; DeathRevert is the event that carries earlier values.
     */
    public static class Death extends Event { }

    /**
     * Holds an earlier id and an earlier int value under the names oldId and oldAquaVal.
     */
    public static class DeathRevert extends Event {
        protected final String oldId;
        protected final int oldAquaVal;

        public DeathRevert(String oldId, int oldAquaVal) {
            this.oldId = oldId;
            this.oldAquaVal = oldAquaVal;
        }

        public String getOldId() {
            return this.oldId;
        }

        public int getOldAquaVal() {
            return this.oldAquaVal;
        }
    }
    
    /**
     * Pairs an id with a Gson JsonObject that is stored by reference, so any change a listener
     * makes is seen by every other holder of that object.
     */
    public static class Save extends Event {
        protected final String id;
        protected final JsonObject json;

        public Save(String id, JsonObject json) {
            this.id = id;
            this.json = json;
        }

        public String getId() {
            return this.id;
        }

        public JsonObject getJson() {
            return this.json;
        }
    }

    /**
     * All fields are final and set only in the constructor. The returned lists are the ones passed
     * in, though, so they can still be changed through those references.
     */
    public static class RewardsPulled extends Event {
        private final LootrunType lootrun;
        private final int rewardPulls;
        private final int rerollsLeft;
        private final List<MajorReward> majorRewards;
        private final List<FillerReward> fillerRewards;
        private final LootrunRewardStatus status;

        /**
         * Only ACCEPTED counts as accepted; every other status, and null, gives false.
         */
        public boolean isAccepted() {
            return this.status == LootrunRewardStatus.ACCEPTED;
        }

        public LootrunType getLootrun() {
            return this.lootrun;
        }

        /**
         * LootrunRewardStatisticManager reads this value only for pulls that were not accepted.
         */
        public int getRewardPulls() {
            return this.rewardPulls;
        }

        /**
         * LootrunRewardStatisticManager does not read this value.
         */
        public int getRerollsLeft() {
            return this.rerollsLeft;
        }

        public List<MajorReward> getMajorRewards() {
            return this.majorRewards;
        }

        public List<FillerReward> getFillerRewards() {
            return this.fillerRewards;
        }

        public LootrunRewardStatus getStatus() {
            return this.status;
        }

        public RewardsPulled(
                LootrunType lootrun,
                int rewardPulls,
                int rerollsLeft,
                List<MajorReward> majorRewards,
                List<FillerReward> fillerRewards,
                LootrunRewardStatus status
        ) {
            this.lootrun = lootrun;
            this.rewardPulls = rewardPulls;
            this.rerollsLeft = rerollsLeft;
            this.majorRewards = majorRewards;
            this.fillerRewards = fillerRewards;
            this.status = status;
        }
    }

    /**
     * Carries a lootrun type and its major reward list, with no filler rewards.
     */
    public static class MajorLootPoolDiscovered extends Event {
        private final LootrunType lootrun;
        private final List<MajorReward> majorRewards;

        public LootrunType getLootrun() {
            return this.lootrun;
        }

        public List<MajorReward> getMajorRewards() {
            return this.majorRewards;
        }

        public MajorLootPoolDiscovered(LootrunType lootrun, List<MajorReward> majorRewards) {
            this.lootrun = lootrun;
            this.majorRewards = majorRewards;
        }
    }

    /**
     * Holds all rewards in one list of LootrunReward, unlike RewardsPulled, which keeps major and
     * filler rewards in separate lists.
     */
    public static class FullLootPoolDiscovered extends Event {
        private final LootrunType lootrun;
        private final List<LootrunReward> rewards;

        public LootrunType getLootrun() {
            return this.lootrun;
        }

        public List<LootrunReward> getRewards() {
            return this.rewards;
        }

        public FullLootPoolDiscovered(LootrunType lootrun, List<LootrunReward> rewards) {
            this.lootrun = lootrun;
            this.rewards = rewards;
        }
    }
}
