/*
 * Tracks the live gathering session from node-maturation events and predicts how far the current
 * character is from a profession level-up. Each matured node marks gathering as active, adds its
 * XP to a rolling window, posts a gathered-item event for successful nodes and updates the current
 * character's cache. A stop task is rescheduled on every node, so StopGathering is posted only
 * after the tracker's strictness delay passes with no further node. A change of gathering type or
 * of character ends the session at once. Predictions combine the rolling XP window, lifetime
 * totals and fails from the stats manager, and remaining XP from the character cache.
 */
package com.welraro.wynncraft.professions.gathering;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.professions.GatheringStatTrackerFeature;
import com.welraro.service.Services;
import com.welraro.util.general.LogUtils;
import com.welraro.util.math.RollingStats;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.WynncraftCharacter;
import com.welraro.wynncraft.character.cache.CharacterCache;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.professions.constant.ProfessionConstants;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.events.ProfessionEvents;
import com.welraro.wynncraft.professions.gathering.data.GatheringStatsManager;
import com.welraro.wynncraft.professions.gathering.session.GatheringSessionManager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class GatheringState extends WynncraftState {
    private static final Logger LOGGER = LogUtils.getLogger("Gathering State");
    
    /**
     * DATA supplies the lifetime material and fail totals used by successRate;
     * GatheringStatsManager fills it from its own NodeMature handler.
     */
    public final GatheringStatsManager DATA = DataManagers.GATHERING;
    public final GatheringSessionManager SESSIONS = DataManagers.GATHERING_SESSION;
    
    /**
     * Holds one XP sample per matured node, failed nodes included, for all gathering types
     * together; it is cleared when the material changes or the character changes.
     */
    private final RollingStats xpPerNodeStats = new RollingStats();
    
    /**
     * True between startGathering and stopGathering; currentGatheringType is null whenever this is
     * false, while latestGatheringType keeps the last type even after a stop.
     */
    private boolean gathering = false;
    /**
     * At most one stop task is pending, because each new schedule cancels the previous one first.
     */
    private ScheduledFuture<Void> stopGatheringFuture;
    
    private GatheringMaterial.Item latestItem;
    private GatheringType latestGatheringType, currentGatheringType;
    
    public long getTotalMaterial(GatheringType type) {
        return DATA.getTotalMaterial(type);
    }
    
    public long getTotalFails(GatheringType type) {
        return DATA.getTotalFails(type);
    }
    
    private void gainedXp(GatheringType type, long xp) {
        xpPerNodeStats.add(xp);
    }
    
    private void gatheredItem(GatheringMaterial.Item item) {
        // A change of material restarts the XP window, so the average covers only the current
        // material streak.
        if (!item.sameMaterial(latestItem)) {
            xpPerNodeStats.clear();
        }
        
        // The event carries both the new and the previous item, so it has to be posted before
        // latestItem is overwritten.
        Welraro.postEvent(new ProfessionEvents.GatheredItem(item, latestItem));
        
        latestItem = item;
    }
    
    private void failedNode(GatheringType type) { }
    
    /**
     * Gives the fraction of gathered material that was not a fail, or 1.0 when nothing has been
     * gathered, which avoids dividing by zero; for example 200 material and 10 fails gives 190 /
     * 200 = 0.95.
     */
    public double successRate(GatheringType type) {
        double totalMat = getTotalMaterial(type);
        return totalMat == 0 ? 1.0 : (totalMat - getTotalFails(type)) / totalMat;
    }
    
    /**
     * Divides the XP still needed by the expected XP per node, which is the average XP scaled by
     * the success rate. For example, 1000 XP needed with a 50 XP average and a 0.8 rate gives 1000
     * / 40 = 25 nodes. The method returns -1 when there is no character cache.
     */
    public double predictLvlUpNodesNeeded(GatheringType type) {
        long xpNeeded = getLvlUpXpNeeded(type);
        return xpNeeded > -1 ? xpNeeded / (xpPerNodeStats.getAverage() * successRate(type)) : -1;
    }
    
    /**
     * Divides the XP still needed by the rolling XP rate per minute; for example, 600 XP needed at
     * 120 XP per minute gives 5 minutes, and the method returns -1 when there is no character
     * cache.
     */
    public double predictLvlUpMinsNeeded(GatheringType type) {
        long xpNeeded = getLvlUpXpNeeded(type);
        return xpNeeded > -1 ? xpNeeded / xpPerNodeStats.per(TimeUnit.MINUTES) : -1;
    }
    
    /**
     * Reads the character's stored XP for the type, using 0 when there is no entry, and asks
     * ProfessionConstants for the XP still needed; -1 means there is no current cache, and both
     * predictors pass that value on.
     */
    private long getLvlUpXpNeeded(GatheringType type) {
        CharacterCache cache = Wynncraft.character.getCurrentCharacterCache();
        if (cache != null) {
            Long xp = cache.gathering.getOrDefault(type, (long) 0);
            return ProfessionConstants.xpNeededLevelUp(xp);
        }
        return -1;
    }
    
    private void scheduleStopGathering(GatheringType type, long milliDelay) {
        // cancel(false) drops a pending stop without interrupting one that is already running, so
        // each node pushes the deadline back.
        if (stopGatheringFuture != null) stopGatheringFuture.cancel(false);
        stopGatheringFuture = Services.scheduler.schedule(() -> {
            stopGathering(type);
            return null;
        }, milliDelay, TimeUnit.MILLISECONDS);
    }
    
    /**
     * A character switch clears the XP window and ends any session at once; the pending stop is
     * cancelled first so it does not post a second StopGathering later.
     */
    @EventHandler(phase = Phase.POST)
    public void onCharacterChange(CharacterChangeEvent event) {
        xpPerNodeStats.clear();
        if (latestGatheringType != null) {
            if (stopGatheringFuture != null) stopGatheringFuture.cancel(true);
            stopGathering(latestGatheringType);
        }
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    public void onNodeMature(ProfessionEvents.NodeMature event) {
        GatheringNode node = event.getNode();
        // Catches everything, so a failure in any step is logged with the node and does not escape
        // the handler.
        try {
            updateGatheringStatus(node.getGatheringType());
            gainedXp(node.getGatheringType(), node.getXp());
            
            if (!node.isFailed()) {
                gatheredItem(node.getMaterialItem());
            } else {
                failedNode(node.getGatheringType());
            }
            
            WynncraftCharacter character = Wynncraft.character.getCurrentCharacter();
            if (character != null) {
                // The per-character cache is looked up by short id and is skipped quietly when
                // there is no character or no cache.
                CharacterCache cache = Wynncraft.character.CACHE.getCharacterCache(character.shortId());
                if (cache != null) {
                    cache.gathering.onNodeMature(node);
                }
            }
        } catch (Throwable t) {
            LOGGER.error("Error handling node maturation, node: {}", node, t);
        }
    }
    
    private void updateGatheringStatus(GatheringType type) {
        // The previous type is stopped first, which clears gathering, so the check below then
        // starts the new type. For example, going from mining to woodcutting posts StopGathering
        // for mining and then StartGathering for woodcutting.
        if (type != latestGatheringType && latestGatheringType != null) {
            stopGathering(latestGatheringType);
        }
        
        if (!gathering) {
            startGathering(type);
        }
        
        // The strictness duration serves as the idle timeout; each node restarts it.
        scheduleStopGathering(type, GatheringStatTrackerFeature.getTrackerTimerStrictness().toMillis());
        
        latestGatheringType = type;
    }
    
    private void startGathering(GatheringType gatheringType) {
        gathering = true;
        currentGatheringType = gatheringType;
        // GatheringStatsManager listens for this event to start the per-type timer.
        Welraro.postEvent(new ProfessionEvents.StartGathering(gatheringType));
    }
    
    private void stopGathering(GatheringType gatheringType) {
        gathering = false;
        currentGatheringType = null;
        // GatheringStatsManager listens for this event to stop the per-type timer and the running
        // item timer.
        Welraro.postEvent(new ProfessionEvents.StopGathering(gatheringType));
    }
    
    public RollingStats getXpPerNodeStats() {
        return xpPerNodeStats;
    }
    
    public boolean isGathering() {
        return gathering;
    }
    
    public GatheringMaterial.Item getLatestItem() {
        return latestItem;
    }
    
    public GatheringType getLatestGatheringType() {
        return latestGatheringType;
    }
    
    public GatheringType getCurrentGatheringType() {
        return currentGatheringType;
    }
}
