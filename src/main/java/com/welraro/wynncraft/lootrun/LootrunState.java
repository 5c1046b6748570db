package com.welraro.wynncraft.lootrun;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.mixin.events.TickEvent;
import com.welraro.persistent.lootrun.LootrunData;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;
import com.welraro.wynncraft.screen.ScreenType;
import com.welraro.wynncraft.screen.event.WynnScreenEvents;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1297;
import net.minecraft.class_746;
import net.minecraft.class_8113;
import net.minecraft.class_8824;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The lootruns of the player's characters, keyed by character (short id): a lootrun pauses when the player leaves
 * its character and goes on when they come back.
 * <p>
 * The {@link LootrunEvents} are applied to the current {@link Lootrun} here and every change is saved to
 * {@code welraro/lootrun/lootruns.json}. They are posted from the game's messages (lines as shown, colour codes removed):
 * <ul>
 *     <li>sidebar: the segment header "Lootrun:" (re-entering a paused lootrun), "- Time Left: m:ss" (or h:mm:ss),
 *     "- Challenges: 3/20", and a task line ("Loot 0/3 chests!", "Slay! ...", "Defend for 30s!", "Destroy the
 *     objective!") starting a challenge;</li>
 *     <li>titles: the camp name (start banner) and "Lootrun Completed" / "Lootrun Failed";</li>
 *     <li>chat: "Challenge Completed", "Challenge Failed!", then "[+N Reward Pulls/Rerolls/Sacrifices]"; "Choose a
 *     Beacon!" (new offers); "Orange Beacon: ... 10 ..." (an offer's amount); "Curse: +30% Health" and
 *     "Scaling: +10% Health" (a negative curse is cleansed); "Mission Started" / "Mission Completed" / "Trial
 *     Started" / "Trial Completed" followed by a line with the mission or trial name; "Complete Chaos: Vibrant
 *     Purple Beacon"; "You have died";</li>
 *     <li>beacon markers: text displays around the player with a challenge glyph, the beacon's colour and, while the
 *     player is not standing in the beacon, its distance ("136m");</li>
 *     <li>the boon, mission and trial menus.</li>
 * </ul>
 */
public class LootrunState extends WynncraftState {
    private static final Logger LOGGER = LogUtils.getLogger(LootrunState.class);

    private static final Pattern TIMER_PATTERN = Pattern.compile("Time Left: (?:(?<h>\\d+):)?(?<m>\\d+):(?<s>\\d+)");
    private static final Pattern CHALLENGES_PATTERN = Pattern.compile("Challenges: (?<done>\\d+)/(?<total>\\d+)");
    private static final Pattern TASK_PATTERN = Pattern.compile("^(?:Loot \\d+/\\d+ chests!|Slay! .*|Defend for \\d+s!|Destroy the objective!)$");
    private static final Pattern REWARD_PATTERN = Pattern.compile("\\[\\+(?<n>\\d+) Reward (?<kind>Pull|Reroll|Sacrifice)s?]");
    private static final Pattern OFFER_DATA_PATTERN = Pattern.compile("^(?:Vibrant )?(?<color>[A-Za-z ]+) Beacon: \\D*(?<data>\\d+)");
    private static final Pattern CURSE_PATTERN = Pattern.compile("^(?<kind>Curse|Scaling): (?<value>[+-]\\d+(?:\\.\\d+)?)% (?<name>.+)$");
    private static final Pattern CHAOS_PATTERN = Pattern.compile("^Complete Chaos: (?<vibrant>Vibrant )?(?<color>[A-Za-z ]+) Beacon$");
    private static final Pattern MARKER_DISTANCE_PATTERN = Pattern.compile("\\d+m\\b");
    private static final double MARKER_RANGE = 64;

    private final Map<String, Lootrun> lootruns = new HashMap<>();
    @Nullable
    private String currentId;
    // The lootrun as it was before the current challenge and its aqua modifier: a death in the challenge reverts to it
    private final Map<String, Pair<JsonObject, Integer>> deathBackups = new HashMap<>();
    // Whether each beacon marker (entity id) showed its distance when last seen: it goes when the player stands in it
    private final Map<Integer, Boolean> markerDistances = new HashMap<>();
    private boolean expectingMission = false;
    private boolean expectingTrial = false;

    /**
     * Restores the saved lootruns (called once their data is loaded).
     */
    public void importLootruns() {
        lootruns.clear();
        for (Map.Entry<String, JsonElement> entry : LootrunData.getData().get().entrySet()) {
            if (!entry.getValue().isJsonObject()) continue;
            try {
                Lootrun lootrun = new Lootrun();
                lootrun.initialize();
                lootrun.importLootrunFromJsonData(entry.getValue().getAsJsonObject());
                lootruns.put(entry.getKey(), lootrun);
            } catch (Exception e) {
                LOGGER.warn("Cannot import saved lootrun {}", entry.getKey(), e);
            }
        }
    }

    /**
     * @return the lootrun of the current character, null when it has none (or no character is known)
     */
    @Nullable
    public Lootrun getCurrentLootrun() {
        return currentId == null ? null : lootruns.get(currentId);
    }

    public boolean isInLootrun() {
        Lootrun lootrun = getCurrentLootrun();
        return lootrun != null && lootrun.isInLootrun();
    }

    /**
     * @return the id the lootrun is saved under, null when it is not tracked
     */
    @Nullable
    public String getIdForLootrun(@Nullable Lootrun lootrun) {
        if (lootrun == null) return null;
        for (Map.Entry<String, Lootrun> entry : lootruns.entrySet()) {
            if (entry.getValue() == lootrun) return entry.getKey();
        }
        return null;
    }

    private void save() {
        Lootrun lootrun = getCurrentLootrun();
        if (currentId == null || lootrun == null) return;
        Welraro.postEvent(new LootrunEvents.Save(currentId, lootrun.exportLootrunToJsonData()));
    }

    @EventHandler
    public void onSave(LootrunEvents.Save event) {
        LootrunData.getData().put(event.getId(), event.getJson());
    }

    // Lifecycle

    @EventHandler
    public void onStart(LootrunEvents.Start event) {
        String id = Wynncraft.character.getCurrentShortId();
        if (id == null) {
            LOGGER.warn("Lootrun started without a known character, not tracked");
            return;
        }
        Lootrun lootrun = new Lootrun();
        lootrun.initialize();
        lootrun.setType(event.getLootrunType()).setInLootrun(true);
        lootruns.put(id, lootrun);
        currentId = id;
        save();
    }

    @EventHandler
    public void onEnteredLootrun(LootrunEvents.EnteredLootrun event) {
        Lootrun lootrun = lootruns.get(event.getId());
        if (lootrun == null) return;
        currentId = event.getId();
        lootrun.unpauseLootrun();
        lootrun.setChallengeCompletedTime(System.currentTimeMillis()); // the challenge warning also shows on re-entry
        save();
    }

    @EventHandler
    public void onEnd(LootrunEvents.End event) {
        Lootrun lootrun = getCurrentLootrun();
        if (currentId == null || lootrun == null) return;
        lootrun.setInLootrun(false);
        lootruns.remove(currentId);
        Map<String, JsonElement> saved = LootrunData.getData().get();
        saved.remove(currentId);
        LootrunData.getData().set(saved);
        currentId = null;
    }

    /**
     * Switching to another character leaves its lootrun. Going idle alone does not: the character state also goes
     * idle for a moment when it corrects the class of the same character.
     */
    @EventHandler
    public void onCharacterChange(CharacterChangeEvent event) {
        if (event.getCharacter() == null || event.getCharacter().getShortId().equals(currentId)) return;
        pause();
    }

    @EventHandler
    public void onDisconnect(WynncraftConnectionEvents.Disconnect event) {
        pause();
    }

    private void pause() {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun != null && lootrun.isInLootrun()) {
            lootrun.pauseLootrun();
            save();
        }
        currentId = null;
    }

    // Progress of the current lootrun

    @EventHandler
    public void onChallengeStarted(LootrunEvents.ChallengeStarted event) {
        Lootrun lootrun = getCurrentLootrun();
        if (currentId == null || lootrun == null) return;
        deathBackups.put(currentId, Pair.of(lootrun.exportLootrunToJsonData(), lootrun.getAquaModifier()));
        lootrun.setListeningForStats(false);
        lootrun.challengeStart(); // saves itself
    }

    @EventHandler
    public void onChallengeFinished(LootrunEvents.ChallengeFinished event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.completedChallenge(event.isSuccess());
        lootrun.setChallengeCompletedTime(System.currentTimeMillis());
        save();
    }

    @EventHandler
    public void onAddScaling(LootrunEvents.AddScaling event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.addChallengeMod(event.getCurseType(), event.getValue());
        save();
    }

    @EventHandler
    public void onAddCurse(LootrunEvents.AddCurse event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.addCurse(event.getCurseType(), event.getValue());
        save();
    }

    @EventHandler
    public void onAddPulls(LootrunEvents.AddPulls event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.addPulls(event.getReward());
        save();
    }

    @EventHandler
    public void onAddRerolls(LootrunEvents.AddRerolls event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.addRerolls(event.getReward());
        save();
    }

    @EventHandler
    public void onSetPulls(LootrunEvents.SetPulls event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.setPulls(event.getNewPulls());
        save();
    }

    @EventHandler
    public void onChallengeWarning(LootrunEvents.ChallengeWarning event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.setCompleted(event.getCompleted()).setTotal(event.getTotal());
    }

    @EventHandler
    public void onTimerUpdate(LootrunEvents.TimerUpdate event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.setTimer(event.getHours() * 3600 + event.getMins() * 60 + event.getSecs());
    }

    @EventHandler
    public void onBeaconOffered(LootrunEvents.BeaconOffered event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun != null) lootrun.beaconOffer(event.getBeacon());
    }

    @EventHandler
    public void onOfferData(LootrunEvents.OfferDataEvent event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun != null) lootrun.setOfferedBeaconsData(event.getBeaconType(), event.getData());
    }

    @EventHandler
    public void onOffersReset(LootrunEvents.OffersReset event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun != null) lootrun.resetOffers();
    }

    @EventHandler
    public void onChaosTriggered(LootrunEvents.ChaosTriggered event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.setChaosTriggered(true);
        save();
    }

    @EventHandler
    public void onMissionStarted(LootrunEvents.MissionStarted event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.startMission(event.getMissionType());
        save();
    }

    @EventHandler
    public void onMissionFinished(LootrunEvents.MissionFinished event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.completeCurrentMission();
        save();
    }

    @EventHandler
    public void onTrialStarted(LootrunEvents.TrialStarted event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.startTrial(event.getTrialType());
        save();
    }

    @EventHandler
    public void onTrialFinished(LootrunEvents.TrialFinished event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.completeCurrentTrial();
        save();
    }
    @EventHandler
    public void onChaosBeacon(LootrunEvents.ChaosBeacon event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        Beacon.BeaconType type = beaconType(event.getColor());
        int value = type.getValues().get(Beacon.getBuffAmountIndex(lootrun.getAquaModifier(), event.isVibrant()));
        switch (type) {
            case RED -> lootrun.setRedCount(lootrun.getRedCount() + value);
            case RAINBOW -> lootrun.setRainbowCount(lootrun.getRainbowCount() + value);
            case DARK_GREY, PURPLE -> lootrun.addPulls(value);
            case ORANGE -> lootrun.getOrangeBeacons().add(Pair.of(new Beacon(type, event.isVibrant()), value));
            default -> { }
        }
        save();
    }

    @EventHandler
    public void onDeath(LootrunEvents.Death event) {
        Lootrun lootrun = getCurrentLootrun();
        Pair<JsonObject, Integer> backup = currentId == null ? null : deathBackups.get(currentId);
        if (lootrun != null && lootrun.isInChallenge() && backup != null) {
            Welraro.postEvent(new LootrunEvents.DeathRevert(currentId, backup.getRight()));
        }
    }

    /**
     * Dying in a challenge loses it: the lootrun goes back to how it was before the challenge started.
     */
    @EventHandler
    public void onDeathRevert(LootrunEvents.DeathRevert event) {
        Pair<JsonObject, Integer> backup = deathBackups.remove(event.getOldId());
        if (backup == null) return;
        Lootrun lootrun = new Lootrun();
        lootrun.initialize();
        lootrun.importLootrunFromJsonData(backup.getLeft());
        lootrun.setAquaModifier(event.getOldAquaVal());
        lootruns.put(event.getOldId(), lootrun);
        save();
    }

    // Detection: the game's messages posted as LootrunEvents

    private static Beacon.BeaconType beaconType(String color) {
        return Beacon.BeaconType.fromName(color.trim().replace(' ', '_'));
    }

    @EventHandler
    public void onSidebarLine(S2CPacketEvents.Scoreboard.UpdateScore event) {
        String line = GeneralUtils.removeColorPrefix(event.getScoreHolderName()).trim();
        if (line.equals("Lootrun:")) {
            String id = Wynncraft.character.getCurrentShortId();
            if (!isInLootrun() && id != null && lootruns.containsKey(id)) {
                Welraro.postEvent(new LootrunEvents.EnteredLootrun(id));
            }
            return;
        }
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null || !lootrun.isInLootrun()) return;
        Matcher m = TIMER_PATTERN.matcher(line);
        if (m.find()) {
            int hours = m.group("h") == null ? 0 : Integer.parseInt(m.group("h"));
            Welraro.postEvent(new LootrunEvents.TimerUpdate(hours, Integer.parseInt(m.group("m")), Integer.parseInt(m.group("s"))));
        } else if ((m = CHALLENGES_PATTERN.matcher(line)).find()) {
            Welraro.postEvent(new LootrunEvents.ChallengeWarning(Integer.parseInt(m.group("done")), Integer.parseInt(m.group("total"))));
        } else if (TASK_PATTERN.matcher(line).matches() && !lootrun.isInChallenge()) {
            Welraro.postEvent(new LootrunEvents.ChallengeStarted());
        }
    }

    // The lootrun segment leaving the sidebar without an end pauses the lootrun
    @EventHandler
    public void onSidebarLineRemoved(S2CPacketEvents.Scoreboard.ResetScore event) {
        if (GeneralUtils.removeColorPrefix(event.getScoreHolderName()).trim().equals("Lootrun:")) pause();
    }

    @EventHandler
    public void onTitle(S2CPacketEvents.Title event) {
        String title = GeneralUtils.removeColorPrefix(event.getTitle().getString()).trim();
        for (LootrunEnd end : new LootrunEnd[]{LootrunEnd.COMPLETED, LootrunEnd.FAILED}) {
            if (title.startsWith(end.getReason())) {
                if (isInLootrun()) Welraro.postEvent(new LootrunEvents.End(end));
                return;
            }
        }
        NameLinkedEnum.fromName(LootrunType.class, title)
                .filter(type -> type != LootrunType.NONE && !isInLootrun())
                .ifPresent(type -> Welraro.postEvent(new LootrunEvents.Start(type)));
    }

    @EventHandler
    public void onChat(S2CPacketEvents.ChatMsg event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null || !lootrun.isInLootrun()) return;
        String line = GeneralUtils.removeColorPrefix(event.getText().getString()).trim();
        Matcher m;
        if (line.contains("Challenge Completed") || line.contains("Challenge Failed")) {
            Welraro.postEvent(new LootrunEvents.ChallengeFinished(line.contains("Challenge Completed")));
            lootrun.setListeningForStats(true);
        } else if (lootrun.isListeningForStats() && (m = REWARD_PATTERN.matcher(line)).find()) {
            int amount = Integer.parseInt(m.group("n"));
            switch (m.group("kind")) {
                case "Pull" -> Welraro.postEvent(new LootrunEvents.AddPulls(amount));
                case "Reroll" -> Welraro.postEvent(new LootrunEvents.AddRerolls(amount));
                default -> {
                    lootrun.addSacrifices(amount);
                    save();
                }
            }
        } else if (line.contains("Choose a Beacon!")) {
            Welraro.postEvent(new LootrunEvents.OffersReset());
        } else if ((m = OFFER_DATA_PATTERN.matcher(line)).find() && beaconType(m.group("color")) != Beacon.BeaconType.NONE) {
            Welraro.postEvent(new LootrunEvents.OfferDataEvent(beaconType(m.group("color")), Integer.parseInt(m.group("data"))));
        } else if ((m = CURSE_PATTERN.matcher(line)).matches() && Curse.CurseType.fromName(m.group("name")) != null) {
            Curse.CurseType type = Curse.CurseType.fromName(m.group("name"));
            double value = Double.parseDouble(m.group("value"));
            Welraro.postEvent(m.group("kind").equals("Curse") ? new LootrunEvents.AddCurse(type, value) : new LootrunEvents.AddScaling(type, value));
        } else if ((m = CHAOS_PATTERN.matcher(line)).matches()) {
            Welraro.postEvent(new LootrunEvents.ChaosBeacon(m.group("color"), m.group("vibrant") != null));
            Welraro.postEvent(new LootrunEvents.ChaosTriggered());
        } else if (line.contains("Mission Started")) {
            expectingMission = true;
        } else if (line.contains("Mission Completed")) {
            lootrun.setListeningForMissionEnd(true);
        } else if (line.contains("Trial Started")) {
            expectingTrial = true;
        } else if (line.contains("Trial Completed")) {
            lootrun.setListeningForTrialEnd(true);
        } else if (line.contains("You have died")) {
            Welraro.postEvent(new LootrunEvents.Death());
        } else if (expectingMission || lootrun.isListeningForMissionEnd()) {
            LootrunMission.MissionType mission = LootrunMission.MissionType.fromName(line);
            if (mission != LootrunMission.MissionType.UNKNOWN) {
                Welraro.postEvent(expectingMission ? new LootrunEvents.MissionStarted(mission) : new LootrunEvents.MissionFinished());
            }
            expectingMission = false;
            lootrun.setListeningForMissionEnd(false);
        } else if (expectingTrial || lootrun.isListeningForTrialEnd()) {
            LootrunTrial.TrialType trial = LootrunTrial.TrialType.fromName(line);
            if (trial != LootrunTrial.TrialType.UNKNOWN) {
                Welraro.postEvent(expectingTrial ? new LootrunEvents.TrialStarted(trial) : new LootrunEvents.TrialFinished());
            }
            expectingTrial = false;
            lootrun.setListeningForTrialEnd(false);
        }
    }

    /**
     * Beacon markers are text displays the game keeps around the player, one per offered beacon: tracked while they
     * are there, the beacon the player stands in is the one whose marker lost its distance.
     */
    @EventHandler
    public void onTick(TickEvent event) {
        Lootrun lootrun = getCurrentLootrun();
        class_746 player = McUtils.getPlayer();
        if (lootrun == null || !lootrun.isInLootrun() || player == null || McUtils.getMinecraft().field_1687 == null) return;
        for (class_8113.class_8123 display : McUtils.getMinecraft().field_1687.method_8390(class_8113.class_8123.class,
                player.method_5829().method_1009(MARKER_RANGE, MARKER_RANGE, MARKER_RANGE), d -> true)) {
            trackMarker(lootrun, display);
        }
    }

    private void trackMarker(Lootrun lootrun, class_8113.class_8123 display) {
        JsonElement encoded = class_8824.field_46597.encodeStart(JsonOps.INSTANCE, display.method_48915()).result().orElse(null);
        if (encoded == null || !encoded.isJsonObject()) return;
        JsonObject json = encoded.getAsJsonObject();
        String upper = json.toString().toUpperCase();
        MarkerType type = Arrays.stream(MarkerType.values()).filter(t -> upper.contains(t.getColor())).findFirst().orElse(null);
        if (type == null || Lootrun.getChallengeTypeFromDisplay(display) == LootrunChallenge.ChallengeType.UNKNOWN) return;

        String text = display.method_48915().getString();
        JsonObject tracked = lootrun.getTrackedBeacons().stream().filter(p -> p.getRight().getLeft() == display)
                .map(p -> p.getRight().getRight()).findFirst().orElse(null);
        if (tracked == null) {
            Welraro.postEvent(new LootrunEvents.BeaconOffered(new Beacon(Beacon.BeaconType.valueOf(type.name()), text.contains("Vibrant"))));
        } else if (!tracked.equals(json)) {
            lootrun.untrackBeacon(display);
        }
        lootrun.trackBeacon(display, type, json);

        boolean hasDistance = MARKER_DISTANCE_PATTERN.matcher(text).find();
        Boolean hadDistance = markerDistances.put(display.method_5628(), hasDistance);
        if (hadDistance != null && hadDistance && !hasDistance) {
            lootrun.beaconDistanceRemoved(display);
        } else if (hadDistance != null && !hadDistance && hasDistance) {
            lootrun.beaconDistanceAdded();
        }
    }

    @EventHandler
    public void onRemoveEntity(S2CPacketEvents.RemoveEntity event) {
        Lootrun lootrun = getCurrentLootrun();
        for (int id : event.getIdsRemoved()) {
            markerDistances.remove(id);
            class_1297 entity = McUtils.getMinecraft().field_1687 == null ? null : McUtils.getMinecraft().field_1687.method_8469(id);
            if (lootrun != null && entity instanceof class_8113.class_8123 display) lootrun.untrackBeacon(display);
        }
    }

    @EventHandler
    public void onMenuOpen(WynnScreenEvents.ClientOpen event) {
        Lootrun lootrun = getCurrentLootrun();
        if (lootrun == null) return;
        switch (event.getType()) {
            case LOOTRUN_BOON_MENU_TITLE -> lootrun.openedBoonMenu();
            case LOOTRUN_MISSION_MENU_TITLE -> lootrun.openedMissionMenu();
            case LOOTRUN_TRIAL_MENU_TITLE -> lootrun.openedTrialMenu();
            default -> { }
        }
    }

    @EventHandler
    public void onMenuClose(WynnScreenEvents.Close event) {
        Lootrun lootrun = getCurrentLootrun();
        ScreenType type = Wynncraft.screen.getCurrentType();
        if (lootrun == null || type == null) return;
        switch (type) {
            case LOOTRUN_BOON_MENU_TITLE -> lootrun.closedBoonMenu();
            case LOOTRUN_MISSION_MENU_TITLE -> lootrun.closedMissionMenu();
            case LOOTRUN_TRIAL_MENU_TITLE -> lootrun.closedTrialMenu();
            default -> { }
        }
    }
}
