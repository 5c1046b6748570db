/*
 * Groups the raid event types that are posted through the core Event system, and the private
 * constructor keeps the holder itself from being created. Start and End share the private
 * RaidEvent base, which carries the TrackedRaid, while the other events carry their own payloads.
 * RaidStatisticManager consumes End, ParsedEndMsg and RewardTaken. MaddeningMageGambit posts
 * MisfireCountUpdate and resets its count on Start and End.
 */
package com.welraro.wynncraft.raid.event;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.raid.RaidEndData;
import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.RaidRewards;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.types.WynnRaid;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public final class RaidEvents {
    private RaidEvents() { }

    /**
     * Holds the tracked raid shared by Start and End; End handlers use getRaid to reach data such
     * as the gained SR.
     */
    private static class RaidEvent extends Event {
        protected final TrackedRaid raid;

        private RaidEvent(TrackedRaid raid) {
            this.raid = raid;
        }

        public TrackedRaid getRaid() {
            return raid;
        }
    }

    /**
     * The raid field may be null, so handlers must check getRaid before using it.
     */
    public static class StartPrompt extends Event {
        @Nullable
        private final WynnRaid raid;
        private final String prompter;

        public StartPrompt(@Nullable WynnRaid raid, String prompter) {
            this.raid = raid;
            this.prompter = prompter;
        }

        @Nullable
        public WynnRaid getRaid() {
            return raid;
        }

        public String getPrompter() {
            return prompter;
        }
    }

    public static class Start extends RaidEvent {
        public Start(TrackedRaid raid) {
            super(raid);
        }
    }

    public static class End extends RaidEvent {
        private final RaidEndReason reason;

        public End(TrackedRaid raid, RaidEndReason reason) {
            super(raid);
            this.reason = reason;
        }

        /**
         * Shortcut to the tracked raid's WynnRaid, which RaidStatisticManager uses as its
         * statistics key.
         */
        public WynnRaid getContext() {
            return raid.getContext();
        }

        public RaidEndReason getReason() {
            return reason;
        }
    }

    public static class EnterRoom extends Event {
        private final TrackedRaid.RoomEntry room;

        public TrackedRaid.RoomEntry getRoom() {
            return room;
        }

        public EnterRoom(TrackedRaid.RoomEntry room) {
            this.room = room;
        }
    }

    /**
     * MaddeningMageGambit posts this twice for each change: in PRE with the old count and in POST
     * with the new one. Handlers that want the current value should listen in POST.
     */
    public static class MisfireCountUpdate extends Event {
        private final int spellsUntilMisfire;

        public MisfireCountUpdate(int spellsUntilMisfire) {
            this.spellsUntilMisfire = spellsUntilMisfire;
        }

        public int getSpellsUntilMisfire() {
            return spellsUntilMisfire;
        }
    }

    /**
     * Pairs the tracked raid with parsed end data. RaidStatisticManager reads the duration from it
     * only when the data is not a fail, and keys the result by lastRaid's WynnRaid.
     */
    public static class ParsedEndMsg extends Event {
        private final TrackedRaid lastRaid;
        private final RaidEndData endData;

        public ParsedEndMsg(TrackedRaid lastRaid, RaidEndData endData) {
            this.lastRaid = lastRaid;
            this.endData = endData;
        }

        public TrackedRaid getLastRaid() {
            return lastRaid;
        }

        public RaidEndData getEndData() {
            return endData;
        }
    }

    /**
     * RaidStatisticManager uses this to credit the reward's emeralds to the WynnRaid of lastRaid.
     */
    public static class RewardTaken extends Event {
        private final TrackedRaid lastRaid;
        private final RaidRewards reward;

        public RewardTaken(TrackedRaid lastRaid, RaidRewards reward) {
            this.lastRaid = lastRaid;
            this.reward = reward;
        }

        public TrackedRaid getLastRaid() {
            return lastRaid;
        }

        public RaidRewards getReward() {
            return reward;
        }
    }

    /**
     * Wraps a single class_2561 message, and nothing in this holder interprets it.
     */
    public static class RaidMessage extends Event {
        private final class_2561 message;

        public RaidMessage(class_2561 message) {
            this.message = message;
        }

        public class_2561 getMessage() {
            return message;
        }
    }
}
