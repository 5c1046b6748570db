package com.welraro.wynncraft.raid;

import com.welraro.Welraro;
import com.welraro.service.chat.PartyData;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.emerald.EmeraldCurrency;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.NOG;
import com.welraro.wynncraft.raid.types.NOL;
import com.welraro.wynncraft.raid.types.TCC;
import com.welraro.wynncraft.raid.types.TNA;
import com.welraro.wynncraft.raid.types.TWP;
import com.welraro.wynncraft.raid.types.WynnRaid;
import com.welraro.wynncraft.screen.ScreenType;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * The raid the player is in, the last one that ended, and the raid session.
 * <p>
 * The transitions ({@link #startRaid}, {@link #enterRoom}, {@link #tookBuff}, {@link #endRaid},
 * {@link #parsedEndMessage}, {@link #tookRewards}) update the {@link TrackedRaid} and post the matching
 * {@link RaidEvents}; whatever reads the game's messages calls them.
 */
public class RaidState extends WynncraftState {
    /** Container slots of the raid reward chest that hold the aspects (second row, columns 3 to 7). */
    public static final Collection<Integer> RAID_REWARD_ASPECTS = List.of(11, 12, 13, 14, 15);

    public final NOG NOG = new NOG();
    public final NOL NOL = new NOL();
    public final TCC TCC = new TCC();
    public final TNA TNA = new TNA();
    public final TWP TWP = new TWP();
    /** Every raid, in this order (the session command reads its rows in it). */
    public final List<WynnRaid> RAIDS = List.of(NOG, NOL, TCC, TNA, TWP);

    public final RaidSession SESSION = new RaidSession();

    @Nullable
    private TrackedRaid currentRaid;
    @Nullable
    private TrackedRaid lastRaid;
    private boolean guildRaidEnabled = false;

    /**
     * @return whether the raid reward chest (the one the rewards are taken from) is open
     */
    public static boolean isInTakenRewardChest() {
        return Wynncraft.screen.isOpened(ScreenType.RAID_REWARD_CHEST);
    }

    public boolean isInRaid() {
        return currentRaid != null;
    }

    public boolean isInBuffRoom() {
        return currentRaid != null && currentRaid.isInBuffRoom();
    }

    /**
     * @return the raid in progress, null outside a raid
     */
    @Nullable
    public TrackedRaid getCurrentRaid() {
        return currentRaid;
    }

    /**
     * @return the last raid that ended (always an ended raid), null when none ended yet
     */
    @Nullable
    public TrackedRaid getLastRaid() {
        return lastRaid;
    }

    public Optional<TrackedRaid.RoomEntry> getCurrentRaidRoom() {
        return Optional.ofNullable(currentRaid).map(TrackedRaid::getCurrentRoom);
    }

    /**
     * @return how many buffs the player took in the raid in progress
     */
    public int getBuffsTaken() {
        return currentRaid == null ? 0 : currentRaid.getClientBuffsTaken();
    }

    /**
     * @return whether the raid about to start (as last seen in the raid menu) is a guild raid
     */
    public boolean isGuildRaidEnabled() {
        return guildRaidEnabled;
    }

    public void setGuildRaidEnabled(boolean guildRaidEnabled) {
        this.guildRaidEnabled = guildRaidEnabled;
    }

    /**
     * @return the raid with that name, ignoring case (the API writes "Nest of the Grootslangs")
     */
    public Optional<WynnRaid> getRaidFromName(@Nullable String name) {
        if (name == null) return Optional.empty();
        String wanted = name.trim().toLowerCase(Locale.ROOT);
        return RAIDS.stream().filter(raid -> raid.getName().toLowerCase(Locale.ROOT).equals(wanted)).findFirst();
    }

    /**
     * A raid started: tracks it with the guild flag of the raid menu and posts {@link RaidEvents.Start}.
     * A raid still in progress is ended as failed first.
     */
    void startRaid(WynnRaid raid, PartyData party) {
        if (currentRaid != null) endRaid(RaidEndReason.FAILED);
        currentRaid = new TrackedRaid(raid, guildRaidEnabled, party, Instant.now());
        Welraro.postEvent(new RaidEvents.Start(currentRaid));
    }

    /**
     * The player entered a room of the raid in progress; posts {@link RaidEvents.EnterRoom} when it changed.
     */
    void enterRoom(WynnRaid.Room room) {
        if (currentRaid == null || currentRaid.getCurrentRoom().room() == room) return;
        TrackedRaid.RoomEntry entry = currentRaid.enteredRoom(room);
        Welraro.postEvent(new RaidEvents.EnterRoom(entry));
    }

    /**
     * A player (by account name) chose a buff in the raid in progress.
     */
    void tookBuff(String player, String buff) {
        if (currentRaid == null) return;
        currentRaid.tookBuff(player, buff);
    }

    /**
     * The raid in progress ended: it becomes the last raid and {@link RaidEvents.End} is posted.
     */
    void endRaid(RaidEndReason reason) {
        if (currentRaid == null) return;
        TrackedRaid ended = currentRaid;
        ended.raidEnded(reason);
        lastRaid = ended;
        currentRaid = null;
        Welraro.postEvent(new RaidEvents.End(ended, reason));
    }

    /**
     * The summary of the last raid was read; posts {@link RaidEvents.ParsedEndMsg}.
     */
    void parsedEndMessage(RaidEndData endData) {
        if (lastRaid == null) return;
        lastRaid.parsedEndMsg(endData);
        Welraro.postEvent(new RaidEvents.ParsedEndMsg(lastRaid, endData));
    }

    /**
     * The rewards of the last raid were taken; posts {@link RaidEvents.RewardTaken} once per raid.
     */
    void tookRewards(EmeraldCurrency emeralds) {
        if (lastRaid == null || lastRaid.hasTakenRewards()) return;
        RaidRewards rewards = new RaidRewards(emeralds);
        lastRaid.tookRewards(rewards);
        Welraro.postEvent(new RaidEvents.RewardTaken(lastRaid, rewards));
    }
}
