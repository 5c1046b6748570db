/*
 * Tracks the live state of one lootrun: pull, reroll, sacrifice and challenge counters, per-beacon
 * offer and taken maps, missions, trials and curses, and renders that state as overlay text. Event
 * handlers drive it in sequence: beaconOffer and trackBeacon record what is on offer,
 * challengeStart picks the taken beacon and snapshots the offer into currentChallenge, and
 * completedChallenge applies the reward and ages timed beacons. Tracked marker displays feed
 * redoBeaconChallengeEstimatedLocations, which matches each marker to a known camp challenge by
 * distance and smooths the guess with a per-offer confidence counter. importLootrunFromJsonData
 * and exportLootrunToJsonData round-trip the persistent fields, and challengeStart posts a save
 * event with the exported JSON.
 */
package com.welraro.wynncraft.lootrun;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.feature.Feature;
import com.welraro.feature.lootrun.LootrunOverlaysFeature;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.service.Services;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.SafeJsonUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.welraro.Cooldown;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_5250;
import net.minecraft.class_638;
import net.minecraft.class_8113;
import net.minecraft.class_8824;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;

/**
 * Fields are plain, unsynchronized collections and primitives. The getters hand out the live
 * collections, so a caller that mutates one changes this run's state directly.
 */
public class Lootrun {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * trackBeacon re-runs the challenge estimates only on ticks that are a multiple of this value,
     * and only when the redoEstimates cooldown also allows it.
     */
    private final int TICKS_PER_UPDATE = 5;
    /**
     * Upper bound for BeaconOffer.confidence. A guess held at 16 must lose 16 estimate passes in a
     * row before it is replaced, since each mismatch subtracts one and the switch happens at zero.
     */
    private final int MAX_CONFIDENCE = 16;

    /**
     * Captures one glyph from a five-code-point range; getChallengeTypeFromDisplay maps each code
     * point in that range to its own ChallengeType.
     */
    private static final Pattern LOOTRUN_MARKER_ICON_PATTERN = Pattern.compile("([\uE020-\uE024])");
    /**
     * Runs against the serialized JSON text of a marker, not the plain string, so the first run of
     * digits followed by "m" anywhere in that JSON is taken. For "...42m..." the distance group is
     * 42 and the indicator group is whatever optional glyph follows.
     */
    private static final Pattern DISTANCE_PATTERN = Pattern.compile("(?<distance>\\d+)m ?(?<indicator>[\uE000\uE001])?");

    // General Info
    private boolean inLootrun = false;
    /**
     * pauseLootrun and unpauseLootrun flip this together with inLootrun, so the two are always
     * opposite after either call.
     */
    private boolean paused = false;

    /**
     * Selects which camp's challenge list predictChallenge searches; NONE and any unmatched value
     * search every camp at once.
     */
    private LootrunType type = LootrunType.NONE;
    private int challengeCount = 0;
    private int challengeFailCount = 0;
    private int pullCount = 0;
    private int rerollCount = 0;
    private int sacrificeCount = 0;

    // Beacon Info
    private HashMap<Beacon.BeaconType, Integer> offeredBeacons = new HashMap<>();
    /**
     * Vibrancy per beacon type from the latest offer. beaconOffer never writes OBSCURED, and
     * resetOffers and challengeInit set every entry back to false.
     */
    private HashMap<Beacon.BeaconType, Boolean> vibrancy = new HashMap<>();
    /**
     * Number of times each beacon type was taken, incremented only through beaconTaken.
     */
    private HashMap<Beacon.BeaconType, Integer> takenBeacons = new HashMap<>();

    /**
     * Each entry holds the marker type, its class_8123 display and the marker JSON. trackBeacon
     * skips a new entry whose JSON equals an existing one.
     */
    private ArrayList<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>> trackedBeacons = new ArrayList<>();

    /**
     * The per-marker challenge guesses shown in the offers overlay.
     * redoBeaconChallengeEstimatedLocations replaces the whole list each pass instead of editing
     * it.
     */
    private ArrayList<Pair<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge>> beaconOffersList = new ArrayList<>();

    /**
     * Filled from justOffered when resetOffers runs, so it holds what was offered before the most
     * recent reset.
     */
    private HashMap<Beacon.BeaconType, Boolean> currentOffers = new HashMap<>();
    private HashMap<Beacon.BeaconType, Boolean> justOffered = new HashMap<>();

    /**
     * NONE means no closest beacon is known. beaconDistanceRemoved sets it, while
     * beaconDistanceAdded and challengeInit clear it.
     */
    private Beacon.BeaconType closestBeacon = Beacon.BeaconType.NONE;
    /**
     * Null until a challenge completes. Export writes null as a NONE beacon, and import maps NONE
     * back to null.
     */
    private Beacon lastBeacon = null;

    /**
     * Pairs of an orange beacon and the challenges it has left. completedChallenge keeps the list
     * sorted by that count in ascending order, so the first entry expires soonest.
     */
    private ArrayList<Pair<Beacon, Integer>> orangeBeacons = new ArrayList<>();
    /**
     * rainbowCount and redCount are remaining-challenge counters. Each completed or failed
     * challenge lowers them by one, never below zero.
     */
    private int rainbowCount = 0;
    private int redCount = 0;

    /**
     * Extra value per beacon type, written by setOfferedBeaconsData. challengeInit copies the
     * taken type's value into currentChallengeData before zeroing this map.
     */
    private HashMap<Beacon.BeaconType, Integer> offeredBeaconsData = new HashMap<>();

    /**
     * Coloured markers are keyed by MarkerType; obscured markers are keyed per class_8123 display
     * in the next map, so each obscured marker keeps its own guess.
     */
    private final Map<MarkerType, BeaconOffer> beaconOffers = new HashMap<>();
    private final Map<class_8113.class_8123, BeaconOffer> obscuredOffers = new HashMap<>();

    // Challenge Info
    private boolean inChallenge = false;
    /**
     * Non-null only between challengeInit and the end of completedChallenge. completedChallenge
     * and saveCompletedChallengeData both dereference it.
     */
    private LootrunChallenge currentChallenge = null;
    /**
     * Taken beacon type plus its offeredBeaconsData value. saveCompletedChallengeData switches on
     * the type to apply orange and aqua effects.
     */
    private Pair<Beacon.BeaconType, Integer> currentChallengeData = null;

    // Mission Info
    private LootrunMission.MissionType currentMission = LootrunMission.MissionType.UNKNOWN;
    /**
     * Order matters: missionJustStarted uses this list's size as the index into missionStartTimes.
     */
    private ArrayList<LootrunMission.MissionType> completedMissions = new ArrayList<>();

    // Trial Info
    private LootrunTrial.TrialType currentTrial = LootrunTrial.TrialType.UNKNOWN;
    private ArrayList<LootrunTrial.TrialType> completedTrials = new ArrayList<>();

    // Modifier Info
    private int aquaModifier = 0;
    /**
     * Raw curse entries. Every change here is mirrored into scaling, which holds the aggregate
     * values the overlay reads.
     */
    private final List<Curse> curses = new ArrayList<>();
    private final Curse.Scaling scaling = new Curse.Scaling();

    // Special Scaling Info
    private boolean mono = false;
    private boolean dyingLight = false;
    private boolean king = false;
    private boolean allInActive = false;
    private boolean beleza = false;
    
    // Mission / Trial start time helpers
    private long[] missionStartTimes = new long[4];
    /**
     * Set by startMission. The next completedChallenge stamps the first zero slot of the four-slot
     * missionStartTimes and clears this flag.
     */
    private boolean missionPendingStart = false;
    /**
     * Two slots, stamped by completedChallenge in the same way as missionStartTimes while
     * trialPendingStart is set.
     */
    private long[] trialStartTimes = new long[2];
    private boolean trialPendingStart = false;
    
    // Non-regular Stats Info
    private boolean chaosTriggered = false;
    /**
     * The overlay credits each daily with 10 pulls and 1 reroll; for example, 2 dailies shows +20
     * pulls and +2 rerolls.
     */
    private int dailyCount = 0;
    private int sacPullCount = 0;
    
    // Menu Info
    private boolean boonMenuOpened = false;
    private boolean missionMenuOpened = false;
    private boolean trialMenuOpened = false;
    
    // Chat Stats Info
    private boolean listeningForStats = false;
    private boolean listeningForMissionEnd = false;
    private boolean listeningForTrialEnd = false;
    private int completed = 0;
    private int total = 0;
    
    // Timing info
    private long challengeCompletedTime = -1;
    /**
     * -1 is the unset value. This class only stores and returns it.
     */
    private int timer = -1;
    private int currentTriggerTime = -1;
    
    // Warn info
    private boolean warningActivated = false;
    /**
     * Held in seconds, because timeSinceWarningActivatedTime compares it with currentTimeMillis
     * divided by 1000.
     */
    private double warningActivatedTime = -1;
    private boolean warningSoundPlayed = false;
    private boolean warningFinished = false;

    /**
     * Required keys are read with get(...).getAs*, so a missing required key throws. Keys read
     * through Optional (sacPullCount, mono, king, dyingLight, allInActive, beleza, curses) fall
     * back to defaults when absent. The lists are appended to and never cleared here, so an
     * instance that already holds entries keeps them alongside the imported ones.
     */
    public void importLootrunFromJsonData(JsonObject data) {
        // General Info

        inLootrun = data.get("inLootrun").getAsBoolean();
        paused =  data.get("paused").getAsBoolean();

        type =  LootrunType.fromCode(data.get("type").getAsString());
        challengeCount = data.get("challengeCount").getAsInt();
        challengeFailCount = data.get("challengeFailCount").getAsInt();
        pullCount = data.get("pullCount").getAsInt();
        rerollCount = data.get("rerollCount").getAsInt();
        sacrificeCount = data.get("sacrificeCount").getAsInt();

        // Beacon Info
        closestBeacon = Beacon.BeaconType.fromName(data.get("closestBeacon").getAsString());

        // A NONE type is the placeholder that export writes for a null lastBeacon.
        JsonObject lastBeaconObj = SafeJsonUtils.getAsObjectSafe(data.get("lastBeacon"));
        lastBeacon = lastBeaconObj.get("type").getAsString().equals("NONE") ? null :
                new Beacon(Beacon.BeaconType.fromName(lastBeaconObj.get("type").getAsString()), lastBeaconObj.get("vibrant").getAsBoolean()
        );

        // Challenge Info

        inChallenge = data.get("inChallenge").getAsBoolean();

        JsonObject currentChallengeObj = data.get("currentChallenge").getAsJsonObject();
        // A NONE beacon inside currentChallenge is the placeholder export writes when no challenge
        // is running; any other type rebuilds the challenge with its saved aqua modifier.
        if (currentChallengeObj.get("beacon").getAsJsonObject().get("type").getAsString().equals("NONE")) {
            currentChallenge = null;
        } else {
            JsonObject beaconObj = currentChallengeObj.get("beacon").getAsJsonObject();
            currentChallenge = new LootrunChallenge(
                    new Beacon(Beacon.BeaconType.fromName(beaconObj.get("type").getAsString()), beaconObj.get("vibrant").getAsBoolean()), currentChallengeObj.get("aquaMod").getAsInt()
            );
        }

        JsonObject currentChallengeDataObj = data.get("currentChallengeData").getAsJsonObject();
        // NONE is the sentinel written when there is no challenge data; otherwise the type and its
        // int are restored as a pair.
        if (currentChallengeDataObj.get("beaconType").getAsString().equals("NONE")) {
            currentChallengeData = null;
        } else {
            currentChallengeData = Pair.of(Beacon.BeaconType.fromName(currentChallengeDataObj.get("beaconType").getAsString()),
                    currentChallengeDataObj.get("data").getAsInt());
        }

        // Mission Info
        currentMission = LootrunMission.MissionType.fromName(data.get("currentMission").getAsString());

        // Trial Info
        currentTrial = LootrunTrial.TrialType.fromName(data.get("currentTrial").getAsString());

        // Modifier Info
        aquaModifier = data.get("aquaModifier").getAsInt();

        // Non-regular Stats Info
        dailyCount = data.get("dailyCount").getAsInt();
        // Saves that lack this key load it as 0 instead of failing. The boolean flags below follow
        // the same pattern with false.
        sacPullCount = Optional.ofNullable(data.get("sacPullCount")).map(JsonElement::getAsInt).orElse(0);

        // Special Scaling Stats
        rainbowCount = data.get("rainbowCount").getAsInt();
        redCount = data.get("redCount").getAsInt();

        mono = Optional.ofNullable(data.get("mono")).map(JsonElement::getAsBoolean).orElse(false);
        king = Optional.ofNullable(data.get("king")).map(JsonElement::getAsBoolean).orElse(false);
        dyingLight = Optional.ofNullable(data.get("dyingLight")).map(JsonElement::getAsBoolean).orElse(false);
        allInActive = Optional.ofNullable(data.get("allInActive")).map(JsonElement::getAsBoolean).orElse(false);
        beleza = Optional.ofNullable(data.get("beleza")).map(JsonElement::getAsBoolean).orElse(false);

        // Mission and Trial Lists
        JsonArray missionList = data.get("completedMissions").getAsJsonArray();
        JsonArray trialList = data.get("completedTrials").getAsJsonArray();
        // Completed entries are stored by enum name, so they go through fromEnumName. The current
        // mission and trial are stored by getName and go through fromName.
        for (JsonElement element : missionList) {
            completedMissions.add(LootrunMission.MissionType.fromEnumName(element.getAsString()));
        }
        for (JsonElement element : trialList) {
            completedTrials.add(LootrunTrial.TrialType.fromEnumName(element.getAsString()));
        }

        // HashMaps
        JsonObject _offeredBeacons = data.getAsJsonObject("offeredBeacons");
        JsonObject _vibrancy = data.getAsJsonObject("vibrancy");
        JsonObject _takenBeacons = data.getAsJsonObject("takenBeacons");
        JsonObject _offeredBeaconsData = data.getAsJsonObject("offeredBeaconsData");
        // Handles each beacon type on its own. If any of its four reads throws, for example
        // because a map or key is missing, all four maps get that type's defaults, even values
        // already read for it.
        for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
            try {
                offeredBeacons.put(beaconType, _offeredBeacons.get(beaconType.name()).getAsInt());
                vibrancy.put(beaconType, _vibrancy.get(beaconType.name()).getAsBoolean());
                takenBeacons.put(beaconType, _takenBeacons.get(beaconType.name()).getAsInt());
                offeredBeaconsData.put(beaconType, _offeredBeaconsData.get(beaconType.name()).getAsInt());
            } catch (Exception e) {
                offeredBeacons.put(beaconType, 0);
                vibrancy.put(beaconType, false);
                takenBeacons.put(beaconType, 0);
                offeredBeaconsData.put(beaconType, 0);
            }
        }

        // Curses
        JsonArray cursesArray = Optional.ofNullable(data.getAsJsonArray("curses")).orElse(new JsonArray());
        // Each saved curse goes into both the raw list and scaling, so the aggregate is rebuilt
        // from the list rather than stored.
        for (JsonElement curse : cursesArray) {
            JsonObject curseObj = curse.getAsJsonObject();
            Curse newCurse = new Curse(
                    Curse.CurseType.fromEnumName(curseObj.get("type").getAsString()),
                    curseObj.get("isChalModifier").getAsBoolean(),
                    curseObj.get("value").getAsDouble()
            );
            curses.add(newCurse);
            scaling.addModifier(newCurse);
        }

        // Scaling is not saved, so a completed Peace mission has its adjustment applied again
        // here, after the saved curses are back in scaling.
        if (completedMissions.contains(LootrunMission.MissionType.PEACE)) {
            scaling.applyInnerPeace();
        }

        // Orange Beacons
        JsonArray orangeBeaconsArray = data.getAsJsonArray("orangeBeacons");
        // The type is always forced to ORANGE and only the nested vibrancy is read. Entries keep
        // their saved order and are not re-sorted here.
        for (JsonElement orangeBeacon : orangeBeaconsArray) {
            JsonObject orangeBeaconObj = orangeBeacon.getAsJsonObject();
            Beacon beacon = new Beacon(
                    Beacon.BeaconType.ORANGE,
                    orangeBeaconObj.get("beacon").getAsJsonObject().get("vibrant").getAsBoolean()
            );
            Integer count = orangeBeaconObj.get("countRemaining").getAsInt();
            orangeBeacons.add(Pair.of(beacon, count));
        }
    }

    /**
     * Writes every key the import reads. Map values come from get, so a type missing from a map is
     * written as JSON null, and the import's per-type catch turns that back into defaults.
     */
    public JsonObject exportLootrunToJsonData() {
        JsonObject data = new JsonObject();

        JsonObject offBeacons = new JsonObject();
        JsonObject vibrancies = new JsonObject();
        JsonObject takenBeas = new JsonObject();
        JsonObject offeredBeaconsData = new JsonObject();
        JsonArray curseArray = new JsonArray();

        for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
            offBeacons.addProperty(beaconType.name(), offeredBeacons.get(beaconType));
            vibrancies.addProperty(beaconType.name(), vibrancy.get(beaconType));
            takenBeas.addProperty(beaconType.name(), takenBeacons.get(beaconType));
            offeredBeaconsData.addProperty(beaconType.name(), this.offeredBeaconsData.get(beaconType));
        }

        for (Curse curse : curses) {
            JsonObject curseJson = new JsonObject();
            curseJson.addProperty("isChalModifier", curse.isChalModifier());
            curseJson.addProperty("value", curse.getValue());
            curseJson.addProperty("type", curse.getType().name());
            curseArray.add(curseJson);
        }

        JsonArray orangeBeaconsArray = new JsonArray();
        for (Pair<Beacon, Integer> orangeBeacon : orangeBeacons) {
            JsonObject orangeBeaconObj = new JsonObject();
            orangeBeaconObj.add("beacon", orangeBeacon.getLeft().toJson());
            orangeBeaconObj.addProperty("countRemaining", orangeBeacon.getRight());
            orangeBeaconsArray.add(orangeBeaconObj);
        }

        // NONE with -1 is the no-data sentinel the import checks; otherwise the current pair is
        // written.
        JsonObject currentChallengeDataObj = new JsonObject();
        if (currentChallenge != null) {
            currentChallengeDataObj.addProperty("beaconType", currentChallengeData.getLeft().name());
            currentChallengeDataObj.addProperty("data", currentChallengeData.getRight());
        } else {
            currentChallengeDataObj.addProperty("beaconType", Beacon.BeaconType.NONE.name());
            currentChallengeDataObj.addProperty("data", -1);
        }

        JsonArray completedMissionsArray = new JsonArray();
        JsonArray completedTrialsArray = new JsonArray();
        for (LootrunMission.MissionType missionType : completedMissions) {
            completedMissionsArray.add(missionType.name());
        }
        for (LootrunTrial.TrialType trialType : completedTrials) {
            completedTrialsArray.add(trialType.name());
        }

        data.addProperty("inLootrun", inLootrun);
        data.addProperty("paused", paused);

        data.addProperty("type", type.name());
        data.addProperty("challengeCount", challengeCount);
        data.addProperty("challengeFailCount", challengeFailCount);
        data.addProperty("pullCount", pullCount);
        data.addProperty("rerollCount", rerollCount);
        data.addProperty("sacrificeCount", sacrificeCount);

        data.add("offeredBeacons", offBeacons);
        data.add("vibrancy", vibrancies);
        data.add("takenBeacons", takenBeas);

        data.addProperty("closestBeacon", closestBeacon.name());
        // A null lastBeacon is saved as a NONE beacon so the import can turn it back into null.
        data.add("lastBeacon", lastBeacon == null ? new Beacon(Beacon.BeaconType.NONE, false).toJson() : lastBeacon.toJson());

        data.add("orangeBeacons", orangeBeaconsArray);
        data.addProperty("rainbowCount", rainbowCount);
        data.addProperty("redCount", redCount);
        data.add("offeredBeaconsData", offeredBeaconsData);

        data.addProperty("inChallenge", inChallenge);
        // A placeholder challenge with a NONE beacon and aqua modifier 1 stands for "no
        // challenge"; the import only looks at the beacon type.
        data.add("currentChallenge", currentChallenge == null ? new LootrunChallenge(new Beacon(Beacon.BeaconType.NONE, false), 1).toJson() : currentChallenge.toJson());
        data.add("currentChallengeData", currentChallengeDataObj);

        // The current mission and trial are written with getName and the completed lists with
        // name(), matching the fromName and fromEnumName calls in the import.
        data.addProperty("currentMission", currentMission.getName());
        data.add("completedMissions", completedMissionsArray);
        data.addProperty("currentTrial", currentTrial.getName());
        data.add("completedTrials", completedTrialsArray);

        data.addProperty("aquaModifier", aquaModifier);
        data.add("curses", curseArray);

        data.addProperty("dailyCount", dailyCount);
        data.addProperty("sacPullCount", sacPullCount);

        data.addProperty("mono", mono);
        data.addProperty("king", king);
        data.addProperty("dyingLight", dyingLight);
        data.addProperty("allInActive", allInActive);
        data.addProperty("beleza", beleza);

        return data;
    }

    // Setup Methods
    public void playWarningSound() {
        // The flag is set before the sound plays, so callers checking isWarningSoundPlayed see it
        // on the same call.
        this.warningSoundPlayed = true;
        McUtils.playSound(class_3417.field_14785, 1f, 0.75f);
    }

    /**
     * Elapsed seconds since the warning was activated, or -1 once more than 10 seconds have
     * passed. Activation at 1000.0 s and now at 1004.5 s gives 4.5; at 1012 s it gives -1. The
     * unset value -1 yields a huge difference and so also returns -1.
     */
    public double timeSinceWarningActivatedTime() {
        double val = ((double) System.currentTimeMillis() / 1000d) - warningActivatedTime;
        if (val > 10) {
            return -1;
        } else {
            return val;
        }
    }

    /**
     * challengeCompletedTime is held in milliseconds and converted to seconds here. Same 10-second
     * window as the warning, so the unset value -1 also returns -1.
     */
    public double timeSinceChallengeCompleted() {
        double val = ((double) System.currentTimeMillis() / 1000d) - ((double) challengeCompletedTime / 1000d);
        if (val > 10) {
            return -1;
        } else {
            return val;
        }
    }

    /**
     * Several readers unbox map values directly (challengeInit, toString and the taken-beacons
     * overlay), so every type needs an entry before they run; this method or the import provides
     * it. currentOffers and justOffered are filled only here.
     */
    public void initialize() {
        // Reset every per-beacon map to its default value
        for (Beacon.BeaconType beacon : Beacon.BeaconType.values()) {
            offeredBeacons.put(beacon, 0);
            takenBeacons.put(beacon, 0);
            vibrancy.put(beacon, false);
            offeredBeaconsData.put(beacon, 0);
            currentOffers.put(beacon, false);
            justOffered.put(beacon, false);
        }
    }

    public void setOfferedBeaconsData(Beacon.BeaconType beacon, int data) {
        offeredBeaconsData.put(beacon, data);
    }

    // Challenge Methods
    public void challengeStart() {
        // Repeated start events are ignored until completedChallenge clears the flag.
        if (inChallenge) return;
        inChallenge = true;

        // If no distance event named a closest beacon, this falls back to the smallest marker
        // distance among the tracked markers. The result stays NONE when nothing is tracked.
        if (closestBeacon == Beacon.BeaconType.NONE) {
            closestBeacon = getClosestBeacon();
        }

        // The taken beacon must be counted before challengeInit resets closestBeacon to NONE.
        beaconTaken(closestBeacon);

        challengeInit();

        // Save the updated lootrun
        String id = Wynncraft.lootrun.getIdForLootrun(Wynncraft.lootrun.getCurrentLootrun());
        // Without an id for the current run no save event is posted, though the in-memory state
        // has already changed.
        if (id == null) return;
        Welraro.postEvent(new LootrunEvents.Save(id, exportLootrunToJsonData()));
    }

    /**
     * The order is significant. lastBeacon is set before the reward, because the orange case
     * stores lastBeacon, and currentChallenge is cleared only after saveCompletedChallengeData has
     * read it.
     */
    public void completedChallenge(boolean success) {
        if (!inChallenge) return;
        inChallenge = false;

        lastBeacon = currentChallenge.getBeacon();
        LOGGER.info("lastBeacon: {}", lastBeacon);
        // Both counters tick down on success and on failure alike; the clamp keeps 0 at 0, so for
        // example 3 becomes 2 and 0 stays 0.
        redCount = Math.clamp(redCount - 1, 0, Integer.MAX_VALUE);
        rainbowCount = Math.clamp(rainbowCount - 1, 0, Integer.MAX_VALUE);

        if (success) {
            // Only a successful challenge applies its reward. A failure leaves aquaModifier as it
            // was, because the reset to 0 lives inside saveCompletedChallengeData.
            saveCompletedChallengeData();
        } else {
            challengeFailCount++;
        }

        // Ages every orange by one and drops those that go below zero. For example, [(b,2),(b,0)]
        // becomes [(b,1)].
        ArrayList<Pair<Beacon, Integer>> newOranges = new ArrayList<>();

        for (Pair<Beacon, Integer> pair : orangeBeacons) {
            Beacon beacon = pair.getLeft();
            Integer count = pair.getRight() - 1;
            if (count >= 0) {
                newOranges.add(Pair.of(beacon, count));
            }
        }

        orangeBeacons = newOranges;
        // Re-sorting keeps the soonest-expiring orange first, which toString and the overlay read
        // via getFirst.
        orangeBeacons.sort(Comparator.comparingInt(Pair::getRight));

        challengeCount++;
        currentChallenge = null;;

        // Only the offer counts are cleared here; vibrancy and offeredBeaconsData were already
        // zeroed by challengeInit when the challenge began.
        for (Beacon.BeaconType beacon : Beacon.BeaconType.values()) {
            offeredBeacons.put(beacon, 0);
        }
        
        // A mission started during the last challenge gets its start time when that challenge
        // ends. Only the first zero slot is filled, and if all four are taken the flag stays set.
        if (missionPendingStart) {
            for (int i = 0; i < missionStartTimes.length; i++) {
                if (missionStartTimes[i] == 0) {
                    missionStartTimes[i] = System.currentTimeMillis();
                    missionPendingStart = false;
                    break;
                }
            }
        }
        
        // Same stamping for trials, over the two trial slots.
        if (trialPendingStart) {
            for (int i = 0; i < trialStartTimes.length; i++) {
                if (trialStartTimes[i] == 0) {
                    trialStartTimes[i] = System.currentTimeMillis();
                    trialPendingStart = false;
                    break;
                }
            }
        }
    }

    /**
     * Picks one reward value from the beacon type's value list, using an index derived from the
     * current aqua modifier and the beacon's vibrancy. It then routes that value by type: red and
     * rainbow get more remaining challenges, while dark grey and purple add pulls.
     */
    private void saveCompletedChallengeData() {
        Beacon challengeBeacon = currentChallenge.getBeacon();
        
        int buffIdx = Beacon.getBuffAmountIndex(aquaModifier, challengeBeacon.isVibrant());
        int data = challengeBeacon.getType().getValues().get(buffIdx);

        switch (challengeBeacon.getType()) {
            case RED -> redCount += data;
            case RAINBOW -> {
                rainbowCount += data;
                if (dyingLight) {
                    // With Dying Light active, each successful rainbow also counts as one
                    // sacrifice, which addSacrifices may turn into rerolls.
                    addSacrifices(1);
                }
            }
            case DARK_GREY -> pullCount += data;
            case PURPLE -> {
                // Porphyro doubles the purple reward; a value of 3 gives 6 pulls with it and 3
                // without.
                pullCount += (completedMissions.contains(LootrunMission.MissionType.PORPHYRO) ? 2 : 1) * data;
            }
        }

        // challengeInit sets this pair's type to the same taken type. Orange adds a timed entry
        // whose count is the reward value. Aqua stores the value and returns early, so the boost
        // carries into the next challenge. Every other type falls through and clears the modifier,
        // so an aqua boost lasts for one successful challenge.
        switch (currentChallengeData.getLeft()) {
            case ORANGE -> { // Orange
                orangeBeacons.add(Pair.of(lastBeacon, data));
            }
            case AQUA -> // Aqua
            {
                aquaModifier = data;
                return;
            }
        }

        aquaModifier = 0;
    }

    public void addPulls(int amount) {
        pullCount += amount;
    }

    public void addRerolls(int amount) {
        rerollCount += amount;
    }

    /**
     * Once All In is a completed trial, each sacrifice is paid out as three rerolls instead; 2
     * sacrifices become 6 rerolls.
     */
    public void addSacrifices(int amount) {
        if (completedTrials.contains(LootrunTrial.TrialType.ALLIN)) {
            rerollCount += 3 * amount;
        } else {
            sacrificeCount += amount;
        }
    }

    public void setPulls(int amount) {
        pullCount = amount;
    }

    /**
     * Caps each type's offer count at 1, or 2 for OBSCURED. A type with no map entry is set to 0
     * rather than 1, so the first offer only counts after initialize or an import has filled the
     * map.
     */
    public void beaconOffer(Beacon beacon) {
        int cap = (beacon.getType() == Beacon.BeaconType.OBSCURED ? 2 : 1);
        offeredBeacons.compute(beacon.getType(), (k, old) -> old == null ? 0 : Math.clamp(old + 1, 0, cap));

        // Obscured offers affect only the count. Their vibrancy and justOffered flags are left
        // alone.
        if (beacon.getType() == Beacon.BeaconType.OBSCURED) return; // Doesn't store vibrancy for obscured

        vibrancy.put(beacon.getType(), beacon.isVibrant());
        justOffered.put(beacon.getType(), true);
    }

    /**
     * The offerReset cooldown with 100 throttles bursts of reset events; while it reports active,
     * the call does nothing at all.
     */
    public void resetOffers() {
        if (Cooldown.isOnCooldown("offerReset", 100)) return;
        chaosTriggered = false;

        for (Beacon.BeaconType beacon : Beacon.BeaconType.values()) {
            offeredBeacons.put(beacon, 0);
            vibrancy.put(beacon, false);
            offeredBeaconsData.put(beacon, 0);
            trackedBeacons.clear();
            beaconOffersList.clear();
            beaconOffers.clear();
            obscuredOffers.clear();
            // currentOffers takes the flags gathered since the previous reset, then justOffered
            // starts empty for the next round.
            currentOffers.put(beacon, justOffered.get(beacon));
            justOffered.put(beacon, false);
        }
    }

    public void resetTrackedBeacons() {
        trackedBeacons.clear();
    }

    /**
     * For each tracked marker, this predicts a challenge and then passes it through the marker's
     * BeaconOffer, which only changes its answer after repeated disagreement. The assigned set
     * stops two markers from taking the same challenge in one pass, so the order of trackedBeacons
     * decides which marker gets a contested challenge.
     */
    public void redoBeaconChallengeEstimatedLocations() {
        ArrayList<Pair<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge>> beaconChallengeList = new ArrayList<>();

        Set<LootrunChallenge.CampChallenge> assigned = new HashSet<>();

        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> trackedBeacon : trackedBeacons) {
            MarkerType markerType = trackedBeacon.getLeft();
            class_8113.class_8123 display = trackedBeacon.getRight().getLeft();

            class_310 mc = class_310.method_1551();

            class_1657 player = mc.field_1724;
            // Without a player the pass ends early and beaconOffersList keeps its previous
            // contents.
            if (player == null) return;

            class_243 playerPos = player.method_73189();

            LootrunChallenge.CampChallenge predicted = predictChallenge(
                    playerPos,
                    type,
                    trackedBeacon.getRight().getLeft(),
                    assigned
            );

            // No unassigned candidate of the marker's challenge type was found, so the marker
            // shows the UNKNOWN entry.
            if (predicted == null) {
                predicted = LootrunChallenge.COTLChallenge.UNKNOWN;
            }

            boolean isNull = false;
            BeaconOffer offer;
            // Coloured markers share one offer per type; obscured markers look up their offer by
            // display.
            if (markerType != MarkerType.OBSCURED) {
                offer = beaconOffers.get(markerType);
                if (offer == null) {
                    offer = new BeaconOffer(predicted, 1);
                    beaconOffers.put(markerType, offer);
                    isNull = true;
                }
            } else {
                offer = obscuredOffers.get(display);
                if (offer == null) {
                    offer = new BeaconOffer(predicted, 1);
                    obscuredOffers.put(display, offer);
                    isNull = true;
                }
            }

            // New offers start at confidence 1 and keep their first guess. A match adds one, up to
            // MAX_CONFIDENCE; a mismatch subtracts one and switches guesses at zero. Example: at
            // confidence 2, two passes with a different guess go 2, 1, 0, then adopt it with
            // confidence 1.
            if (!isNull) {
                if (predicted == offer.current) {
                    offer.confidence = Math.min(offer.confidence + 1, MAX_CONFIDENCE);
                } else {
                    offer.confidence--;

                    if (offer.confidence <= 0) {
                        offer.current = predicted;
                        offer.confidence = 1;
                    }
                }
            }

            // The list and the assigned set record the stabilized guess, not the raw prediction
            // from this pass.
            beaconChallengeList.add(Pair.of(trackedBeacon, offer.current));
            assigned.add(offer.current);
        }

        beaconOffersList = beaconChallengeList;
    }

    /**
     * Scores each candidate as the absolute gap between its distance from the player and the
     * distance written on the marker, and returns the lowest. Candidates already assigned or of
     * another challenge type are skipped, and ties keep the earlier one. Example: a marker reading
     * 40 m with candidates 38 m and 55 m away scores 2 and 15, so the first wins.
     */
    private LootrunChallenge.CampChallenge predictChallenge(
            class_243 playerPos,
            LootrunType camp,
            class_8113.class_8123 markerDisplay,
            Set<LootrunChallenge.CampChallenge> assigned
    ) {
        // Comes from getDistanceFromDisplay: 16 when no distance text matches and
        // Integer.MAX_VALUE when the text can't be read.
        double markerDist = getDistanceFromDisplay(markerDisplay);
        MarkerType.MarkerElevationIndicator indicator = getIndicatorFromDisplay(markerDisplay);
        LootrunChallenge.ChallengeType challengeType = getChallengeTypeFromDisplay(markerDisplay);

        LootrunChallenge.CampChallenge best = null;
        double bestScore = Double.POSITIVE_INFINITY;

        List<? extends LootrunChallenge.CampChallenge> challenges;
        switch (camp) {
            case COTL_SOUTH -> challenges = List.of(LootrunChallenge.COTLChallenge.values());
            case MOLTEN -> challenges = List.of(LootrunChallenge.MOLTENChallenge.values());
            case SKY -> challenges = List.of(LootrunChallenge.SKYChallenge.values());
            case CORKUS -> challenges = List.of(LootrunChallenge.CORKUSChallenge.values());
            case SE -> challenges = List.of(LootrunChallenge.SEChallenge.values());
            case FRUMA_WEST -> challenges = List.of(LootrunChallenge.FRUMA_WESTChallenge.values());
            case FRUMA_EAST -> challenges = List.of(LootrunChallenge.FRUMA_EASTChallenge.values());
            // Any other camp, including NONE, searches the challenges of every camp, flattened
            // into one list in camp order.
            default -> challenges = Stream.of(
                    LootrunChallenge.COTLChallenge.values(),
                    LootrunChallenge.MOLTENChallenge.values(),
                    LootrunChallenge.SKYChallenge.values(),
                    LootrunChallenge.CORKUSChallenge.values(),
                    LootrunChallenge.SEChallenge.values(),
                    LootrunChallenge.FRUMA_WESTChallenge.values(),
                    LootrunChallenge.FRUMA_EASTChallenge.values()
            ).flatMap(Arrays::stream).toList();
        }

        for (LootrunChallenge.CampChallenge challenge : challenges) {
            if (assigned.contains(challenge)) continue;
            // Matching is exact, so a marker whose type reads UNKNOWN only matches candidates
            // whose type is also UNKNOWN.
            if (challenge.getType() != challengeType) continue;

            double proximityScore = 0;

            class_243 toChallenge = challenge.getCoords().method_1020(playerPos);
            double distToChallenge = toChallenge.method_1033();

            double distanceScore = Math.abs(distToChallenge - markerDist);

            // A very low (but finite, so scores stay comparable) bonus when the marker reports being close
            if (indicator == MarkerType.MarkerElevationIndicator.CLOSE) {
                // The indicator belongs to the marker, so every candidate gets the same offset; it
                // shifts all scores together and leaves the ranking to distanceScore.
                proximityScore = -Integer.MAX_VALUE;
            }

            double totalScore = distanceScore + proximityScore;

            if (totalScore < bestScore) {
                bestScore = totalScore;
                best = challenge;
            }
        }

        return best;
    }

    /**
     * Serializes the marker text to a JSON string and applies DISTANCE_PATTERN to it. Returns null
     * when render data or the world is missing, or when encoding does not give a JSON object.
     */
    private MarkerType.MarkerElevationIndicator getIndicatorFromDisplay(
            class_8113.class_8123 displayEntity
    ) {
        class_8113.class_8123.class_8230 renderData = displayEntity.method_49784();
        class_638 world = class_310.method_1551().field_1687;

        if (renderData == null || world == null) return null;

        // result() on the DataResult is empty when encoding fails, and that becomes null here.
        JsonElement nameAsJson = class_8824.field_46597.encodeStart(JsonOps.INSTANCE, renderData.comp_1334()).result().orElse(null);
        if (nameAsJson == null || !nameAsJson.isJsonObject()) return null;

        String jsonString = nameAsJson.getAsJsonObject().toString();

        Matcher distanceMatch = DISTANCE_PATTERN.matcher(jsonString);
        // Marker text with no distance at all, or a distance with no trailing glyph, counts as
        // CLOSE.
        if (!distanceMatch.find() || distanceMatch.group("indicator") == null) {
            return MarkerType.MarkerElevationIndicator.CLOSE;
        } else if (distanceMatch.group("indicator").equals("")) {
            return MarkerType.MarkerElevationIndicator.DOWN;
        } else if (distanceMatch.group("indicator").equals("")) {
            return MarkerType.MarkerElevationIndicator.UP;
        } else {
            return MarkerType.MarkerElevationIndicator.LEVEL;
        }
    }

    /**
     * Returns Integer.MAX_VALUE for unreadable text, 16 when no distance matches, and otherwise
     * the parsed digits, so "120m" gives 120. The digit group has no length limit, so a value
     * beyond int range makes parseInt throw.
     */
    private int getDistanceFromDisplay(
            class_8113.class_8123 displayEntity
    ) {
        class_8113.class_8123.class_8230 renderData = displayEntity.method_49784();
        class_638 world = class_310.method_1551().field_1687;

        if (renderData == null || world == null) return Integer.MAX_VALUE;

        JsonElement nameAsJson = class_8824.field_46597.encodeStart(JsonOps.INSTANCE, renderData.comp_1334()).result().orElse(null);
        if (nameAsJson == null || !nameAsJson.isJsonObject()) return Integer.MAX_VALUE;

        String jsonString = nameAsJson.getAsJsonObject().toString();

        Matcher distanceMatch = DISTANCE_PATTERN.matcher(jsonString);
        if (!distanceMatch.find() || distanceMatch.group("distance") == null) {
            return 16;
        } else {
            return Integer.parseInt(distanceMatch.group("distance"));
        }
    }

    /**
     * Static because it reads nothing from this instance; only the first glyph in the range
     * counts, and anything else gives UNKNOWN.
     */
    public static LootrunChallenge.ChallengeType getChallengeTypeFromDisplay(
            class_8113.class_8123 displayEntity
    ) {
        class_8113.class_8123.class_8230 renderData = displayEntity.method_49784();
        class_638 world = class_310.method_1551().field_1687;

        if (renderData == null || world == null) return LootrunChallenge.ChallengeType.UNKNOWN;

        JsonElement nameAsJson = class_8824.field_46597.encodeStart(JsonOps.INSTANCE, renderData.comp_1334()).result().orElse(null);
        if (nameAsJson == null || !nameAsJson.isJsonObject()) return LootrunChallenge.ChallengeType.UNKNOWN;

        String jsonString = nameAsJson.getAsJsonObject().toString();

        Matcher iconMatch = LOOTRUN_MARKER_ICON_PATTERN.matcher(jsonString);
        if (!iconMatch.find()) return LootrunChallenge.ChallengeType.UNKNOWN;

        String glyph = iconMatch.group(1);

        return switch (glyph) {
            case "\uE020" -> LootrunChallenge.ChallengeType.SLAY;
            case "\uE021" -> LootrunChallenge.ChallengeType.TARGET;
            case "\uE022" -> LootrunChallenge.ChallengeType.DEFEND;
            case "\uE023" -> LootrunChallenge.ChallengeType.SPELUNK;
            case "\uE024" -> LootrunChallenge.ChallengeType.DESTROY;
            default -> LootrunChallenge.ChallengeType.UNKNOWN;
        };
    }

    /**
     * A type with no entry is set to 0 instead of 1. Taking an obscured beacon also asks the
     * overlays feature to show its warning.
     */
    public void beaconTaken(Beacon.BeaconType beacon) {
        takenBeacons.compute(beacon, (k, old) -> (old == null) ? 0 : old + 1);

        if (beacon == Beacon.BeaconType.OBSCURED) { // If the taken beacon is "Obscured"
            Feature.getInstance(LootrunOverlaysFeature.class).sendObscuredBeaconWarning();
        }
    }
    
    /**
     * Picks the tracked marker with the smallest distance in its stored JSON, keeping the first on
     * ties. Markers without a distance score Integer.MAX_VALUE and are never picked by the strict
     * comparison. valueOf requires the MarkerType name to also be a BeaconType name and throws
     * otherwise.
     */
    private Beacon.BeaconType getClosestBeacon() {
        int closestDist = Integer.MAX_VALUE;
        Beacon.BeaconType closest = Beacon.BeaconType.NONE;
        
        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> marker : trackedBeacons) {
            JsonObject json = marker.getRight().getRight();
            
            int dist = getMarkerDist(json);
            
            if (dist < closestDist) {
                closestDist = dist;
                MarkerType type = marker.getLeft();
                closest = Beacon.BeaconType.valueOf(type.name());
            }
        }
        
        return closest;
    }
    
    /**
     * Reads the stored marker JSON; no match gives Integer.MAX_VALUE, so that marker loses every
     * comparison in getClosestBeacon.
     */
    private int getMarkerDist(JsonObject json) { 
        String jsonString = json.toString();

        Matcher distanceMatch = DISTANCE_PATTERN.matcher(jsonString);
        if (!distanceMatch.find() || distanceMatch.group("distance") == null) {
            return Integer.MAX_VALUE;
        } else {
            return Integer.parseInt(distanceMatch.group("distance"));
        }
    }

    /**
     * Snapshots the taken beacon and its data before the offer maps are cleared, so the order here
     * is significant. The Beleza check must also run before the LootrunChallenge is built, because
     * the challenge captures aquaModifier.
     */
    private void challengeInit() {
        inChallenge = true;
        // vibrancy.get is unboxed, so the closest type, NONE included, must have an entry.
        Beacon takenBeacon = new Beacon(closestBeacon, vibrancy.get(closestBeacon));

        // With Beleza, an aqua offer that was not taken still sets the modifier to 2 if it was
        // vibrant, or 1 if not.
        if (beleza) {
            if (offeredBeacons.get(Beacon.BeaconType.AQUA) != 0) {
                if (closestBeacon != Beacon.BeaconType.AQUA) {
                    aquaModifier = vibrancy.get(Beacon.BeaconType.AQUA) ? 2 : 1;
                }
            }
        }

        // Marker tracking and guesses start fresh for the next set of offers.
        trackedBeacons.clear();
        beaconOffersList.clear();
        beaconOffers.clear();
        obscuredOffers.clear();

        closestBeacon = Beacon.BeaconType.NONE;

        currentChallenge = new LootrunChallenge(takenBeacon, aquaModifier);
        // Must read offeredBeaconsData before the loop below zeroes it.
        currentChallengeData = Pair.of(takenBeacon.getType(), offeredBeaconsData.get(takenBeacon.getType()));

        for (Beacon.BeaconType beacon : Beacon.BeaconType.values()) {
            offeredBeacons.put(beacon, 0);
            vibrancy.put(beacon, false);
            offeredBeaconsData.put(beacon, 0);
        }
    }

    /**
     * Duplicates are detected by equal marker JSON, not by display. The estimate pass runs only on
     * ticks divisible by TICKS_PER_UPDATE and when the redoEstimates cooldown allows, so new
     * markers may wait a few ticks for a guess.
     */
    public void trackBeacon(class_8113.class_8123 beacon, MarkerType markerType, JsonObject json) {
        Pair<class_8113.class_8123, JsonObject> pair = Pair.of(beacon, json);
        Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> bigPair = Pair.of(markerType, pair);

        boolean markerAlreadyTracked = false;

        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> pairs : trackedBeacons) {
            if (pairs.getRight().getRight().equals(json)) {
                markerAlreadyTracked = true;
            }
        }

        if (!markerAlreadyTracked) {
            trackedBeacons.add(bigPair);
        }

        if (Services.tickCounter.getCurrentTick() % TICKS_PER_UPDATE == 0 && !Cooldown.isOnCooldown("redoEstimates", 100)) {
            redoBeaconChallengeEstimatedLocations();
        }
    }

    /**
     * Compares displays with equals; the marker JSON is ignored here.
     */
    public boolean isBeaconTracked(class_8113.class_8123 beacon) {
        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> pair : trackedBeacons) {
            if (pair.getRight().getLeft().equals(beacon)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first tracked display of that marker type, or null if none; getJsonFromMarker
     * below works the same way for the JSON.
     */
    public class_8113.class_8123 getBeaconFromMarker(MarkerType markerType) {
        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> pair : trackedBeacons) {
            if (pair.getLeft().equals(markerType)) {
                return pair.getRight().getLeft();
            }
        }
        return null;
    }

    public JsonObject getJsonFromMarker(MarkerType markerType) {
        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> pair : trackedBeacons) {
            if (pair.getLeft().equals(markerType)) {
                return pair.getRight().getRight();
            }
        }
        return null;
    }

    /**
     * Every tracked entry with this display whose marker name matches a BeaconType name sets
     * closestBeacon, so the last one wins. Markers with no matching type leave it unchanged.
     */
    public void beaconDistanceRemoved(class_8113.class_8123 beacon) {
        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> pair : trackedBeacons) {
            if (pair.getRight().getLeft().equals(beacon)) {
                for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
                    if (pair.getLeft().name().equals(beaconType.name())) {
                        closestBeacon = beaconType;
                        LOGGER.info("Closest beacon is now {}", beaconType.name());
                    }
                }
            }
        }
    }

    public void beaconDistanceAdded() {
        closestBeacon = Beacon.BeaconType.NONE;
        LOGGER.info("There is no longer a closest beacon");
    }

    /**
     * Removes every entry for the display, not just the first.
     */
    public void untrackBeacon(class_8113.class_8123 beacon) {
        trackedBeacons.removeIf(pair -> pair.getRight().getLeft().equals(beacon));
    }

    // Other
    public void startMission(LootrunMission.MissionType mission) {
        // Starting a new mission while one is running completes the old one first, so its rewards
        // are applied and it joins the completed list.
        if (currentMission != LootrunMission.MissionType.UNKNOWN) {
            completeCurrentMission();
        }
        currentMission = mission;
        missionPendingStart = true;
    }

    /**
     * Appends the mission to the completed list before applying its effect. For ROLLER the effect
     * is +10 pulls and +1 reroll; REDEM adds one sacrifice through addSacrifices.
     */
    public void completeCurrentMission() {
        if (currentMission == LootrunMission.MissionType.UNKNOWN) return;

        completedMissions.add(currentMission);

        switch (currentMission) {
            case ROLLER -> {
                pullCount += 10;
                rerollCount += 1;
            }
            case REDEM -> {
                addSacrifices(1);
            }
            case PEACE -> {
                scaling.applyInnerPeace();
            }
            case KING -> {
                king = true;
            }
            case BELEZA -> {
                beleza = true;
            }
        }

        currentMission = LootrunMission.MissionType.UNKNOWN;
    }
    
    /**
     * The completed count is the index of the current mission's start slot. Returns true within 10
     * seconds of that stamp: with one completed mission and slot 1 stamped 4 s ago, it returns
     * true. An unstamped slot holds 0, which gives a huge difference and false.
     */
    public boolean missionJustStarted() {
        int missionCount = completedMissions.size();
        
        if (missionCount > 3) {
            return false;
        }
        
        return (System.currentTimeMillis() - missionStartTimes[missionCount]) < 10000;
    }

    /**
     * Gambling counts as completed at once; it never becomes the current trial and sets no pending
     * start. All In marks allInActive until it completes.
     */
    public void startTrial(LootrunTrial.TrialType trial) {
        if (trial == LootrunTrial.TrialType.GAMBLING) {
            completedTrials.add(trial);
        } else {
            currentTrial = trial;
            trialPendingStart = true;

            if (trial == LootrunTrial.TrialType.ALLIN) {
                allInActive = true;
            }
        }
    }

    /**
     * Adds the trial to the completed list first, so an ALLIN completion makes later addSacrifices
     * calls pay out rerolls.
     */
    public void completeCurrentTrial() {
        if (currentTrial == LootrunTrial.TrialType.UNKNOWN) return;

        completedTrials.add(currentTrial);

        switch (currentTrial) {
            case TREASURY -> {
                // Floors 1.75 times the pulls, so 10 pulls become 17.
                pullCount = (int) Math.floor(pullCount * 1.75);
            }
            case HUBRIS, WARMTH -> {
                rerollCount++;
                addSacrifices(1);
            }
            case ALLIN -> {
                // Converts the banked sacrifices at three rerolls each, so 2 sacrifices give 6
                // rerolls and the count resets to 0.
                rerollCount += 3 * sacrificeCount;
                sacrificeCount = 0;

                allInActive = false;
            }
            case HUSTLE, JUNKIE -> {
                rerollCount += 2;
            }
            case ULTSAC -> {
                addSacrifices(2);
            }
            case LIGHTS -> {
                // Each RADCHN or RADPOW curse is removed from the raw list and pays 4 pulls;
                // scaling is adjusted once afterwards through applyLightsOut rather than per
                // curse.
                Iterator<Curse> curseIterator = curses.iterator();
                while (curseIterator.hasNext()) {
                    Curse curse = curseIterator.next();
                    if (curse.getType() == Curse.CurseType.RADCHN || curse.getType() == Curse.CurseType.RADPOW) {
                        pullCount += 4;
                        curseIterator.remove();
                    }
                }
                scaling.applyLightsOut();
            }
            case MONO -> {
                mono = true;
            }
        }

        currentTrial = LootrunTrial.TrialType.UNKNOWN;
    }
    
    /**
     * Same window and stamping as missionJustStarted, but over two slots, so more than one
     * completed trial always returns false.
     */
    public boolean trialJustStarted() {
        int trialCount = completedTrials.size();
        
        if (trialCount > 1) {
            return false;
        }
        
        return (System.currentTimeMillis() - trialStartTimes[trialCount]) < 10000;
    }

    /**
     * A positive value adds a curse; a non-positive value removes one matching curse. Under Peace,
     * scaling receives half the value while the list keeps the full value. Example with Peace: +30
     * stores 30 and adds 15 to scaling; −30 removes the stored 30 and adds −15.
     */
    public void addCurse(Curse.CurseType type, double value) {
        boolean innerPeace = completedMissions.contains(LootrunMission.MissionType.PEACE);
        if (value > 0) {
            curses.add(new Curse(type, false, value));
            scaling.addModifier(new Curse(type, false, innerPeace ? value / 2d : value));
        } else {
            // Removal; remove the opposite value of what you would add
            for (Curse curse : curses) {
                // Removal needs an exact double match of the negated value, and the break stops
                // after the first match.
                if (curse.getType() == type && curse.getValue() == value * -1) {
                    curses.remove(curse);
                    break;
                }
            }
            scaling.addModifier(new Curse(type, false, innerPeace ? (value / 2d) : value));
        }
    }

    /**
     * Challenge modifiers are never halved by Peace. They are flagged so the curse overlay leaves
     * them out of the curse count.
     */
    public void addChallengeMod(Curse.CurseType type, double value) {
        Curse newCurse = new Curse(type, true, value);
        curses.add(newCurse);
        scaling.addModifier(newCurse);
    }

    public void pauseLootrun() {
        paused = true;
        inLootrun = false;
    }

    public void unpauseLootrun() {
        paused = false;
        inLootrun = true;
    }

    public void openedBoonMenu() {
        boonMenuOpened = true;
    }

    public void closedBoonMenu() {
        boonMenuOpened = false;
    }

    public void openedMissionMenu() {
        missionMenuOpened = true;
    }

    public void closedMissionMenu() {
        missionMenuOpened = false;
    }

    public void openedTrialMenu() {
        trialMenuOpened = true;
    }

    public void closedTrialMenu() {
        trialMenuOpened = false;
    }

    // Getters and Setters
    public boolean isVibrant(Beacon.BeaconType b) {
        // Falls back to false for types with no entry, unlike the direct get calls elsewhere.
        return vibrancy.getOrDefault(b, false);
    }

    /**
     * Debug dump of the run. It calls toString on map values directly, so it throws if any beacon
     * type has no entry.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();

        str.append(String.format(
                "Camp: %s, Challenge Count: %d, Fail Count: %d, Pull count: %d,\nReroll Count: %d, Sacrifice Count: %d, Daily count: %d, Sac pull count: %d\n",
                type.name(), challengeCount, challengeFailCount, pullCount, rerollCount, sacrificeCount, dailyCount, sacPullCount
        ));

        str.append("\nBeacon Offers: \n");

        for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
            str.append(beaconType.name()).append(": ").append(offeredBeacons.get(beaconType).toString())
                    .append(", Vibrancy: ").append(vibrancy.get(beaconType)).append("\n");
        }

        str.append("\nTaken Beacons: \n");

        for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
            str.append(beaconType.name()).append(": ").append(takenBeacons.get(beaconType).toString()).append("\n");
        }

        str.append("\nSpecial Beacons: \n");
        str.append("Rainbow Count: ").append(rainbowCount).append("\n");
        str.append("Red Count: ").append(redCount).append("\n");
        // The first orange is the one closest to expiring, because completedChallenge keeps the
        // list sorted.
        str.append("Orange Challenges Left: ").append(orangeBeacons.isEmpty() ? "No Oranges!" : orangeBeacons.getFirst().getRight()).append("\n");
        str.append("Aqua Modifier: ").append(aquaModifier).append("\n");

        str.append("\nCurrent Challenge: ").append(currentChallenge == null ? "None" : currentChallenge.toString()).append("\n");

        str.append("\nCurrent Mission: ").append(currentMission == LootrunMission.MissionType.UNKNOWN ? "None" : currentMission.getName()).append("\n");
        str.append("Completed Missions: ");
        for (LootrunMission.MissionType mission : completedMissions) {
            str.append(mission.getName()).append(" ");
        }

        str.append("\n\nCurrent Trial: ").append(currentTrial == LootrunTrial.TrialType.UNKNOWN ? "None" : currentTrial.getName()).append("\n");
        str.append("Completed Trials: ");
        for (LootrunTrial.TrialType trial : completedTrials) {
            str.append(trial.getName()).append(" ");
        }

        return str.toString();
    }

    /**
     * All five sections are built even when their flag is off. A section is appended on a new line
     * only if it is enabled and non-empty.
     */
    public RenderNodeBlock toOverlayTextBlock(
            OverlayConfig config,
            boolean overall,
            boolean taken,
            boolean offers,
            boolean missions,
            boolean curses,
            boolean advancedCurses
    ) {
        RenderNodeBlock block = new RenderNodeBlock();

        List.of(
                        Pair.of(overall, getOverallBlock(config)),
                        Pair.of(taken, getTakenBeaconsBlock(config)),
                        Pair.of(offers, getOffersBlock(config)),
                        Pair.of(missions, getMissionTrialBlock(config)),
                        Pair.of(curses, getCurseBlock(config, advancedCurses))
                )
                .forEach(p -> {
                    if (!p.getLeft() || p.getRight().isEmpty()) {
                        return;
                    }
                    block.addLine().appendBlock(p.getRight());
                });

        return block;
    }

    private TextBlock getOverallBlock(OverlayConfig config) {
        TextBlock textBlock = new TextBlock();

        // The switch has no default, so every LootrunType needs a case here; each camp maps to its
        // label and header colour.
        Pair<String, Integer> campInfo = switch (type) {
            case COTL_SOUTH -> Pair.of("Canyon of the Lost Excursion (South)", 0x666F78);
            case MOLTEN -> Pair.of("Molten Heights Hike", 0xBA290F);
            case SKY -> Pair.of("Sky Islands Exploration", 0xF7F1BA);
            case CORKUS -> Pair.of("The Corkus Traversal", 0xDB790F);
            case SE -> Pair.of("Silent Expanse Expedition", 0xCE42ED);
            case FRUMA_WEST -> Pair.of("The Fruma Foray (West)", 0xE8AB1A);
            case FRUMA_EAST -> Pair.of("The Fruma Foray (East)", 0x80382D);
            case NONE -> Pair.of("No Camp Detected", ColorInteger.WHITE);
        };

        OverlayTexts.makeOverlayHeader(config, "Lootrun Information", 0x04C8F9, 0).ifPresent(textBlock::addLine);
        textBlock.addLine(OverlayTexts.makeOverlayText(campInfo.getLeft(), campInfo.getRight()));

        // Pulls, any sacrifice-pull segment, rerolls and sacrifices on one line, with gray
        // separators.
        textBlock.addLine(class_2561.method_43473()
                .method_10852(OverlayTexts.makeOverlayText(String.format("%d Pull" + (pullCount == 1 ? "" : ""), pullCount), 0x04C8F9))
                .method_10852(sacPullsComponentOrEmpty())
                .method_27693(" - ")
                .method_54663(ColorInteger.GRAY)
                .method_10852(OverlayTexts.makeOverlayText(String.format("%d Reroll" + (rerollCount == 1 ? "" : ""), rerollCount), 0xFEFFC2))
                .method_27693(" - ")
                .method_54663(ColorInteger.GRAY)
                .method_10852(OverlayTexts.makeOverlayText(String.format("%d Sacrifice" + (sacrificeCount == 1 ? "" : ""), sacrificeCount), 0xD55A5A))
        );

        // Only shown once at least one daily is counted; pulls are shown as dailyCount times 10.
        if (dailyCount > 0) {
            textBlock.addLine(class_2561.method_43473()
                    .method_10852(OverlayTexts.makeOverlayText(dailyCount + "x Dail" + (dailyCount == 1 ? "" : "") + ": ", ColorInteger.GRAY))
                    .method_10852(OverlayTexts.makeOverlayText(String.format("+%d Pulls", dailyCount * 10), 0x04C8F9))
                    .method_10852(OverlayTexts.makeOverlayText(", ", ColorInteger.GRAY))
                    .method_10852(OverlayTexts.makeOverlayText(String.format("+%d Reroll" + (dailyCount == 1 ? "" : ""), dailyCount), 0xFEFFC2))
            );
        }

        return textBlock;
    }
    
    /**
     * Returns an empty component when there are no sacrifice pulls, so the pull line gets no extra
     * segment.
     */
    private class_2561 sacPullsComponentOrEmpty() {
        if (sacPullCount == 0) {
            return class_2561.method_43473();
        }
        
        return OverlayTexts.makeOverlayText(String.format("", sacPullCount), 0xD55A5A);
    }

    /**
     * Lists the taken count per beacon type in a fixed order. Grey shows a limit of 3, or 4 with
     * Mono; dark grey and white show 1, or 2 with Mono; crimson shows 2, or 3 with King. The
     * colour switch has no default, so a new BeaconType must be added to it.
     */
    private TextBlock getTakenBeaconsBlock(OverlayConfig config) {
        TextBlock textBlock = new TextBlock();

        OverlayTexts.makeOverlayHeader(config, "Beacons", 0xFEFFC2, 0).ifPresent(textBlock::addLine);

        HashMap<String, Integer> colorMap = new HashMap<>();

        for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
            Integer color = switch (beaconType) {
                case RED -> 0xFF0000;
                case RAINBOW -> ColorInteger.RAINBOW;
                case DARK_GREY -> 0x808080;
                case PURPLE -> 0xFF00FF;
                case ORANGE -> 0xFF9500;
                case AQUA -> ColorInteger.AQUA;
                case BLUE -> 0x5C5CE6;
                case YELLOW -> 0xFFFF33;
                case GREEN -> 0x00FF80;
                case WHITE, NONE -> ColorInteger.WHITE;
                case GREY -> 0xBFBFBF;
                case PINK -> 0xFD72B1;
                case OBSCURED -> ColorInteger.GRAY_FLASH_TRANSLUCENT;
                case CRIMSON -> ColorInteger.RED_BLACK;
            };

            colorMap.put(beaconType.name(), color);
        }

        // Yellow
        textBlock.addLine(
                OverlayTexts.makeOverlayText(String.format("Yellow: %d", takenBeacons.get(Beacon.BeaconType.YELLOW)), colorMap.get("YELLOW"))
        );

        // Blue
        textBlock.addLine(
                OverlayTexts.makeOverlayText(String.format("Blue: %d", takenBeacons.get(Beacon.BeaconType.BLUE)), colorMap.get("BLUE"))
        );

        // Purple
        textBlock.addLine(
                OverlayTexts.makeOverlayText(String.format("Purple: %d", takenBeacons.get(Beacon.BeaconType.PURPLE)), colorMap.get("PURPLE"))
        );

        // Grey
        textBlock.addLine(
                OverlayTexts.makeOverlayText(String.format("Gray: %d/%d", takenBeacons.get(Beacon.BeaconType.GREY), (mono ? 4 : 3)), colorMap.get("GREY"))
        );

        // Orange
        if (!orangeBeacons.isEmpty()) {
            // Shows the active orange count and the soonest expiry plus one. A single entry with
            // count 0 reads "(1 left)", since it is dropped only after the next challenge ends.
            textBlock.addLine(
                    OverlayTexts.makeOverlayText(String.format("Orange: %d (+%d) (%d left)", takenBeacons.get(Beacon.BeaconType.ORANGE), orangeBeacons.size(), orangeBeacons.getFirst().getRight() + 1), colorMap.get("ORANGE"))
            );
        } else {
            textBlock.addLine(
                    OverlayTexts.makeOverlayText(String.format("Orange: %d", takenBeacons.get(Beacon.BeaconType.ORANGE)), colorMap.get("ORANGE"))
            );
        }

        // Aqua
        if (aquaModifier != 0) {
            // The modifier is shown as a percentage; a modifier of 2 reads +200%.
            textBlock.addLine(
                    OverlayTexts.makeOverlayText(String.format("Aqua: %d (+%d%% effects)", takenBeacons.get(Beacon.BeaconType.AQUA), aquaModifier * 100), colorMap.get("AQUA"))
            );
        } else {
            textBlock.addLine(
                    OverlayTexts.makeOverlayText(String.format("Aqua: %d", takenBeacons.get(Beacon.BeaconType.AQUA)), colorMap.get("AQUA"))
            );
        }

        // Dark Grey
        textBlock.addLine(
                OverlayTexts.makeOverlayText(String.format("Dark Gray: %d/%d", takenBeacons.get(Beacon.BeaconType.DARK_GREY), (mono ? 2 : 1)), colorMap.get("DARK_GREY"))
        );

        // Green
        textBlock.addLine(
                OverlayTexts.makeOverlayText(String.format("Green: %d", takenBeacons.get(Beacon.BeaconType.GREEN)), colorMap.get("GREEN"))
        );

        // Red
        if (redCount > 0) {
            // Red and rainbow show their remaining challenges only while the counter is above
            // zero.
            textBlock.addLine(
                    OverlayTexts.makeOverlayText(String.format("Red: %d (%d Left)", takenBeacons.get(Beacon.BeaconType.RED), redCount), colorMap.get("RED"))
            );
        } else {
            textBlock.addLine(
                    OverlayTexts.makeOverlayText(String.format("Red: %d", takenBeacons.get(Beacon.BeaconType.RED)), colorMap.get("RED"))
            );
        }

        // White
        textBlock.addLine(
                OverlayTexts.makeOverlayText(String.format("White: %d/%d", takenBeacons.get(Beacon.BeaconType.WHITE), (mono ? 2 : 1)), colorMap.get("WHITE"))
        );

        // Pink
        textBlock.addLine(
                OverlayTexts.makeOverlayText(String.format("Pink: %d", takenBeacons.get(Beacon.BeaconType.PINK)), colorMap.get("PINK"))
        );

        // Crimson
        textBlock.addLine(
                OverlayTexts.makeOverlayText(String.format("Crimson: %d/%d", takenBeacons.get(Beacon.BeaconType.CRIMSON), (king ? 3 : 2)), colorMap.get("CRIMSON"))
        );

        // Rainbow
        if (rainbowCount > 0) {
            textBlock.addLine(
                    OverlayTexts.makeOverlayText(String.format("Rainbow: %d (%d Left)", takenBeacons.get(Beacon.BeaconType.RAINBOW), rainbowCount), colorMap.get("RAINBOW"))
            );
        } else {
            textBlock.addLine(
                    OverlayTexts.makeOverlayText(String.format("Rainbow: %d", takenBeacons.get(Beacon.BeaconType.RAINBOW)), colorMap.get("RAINBOW"))
            );
        }

        return textBlock;
    }

    /**
     * Iterates a copy of the list, so a pass that replaces beaconOffersList does not change what
     * this render uses.
     */
    private RenderNodeBlock getOffersBlock(OverlayConfig config) {
        RenderNodeBlock block = new RenderNodeBlock();

        ArrayList<Pair<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge>> beaconOffersListCopy =
                new ArrayList<>(beaconOffersList);

        if (!beaconOffersListCopy.isEmpty()) {
            OverlayTexts.makeOverlayHeader(config, "Offers", 0xFEFFC2, 0).ifPresent(block::addLine);

            // Build HybridTextLines and keep type so we can sort them
            ArrayList<Pair<HybridTextLine, MarkerType>> lines = new ArrayList<>();

            for (Pair<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge> offer : beaconOffersListCopy) {
                Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> marker = offer.getLeft();
                LootrunChallenge.CampChallenge campChallenge = offer.getRight();

                String challengeName = campChallenge.getName();
                LootrunChallenge.ChallengeType type = campChallenge.getType();

                // Vibrancy is looked up by the beacon type whose name matches the marker type.
                Beacon.BeaconType color = Beacon.BeaconType.fromName(marker.getLeft().name());
                boolean vibrant = isVibrant(color);

                // Obscured markers get a dark underlay to set them apart from coloured offers.
                class_2561 text = OverlayTexts.makeOverlayText(type + challengeName, marker.getLeft().getColorInt());
                if (marker.getLeft() == MarkerType.OBSCURED) {
                    text = WynncraftFontTexts.addUnderlay(text, 0x333333);
                }

                HybridTextLine line = HybridTextLine.newLine()
                        .addNode(type.getTexture())
                        .addText(vibrant
                                ? class_2561.method_43473()
                                .method_27693(" ")
                                .method_10852(WynncraftIcon.VIBRANT.getIconText())
                                : class_2561.method_43470(""))
                        .addText(" ")
                        .addText(text);

                lines.add(Pair.of(line, marker.getLeft()));
            }

            // Sort by static MarkerType order
            lines.sort(Comparator.comparingInt(p -> MarkerType.order().indexOf(p.getRight())));

            // Add sorted lines to the block
            for (Pair<HybridTextLine, MarkerType> p : lines) {
                block.addLine(p.getLeft());
            }
        }
        return block;
    }

    /**
     * Each header appears only when its section has a current or completed entry, and the blank
     * spacer line appears only when both sections do.
     */
    private TextBlock getMissionTrialBlock(OverlayConfig config) {
        TextBlock textBlock = new TextBlock();

        HashMap<String, Integer> colorMap = new HashMap<>();

        for (LootrunMission.MissionType missionType : LootrunMission.MissionType.values()) {
            colorMap.put(missionType.name(), missionType.getColor());
        }

        if (currentMission != LootrunMission.MissionType.UNKNOWN || !completedMissions.isEmpty()) {
            OverlayTexts.makeOverlayHeader(config, "Missions", 0xBFBFBF, 0).ifPresent(textBlock::addLine);
        }

        if (currentMission != LootrunMission.MissionType.UNKNOWN) {
            textBlock.addLine(
                    class_2561.method_43473()
                            .method_10852(OverlayTexts.makeOverlayText("Current Mission:", 0xBFBFBF))
                            .method_10852(OverlayTexts.makeOverlayText(" " + currentMission.getName(), colorMap.get(currentMission.name())))
            );
        }

        if (!completedMissions.isEmpty()) {
            textBlock.addLine(OverlayTexts.makeOverlayText("Completed Missions:", 0xBFBFBF));
            class_5250 completedMissionsText = class_2561.method_43473();
            for (int i = 0; i < completedMissions.size(); i++) {
                // Each mission is coloured by its own colour, taken from the map built above, and
                // separators are skipped after the last entry.
                completedMissionsText.method_10852(OverlayTexts.makeOverlayText(completedMissions.get(i).getName(), colorMap.get(completedMissions.get(i).name())));
                if (i != completedMissions.size() - 1) { // If it's not the last element
                    completedMissionsText.method_10852(OverlayTexts.makeOverlayText(", ", 0xBFBFBF));
                }
            }
            textBlock.addLine(completedMissionsText);
        }

        if ((currentMission != LootrunMission.MissionType.UNKNOWN || !completedMissions.isEmpty()) &&
                (currentTrial != LootrunTrial.TrialType.UNKNOWN || !completedTrials.isEmpty())) {
            textBlock.addLine("");
        }

        if (currentTrial != LootrunTrial.TrialType.UNKNOWN || !completedTrials.isEmpty()) {
            OverlayTexts.makeOverlayHeader(config, "Trials", ColorInteger.RED_BLACK, 0).ifPresent(textBlock::addLine);
        }

        if (currentTrial != LootrunTrial.TrialType.UNKNOWN) {
            textBlock.addLine(
                    class_2561.method_43473()
                            .method_10852(OverlayTexts.makeOverlayText("Current Trial:", ColorInteger.RED_BLACK))
                            .method_10852(OverlayTexts.makeOverlayText(" " + currentTrial.getName(), 0xD55A5A))
            );
        }

        if (!completedTrials.isEmpty()) {
            textBlock.addLine(OverlayTexts.makeOverlayText("Completed Trials:", ColorInteger.RED_BLACK));
            class_5250 completedTrialsText = class_2561.method_43473();
            for (int i = 0; i < completedTrials.size(); i++) {
                completedTrialsText.method_10852(OverlayTexts.makeOverlayText(completedTrials.get(i).getName(), 0xD55A5A));
                if (i != completedTrials.size() - 1) { // If it's not the last element
                    completedTrialsText.method_10852(OverlayTexts.makeOverlayText(", ", ColorInteger.RED_BLACK));
                }
            }
            textBlock.addLine(completedTrialsText);
        }

        return textBlock;
    }

    /**
     * Returns an empty block when the total EHP scaling is exactly 1, which toOverlayTextBlock
     * then skips. The count excludes challenge modifiers. The advanced view formats each curse
     * type with only as many decimals as its value needs.
     */
    private TextBlock getCurseBlock(OverlayConfig config, boolean advanced) {
        TextBlock textBlock = new TextBlock();

        if (scaling.getTotalEHPScaling(allInActive) == 1) return textBlock;

        OverlayTexts.makeOverlayHeader(config, "Curses", 0xAD62E3, 0).ifPresent(textBlock::addLine);

        int curseCount = curses.stream().filter(c -> !c.isChalModifier()).toList().size();

        textBlock.addLine(
                class_2561.method_43473()
                        .method_10852(OverlayTexts.makeOverlayText("Curse Count: ", 0xAD62E3))
                        .method_10852(OverlayTexts.makeOverlayText(String.valueOf(curseCount), 0xD1A2F2))
        );

        if (advanced) {
            for (Curse.CurseType curseType : Curse.CurseType.values()) {
                // Shown values are doubled unless All In is active; 7.5 becomes 15.
                double value = scaling.getCurseVals().get(curseType) * (allInActive ? 1 : 2);

                // hasTenths is true when the value has any fractional part, so 15.0 gives false
                // and 12.5 gives true. hasHundredths compares the value times 100 against the
                // rounded tenths: 2.25 gives 225 against 230, which is true, while 2.5 gives 250
                // against 250, which is false.
                boolean hasTenths = Math.abs(value * 10 - Math.round(value) * 10) > 1e-9;
                boolean hasHundredths = Math.abs(value * 100d - Math.round(value * 10) * 10) > 1e-9;

                if (curseType == Curse.CurseType.HP || curseType == Curse.CurseType.DMG) {
                    String str = hasTenths ? " +%.1f%% (+%.0f%% from Challenges)" : " +%.0f%% (+%.0f%% from Challenges)";

                    textBlock.addLine(
                            class_2561.method_43473()
                                    .method_10852(OverlayTexts.makeOverlayText(curseType.getName() + ":", 0xAD62E3))
                                    .method_10852(OverlayTexts.makeOverlayText(String.format(
                                            str,
                                            value,
                                            curseType == Curse.CurseType.HP ? scaling.getChalModHPVal() : scaling.getChalModDMGVal()
                                    ), 0xD1A2F2))
                    );
                } else if (curseType == Curse.CurseType.RADPOW) {
                    String str = hasTenths ? " +%.1f%%" : " +%.0f%%";
                    textBlock.addLine(
                            class_2561.method_43473()
                                    .method_10852(OverlayTexts.makeOverlayText(curseType.getName() + ":", 0xAD62E3))
                                    .method_10852(OverlayTexts.makeOverlayText(String.format(str, value), 0xD1A2F2))
                    );
                } else if (curseType == Curse.CurseType.RADCHN || curseType == Curse.CurseType.RES) {
                    String str = hasTenths ? (hasHundredths ? " +%.2f%%" : " +%.1f%%") : " +%.0f%%";
                    textBlock.addLine(
                            class_2561.method_43473()
                                    .method_10852(OverlayTexts.makeOverlayText(curseType.getName() + ":", 0xAD62E3))
                                    .method_10852(OverlayTexts.makeOverlayText(String.format(str, value), 0xD1A2F2))
                    );
                }
            }
        }
        textBlock.addLine(
                class_2561.method_43473()
                        .method_10852(OverlayTexts.makeOverlayText("EHP Modifier:", 0xAD62E3))
                        .method_10852(OverlayTexts.makeOverlayText(String.format(" x%.2f", scaling.getTotalEHPScaling(allInActive)), 0xD1A2F2))
        );

        return textBlock;
    }

    /**
     * Builds a fixed run in the same shape exportLootrunToJsonData writes. The beacon arrays are
     * indexed in BeaconType.values() order, and their 15 entries match the 15 types the exhaustive
     * colour switch covers.
     */
    public static JsonObject sampleLootrunJson() {
        JsonObject data = new JsonObject();

        JsonObject offBeacons = new JsonObject();
        JsonObject vibrencies = new JsonObject();
        JsonObject takenBeacons = new JsonObject();
        JsonObject offeredBeaconsData = new JsonObject();

        int[] taken = new int[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        };
        int[] offered = new int[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        };
        boolean[] vibrant = new boolean[]{
                false,
                true,
                true,
                false,
                false,
                true,
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
        };
        int[] data_ = new int[]{
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
        };

        int counter = 0;
        for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
            offBeacons.addProperty(beaconType.name(), offered[counter]);
            vibrencies.addProperty(beaconType.name(), vibrant[counter]);
            takenBeacons.addProperty(beaconType.name(), taken[counter]);
            offeredBeaconsData.addProperty(beaconType.name(), data_[counter]);
            counter++;
        }

        List<Curse> curses = new ArrayList<>();
        // Each of the 42 iterations adds one DMG 5 and one HP 10 challenge modifier. It also adds
        // HP 30 for i below 9, DMG 25 for 9 to 15, RES 5 for 16 to 22, RADPOW 1 for 23 to 26 and
        // RADCHN 2.5 for 27 to 29. That gives 84 modifiers and 30 curses.
        for (int i = 0; i < 42; i++) {
            curses.add(new Curse(Curse.CurseType.DMG, true, 5));
            curses.add(new Curse(Curse.CurseType.HP, true, 10));
            if (i < 9) {
                curses.add(new Curse(Curse.CurseType.HP, false, 30));
            } else if (i < 16) {
                curses.add(new Curse(Curse.CurseType.DMG, false, 25));
            } else if (i < 23) {
                curses.add(new Curse(Curse.CurseType.RES, false, 5));
            } else if (i < 27) {
                curses.add(new Curse(Curse.CurseType.RADPOW, false, 1));
            } else if (i < 30) {
                curses.add(new Curse(Curse.CurseType.RADCHN, false, 2.5));
            }
        }

        JsonArray curseArray = new JsonArray();
        for (Curse curse : curses) {
            JsonObject curseJson = new JsonObject();
            curseJson.addProperty("isChalModifier", curse.isChalModifier());
            curseJson.addProperty("value", curse.getValue());
            curseJson.addProperty("type", curse.getType().name());
            curseArray.add(curseJson);
        }

        JsonArray orangeBeaconsArray = new JsonArray();
        ArrayList<Pair<Beacon, Integer>> oranges = new ArrayList<>();
        // A single vibrant orange with count 0, which the overlay shows as one challenge left.
        oranges.add(Pair.of(new Beacon(Beacon.BeaconType.ORANGE, true), 0));
        for (Pair<Beacon, Integer> orangeBeacon : oranges) {
            JsonObject orangeBeaconObj = new JsonObject();
            orangeBeaconObj.add("beacon", orangeBeacon.getLeft().toJson());
            orangeBeaconObj.addProperty("countRemaining", orangeBeacon.getRight());
            orangeBeaconsArray.add(orangeBeaconObj);
        }

        JsonObject currentChallengeDataObj = new JsonObject();
        currentChallengeDataObj.addProperty("beaconType", Beacon.BeaconType.NONE.name());
        currentChallengeDataObj.addProperty("data", -1);

        JsonArray completedMissionsArray = new JsonArray();
        JsonArray completedTrialsArray = new JsonArray();
        ArrayList<LootrunMission.MissionType> missions = new ArrayList<>();
        missions.add(LootrunMission.MissionType.MAT);
        missions.add(LootrunMission.MissionType.RITUAL);
        missions.add(LootrunMission.MissionType.PEACE);
        ArrayList<LootrunTrial.TrialType> trials = new ArrayList<>();
        trials.add(LootrunTrial.TrialType.ULTSAC);
        for (LootrunMission.MissionType missionType : missions) {
            completedMissionsArray.add(missionType.name());
        }
        for (LootrunTrial.TrialType trialType : trials) {
            completedTrialsArray.add(trialType.name());
        }

        data.addProperty("inLootrun", true);
        data.addProperty("paused", false);
        
        data.addProperty("type", "");
        data.addProperty("challengeCount", 42);
        data.addProperty("challengeFailCount", 0);
        data.addProperty("pullCount", 96);
        data.addProperty("rerollCount", 0);
        data.addProperty("sacrificeCount", 2);
        
        data.add("offeredBeacons", offBeacons);
        data.add("vibrancy", vibrencies);
        data.add("takenBeacons", takenBeacons);
        
        data.addProperty("closestBeacon", "BLUE");
        data.add("lastBeacon", new Beacon(Beacon.BeaconType.NONE, false).toJson());
        
        data.add("orangeBeacons", orangeBeaconsArray);
        data.addProperty("rainbowCount", 41);
        data.addProperty("redCount", 0);
        data.add("offeredBeaconsData", offeredBeaconsData);

        data.addProperty("inChallenge", false);
        data.add("currentChallenge", new LootrunChallenge(new Beacon(Beacon.BeaconType.NONE, false), 1).toJson());
        data.add("currentChallengeData", currentChallengeDataObj);

        // The current mission and trial use the getName form that the import reads with fromName.
        data.addProperty("currentMission", "Redemption");
        data.add("completedMissions", completedMissionsArray);
        data.addProperty("currentTrial", "All In");
        data.add("completedTrials", completedTrialsArray);

        data.addProperty("aquaModifier", 2);
        data.addProperty("dailyCount", 2);
        data.addProperty("sacPullCount", 0);

        data.add("curses", curseArray);

        data.addProperty("mono", false);
        data.addProperty("king", false);
        data.addProperty("dyingLight", false);
        data.addProperty("allInActive", false);
        data.addProperty("beleza", false);

        return data;
    }

    public int getTICKS_PER_UPDATE() {
        return TICKS_PER_UPDATE;
    }

    public int getMAX_CONFIDENCE() {
        return MAX_CONFIDENCE;
    }

    public boolean isInLootrun() {
        return inLootrun;
    }

    public boolean isPaused() {
        return paused;
    }

    public LootrunType getType() {
        return type;
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public int getChallengeFailCount() {
        return challengeFailCount;
    }

    public int getPullCount() {
        return pullCount;
    }

    public int getRerollCount() {
        return rerollCount;
    }

    public int getSacrificeCount() {
        return sacrificeCount;
    }

    /**
     * The map getters return the live maps, so edits through them change the tracking state
     * directly.
     */
    public HashMap<Beacon.BeaconType, Integer> getOfferedBeacons() {
        return offeredBeacons;
    }

    public HashMap<Beacon.BeaconType, Boolean> getVibrancy() {
        return vibrancy;
    }

    public HashMap<Beacon.BeaconType, Integer> getTakenBeacons() {
        return takenBeacons;
    }

    public ArrayList<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>> getTrackedBeacons() {
        return trackedBeacons;
    }

    public ArrayList<Pair<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge>> getBeaconOffersList() {
        return beaconOffersList;
    }

    public HashMap<Beacon.BeaconType, Boolean> getCurrentOffers() {
        return currentOffers;
    }

    public HashMap<Beacon.BeaconType, Boolean> getJustOffered() {
        return justOffered;
    }

    public Beacon getLastBeacon() {
        return lastBeacon;
    }

    public ArrayList<Pair<Beacon, Integer>> getOrangeBeacons() {
        return orangeBeacons;
    }

    public int getRainbowCount() {
        return rainbowCount;
    }

    public int getRedCount() {
        return redCount;
    }

    public HashMap<Beacon.BeaconType, Integer> getOfferedBeaconsData() {
        return offeredBeaconsData;
    }

    public Map<MarkerType, BeaconOffer> getBeaconOffers() {
        return beaconOffers;
    }

    public Map<class_8113.class_8123, BeaconOffer> getObscuredOffers() {
        return obscuredOffers;
    }

    public boolean isInChallenge() {
        return inChallenge;
    }

    public LootrunChallenge getCurrentChallenge() {
        return currentChallenge;
    }

    public Pair<Beacon.BeaconType, Integer> getCurrentChallengeData() {
        return currentChallengeData;
    }

    public LootrunMission.MissionType getCurrentMission() {
        return currentMission;
    }

    public ArrayList<LootrunMission.MissionType> getCompletedMissions() {
        return completedMissions;
    }

    public LootrunTrial.TrialType getCurrentTrial() {
        return currentTrial;
    }

    public ArrayList<LootrunTrial.TrialType> getCompletedTrials() {
        return completedTrials;
    }

    public int getAquaModifier() {
        return aquaModifier;
    }

    public List<Curse> getCurses() {
        return curses;
    }

    public Curse.Scaling getScaling() {
        return scaling;
    }

    public boolean isMono() {
        return mono;
    }

    public boolean isDyingLight() {
        return dyingLight;
    }

    public boolean isKing() {
        return king;
    }

    public boolean isAllInActive() {
        return allInActive;
    }

    public boolean isBeleza() {
        return beleza;
    }
    
    public long[] getMissionStartTimes() {
        return missionStartTimes;
    }
    
    public boolean isMissionPendingStart() {
        return missionPendingStart;
    }
    
    public long[] getTrialStartTimes() {
        return trialStartTimes;
    }
    
    public boolean isTrialPendingStart() {
        return trialPendingStart;
    }

    public boolean isChaosTriggered() {
        return chaosTriggered;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public int getSacPullCount() {
        return sacPullCount;
    }

    public boolean isBoonMenuOpened() {
        return boonMenuOpened;
    }

    public boolean isMissionMenuOpened() {
        return missionMenuOpened;
    }

    public boolean isTrialMenuOpened() {
        return trialMenuOpened;
    }

    public boolean isListeningForStats() {
        return listeningForStats;
    }

    public boolean isListeningForMissionEnd() {
        return listeningForMissionEnd;
    }

    public boolean isListeningForTrialEnd() {
        return listeningForTrialEnd;
    }

    public int getCompleted() {
        return completed;
    }

    public int getTotal() {
        return total;
    }

    public long getChallengeCompletedTime() {
        return challengeCompletedTime;
    }

    public int getTimer() {
        return timer;
    }

    public int getCurrentTriggerTime() {
        return currentTriggerTime;
    }

    public boolean isWarningActivated() {
        return warningActivated;
    }

    public double getWarningActivatedTime() {
        return warningActivatedTime;
    }

    public boolean isWarningSoundPlayed() {
        return warningSoundPlayed;
    }

    public boolean isWarningFinished() {
        return warningFinished;
    }

    /**
     * The setters assign the field and return this, so calls can be chained.
     */
    public Lootrun setInLootrun(boolean inLootrun) {
        this.inLootrun = inLootrun;
        return this;
    }

    public Lootrun setType(LootrunType type) {
        this.type = type;
        return this;
    }

    /**
     * Replaces the reference; the offers overlay reads whatever list is set here until the next
     * estimate pass swaps it.
     */
    public Lootrun setBeaconOffersList(ArrayList<Pair<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge>> beaconOffersList) {
        this.beaconOffersList = beaconOffersList;
        return this;
    }

    /**
     * The given list becomes the field itself. completedChallenge later replaces it with a new,
     * sorted list.
     */
    public Lootrun setOrangeBeacons(ArrayList<Pair<Beacon, Integer>> orangeBeacons) {
        this.orangeBeacons = orangeBeacons;
        return this;
    }

    public Lootrun setRainbowCount(int rainbowCount) {
        this.rainbowCount = rainbowCount;
        return this;
    }

    public Lootrun setRedCount(int redCount) {
        this.redCount = redCount;
        return this;
    }

    public Lootrun setAquaModifier(int aquaModifier) {
        this.aquaModifier = aquaModifier;
        return this;
    }

    public Lootrun setChaosTriggered(boolean chaosTriggered) {
        this.chaosTriggered = chaosTriggered;
        return this;
    }

    public Lootrun setDailyCount(int dailyCount) {
        this.dailyCount = dailyCount;
        return this;
    }

    public Lootrun setSacPullCount(int sacPullCount) {
        this.sacPullCount = sacPullCount;
        return this;
    }

    public Lootrun setListeningForStats(boolean listeningForStats) {
        this.listeningForStats = listeningForStats;
        return this;
    }

    public Lootrun setListeningForMissionEnd(boolean listeningForMissionEnd) {
        this.listeningForMissionEnd = listeningForMissionEnd;
        return this;
    }

    public Lootrun setListeningForTrialEnd(boolean listeningForTrialEnd) {
        this.listeningForTrialEnd = listeningForTrialEnd;
        return this;
    }

    public Lootrun setCompleted(int completed) {
        this.completed = completed;
        return this;
    }

    public Lootrun setTotal(int total) {
        this.total = total;
        return this;
    }

    public Lootrun setChallengeCompletedTime(long challengeCompletedTime) {
        this.challengeCompletedTime = challengeCompletedTime;
        return this;
    }

    public Lootrun setTimer(int timer) {
        this.timer = timer;
        return this;
    }

    public Lootrun setCurrentTriggerTime(int currentTriggerTime) {
        this.currentTriggerTime = currentTriggerTime;
        return this;
    }

    public Lootrun setWarningActivated(boolean warningActivated) {
        this.warningActivated = warningActivated;
        return this;
    }

    public Lootrun setWarningActivatedTime(double warningActivatedTime) {
        this.warningActivatedTime = warningActivatedTime;
        return this;
    }

    public Lootrun setWarningSoundPlayed(boolean warningSoundPlayed) {
        this.warningSoundPlayed = warningSoundPlayed;
        return this;
    }

    public Lootrun setWarningFinished(boolean warningFinished) {
        this.warningFinished = warningFinished;
        return this;
    }

    /**
     * The stabilized challenge guess for one marker. redoBeaconChallengeEstimatedLocations mutates
     * both fields in place, and the entries are dropped when offers reset or a challenge starts.
     */
    private static class BeaconOffer {
        LootrunChallenge.CampChallenge current;
        int confidence;

        BeaconOffer(LootrunChallenge.CampChallenge current, int confidence) {
            this.current = current;
            this.confidence = confidence;
        }
    }
}
