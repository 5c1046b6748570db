package com.welraro.wynncraft.raid;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Services;
import com.welraro.service.chat.PartyData;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.emerald.EmeraldCurrency;
import com.welraro.wynncraft.emerald.EmeraldItem;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.NOG;
import com.welraro.wynncraft.raid.types.NOL;
import com.welraro.wynncraft.raid.types.TCC;
import com.welraro.wynncraft.raid.types.TNA;
import com.welraro.wynncraft.raid.types.TWP;
import com.welraro.wynncraft.raid.types.WynnRaid;
import com.welraro.wynncraft.screen.ScreenType;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * The raid the player is in, the last one that ended, and the raid session.
 * <p>
 * The transitions ({@link #startRaid}, {@link #enterRoom}, {@link #tookBuff}, {@link #endRaid},
 * {@link #parsedEndMessage}, {@link #tookRewards}) update the {@link TrackedRaid} and post the matching
 * {@link RaidEvents}. They are driven by the game's messages: the raid's name as a title starts it (with the party
 * list asked from the server), sidebar lines name the rooms, chat names the buffs taken, the title "Raid Completed!" /
 * "Raid Failed!" ends it, the chat summary after a completion gives its end data and the reward chest's contents its
 * emeralds. A chat prompt "&lt;player&gt; wants to start &lt;raid&gt;!" is a start prompt; every chat message and title
 * during a raid is a raid message.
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

    private static final String RAID_COMPLETED = "Raid Completed!";
    private static final String RAID_FAILED = "Raid Failed!";
    private static final Pattern BUFF_PATTERN = Pattern.compile("(\\w+) has chosen the (.+?) buff!");
    private static final Pattern START_PROMPT_PATTERN = Pattern.compile("^(\\w+) wants to start (.+?)!");
    /** The completion summary in chat: its lines as they read (one message or several). */
    private static final Pattern SUMMARY_PATTERN = Pattern.compile("(\\d+) Reward Pulls");
    private static final Pattern DURATION_PATTERN = Pattern.compile("Duration: (?:(\\d+):)?(\\d+):(\\d+)");
    private static final Pattern ASPECT_PULLS_PATTERN = Pattern.compile("(\\d+) Aspect Pulls");
    private static final Pattern RAID_XP_PATTERN = Pattern.compile("([\\d,]+) Raid XP");
    private static final Pattern COMBAT_XP_PATTERN = Pattern.compile("([\\d,]+) Combat XP");

    @Nullable
    private TrackedRaid currentRaid;
    @Nullable
    private TrackedRaid lastRaid;
    private boolean guildRaidEnabled = false;
    /** A raid whose title was seen, waiting for the party list before it starts. */
    @Nullable
    private WynnRaid startingRaid;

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

    /* Detection */

    @EventHandler(phase = Phase.POST)
    public void onTitle(S2CPacketEvents.Title event) {
        class_2561 title = event.getTitle();
        String text = plain(title.getString());
        if (currentRaid == null) {
            getRaidFromName(text).ifPresent(this::beginRaid);
            return;
        }
        Welraro.postEvent(new RaidEvents.RaidMessage(title));
        readEnd(text);
    }

    @EventHandler(phase = Phase.POST)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        class_2561 message = event.getText();
        String text = plain(message.getString());
        if (currentRaid != null) {
            Welraro.postEvent(new RaidEvents.RaidMessage(message));
            Matcher buff = BUFF_PATTERN.matcher(text);
            if (buff.find()) tookBuff(buff.group(1), buff.group(2));
        } else {
            Matcher prompt = START_PROMPT_PATTERN.matcher(text);
            if (prompt.find()) {
                Welraro.postEvent(new RaidEvents.StartPrompt(getRaidFromName(prompt.group(2)).orElse(null), prompt.group(1)));
                return;
            }
        }
        Matcher summary = SUMMARY_PATTERN.matcher(text);
        if (lastRaid != null && lastRaid.getEndReason() == RaidEndReason.COMPLETED && lastRaid.getEndData() == null && summary.find()) {
            RaidEndData data = new RaidEndData();
            data.rewardPulls = Integer.parseInt(summary.group(1));
            data.aspectPulls = find(ASPECT_PULLS_PATTERN, text, Integer::parseInt);
            data.raidXP = find(RAID_XP_PATTERN, text, Integer::parseInt);
            data.combatXP = find(COMBAT_XP_PATTERN, text, Long::parseLong);
            Matcher duration = DURATION_PATTERN.matcher(text);
            if (duration.find()) {
                data.duration = Duration.ofHours(duration.group(1) == null ? 0 : Long.parseLong(duration.group(1)))
                        .plusMinutes(Long.parseLong(duration.group(2))).plusSeconds(Long.parseLong(duration.group(3)));
            }
            parsedEndMessage(data);
        }
    }

    @EventHandler
    public void onScoreboardLine(S2CPacketEvents.Scoreboard.UpdateScore event) {
        if (currentRaid == null) return;
        String line = plain(event.getScoreHolderName()).trim();
        for (WynnRaid.Room room : currentRaid.getContext().getRooms()) {
            if (line.startsWith(room.getScoreboardLine())) {
                enterRoom(room);
                return;
            }
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onContainerContents(S2CPacketEvents.ContainerUpdate event) {
        if (lastRaid == null || !isInTakenRewardChest()) return;
        List<class_1799> items = event.getItems();
        EmeraldCurrency emeralds = new EmeraldCurrency();
        // the chest's own slots: the player's 36 inventory slots follow them
        for (class_1799 stack : items.subList(0, Math.max(0, items.size() - 36))) {
            EmeraldItem.parse(stack).map(EmeraldItem::toCurrency).ifPresent(emeralds::add);
        }
        tookRewards(emeralds);
    }

    /** The raid's title was seen: it starts once the server answered the party list. */
    private void beginRaid(WynnRaid raid) {
        if (startingRaid != null) return;
        startingRaid = raid;
        Services.chatFetch.getPartyList().thenAccept(party -> McUtils.execute(() -> {
            startingRaid = null;
            startRaid(raid, party);
        }));
    }

    private void readEnd(String text) {
        if (text.contains(RAID_COMPLETED)) {
            endRaid(RaidEndReason.COMPLETED);
        } else if (text.contains(RAID_FAILED)) {
            endRaid(RaidEndReason.FAILED);
            RaidEndData data = new RaidEndData();
            data.fail = true;
            parsedEndMessage(data);
        }
    }

    @Nullable
    private static <T> T find(Pattern pattern, String text, Function<String, T> parse) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? parse.apply(matcher.group(1).replace(",", "")) : null;
    }

    /** The text without formatting codes (also Wynncraft's "§#rrggbbaa" colours). */
    private static String plain(String text) {
        return text.replaceAll("§(#[0-9a-fA-F]{8}|.)", "");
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
