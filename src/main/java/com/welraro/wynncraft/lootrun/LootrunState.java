package com.welraro.wynncraft.lootrun;

import com.google.gson.JsonElement;
import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.persistent.lootrun.LootrunData;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.util.general.LogUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The lootruns of the player's characters, keyed by character (short id): a lootrun pauses when the player leaves
 * its character and goes on when they come back.
 * <p>
 * The {@link LootrunEvents} are applied to the current {@link Lootrun} here and every change is saved to
 * {@code welraro/lootrun/lootruns.json}; whatever reads the game's messages posts those events.
 */
public class LootrunState extends WynncraftState {
    private static final Logger LOGGER = LogUtils.getLogger(LootrunState.class);

    private final Map<String, Lootrun> lootruns = new HashMap<>();
    @Nullable
    private String currentId;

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
        if (lootrun != null) lootrun.challengeStart(); // saves itself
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
}
