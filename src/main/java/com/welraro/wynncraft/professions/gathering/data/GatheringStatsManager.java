/*
 * Persists gathering statistics under welraro/gathering/statistics.json and keeps per-type
 * material totals in memory. Each NodeMature event adds a small data node for the XP and the fail
 * or item, counts the node as destroyed, and switches the running per-item timer to the new item's
 * normalized form. StartGathering and StopGathering events start and stop a timer per gathering
 * type, and a stop also halts the current item timer. The totalGathered map is rebuilt from the
 * stored data nodes at initialization and grows with each gathered item. The methods that change
 * these statistics are synchronized.
 */
package com.welraro.wynncraft.professions.gathering.data;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.field.utils.TimerField;
import com.welraro.core.persistent.manager.statistic.StatisticsDataManager;
import com.welraro.core.persistent.setting.IntegerDataSetting;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.events.ProfessionEvents;
import com.welraro.wynncraft.professions.gathering.GatheringNode;

import java.nio.file.Path;
import java.time.Duration;
import java.util.EnumMap;

import org.jspecify.annotations.Nullable;

public class GatheringStatsManager extends StatisticsDataManager<GatheringDataNode> {
    /**
     * Holds one timer per gathering type, created on first use by the start and stop handlers.
     */
    private final DynamicMapDataField<GatheringType, TimerField> typeTimers = addField(
            new DynamicMapDataField<>("timers", new TimerField(""))
    );
    
    /**
     * Keyed by normalized item, so variants of one material share a single timer and a single set
     * of per-tier counts.
     */
    private final DynamicMapDataField<GatheringMaterial.Item, StaticItemField> items = addField(
            new DynamicMapDataField<>("items", new StaticItemField())
    );
    
    /**
     * Counts every matured node per type, failed ones included.
     */
    private final MapDataField<GatheringType, Integer> nodesDestroyed = addField(
            new MapDataField<>("nodesDestroyed", new IntegerDataSetting())
    );
    
    /**
     * Holds derived per-type sums of gathered counts; the map is not a stored field and is rebuilt
     * by onInitialize.
     */
    private final EnumMap<GatheringType, Integer> totalGathered = new EnumMap<>(GatheringType.class);
    
    /**
     * Holds the normalized item whose timer was last started, so a later item or a stop can stop
     * that timer; it is null until the first item is gathered.
     */
    private GatheringMaterial.@Nullable Item lastNormalizedItem = null;
    
    @Override
    protected boolean updateLastModifiedOnDirty() {
        return false;
    }
    
    public long getLastActivity() {
        return getLastModified();
    }
    
    protected GatheringStatsManager() {
        super(Path.of("welraro", "gathering/statistics.json"), new GatheringDataNode());
    }

    @Override
    protected void onInitialize() {
        // The data is loaded before the totals are rebuilt from dataNodes, and the save writes the
        // loaded state straight back.
        load();
        save();
        
        // Sums every stored node's gathered count per type; for example, two nodes holding 5 and 7
        // for one type give a total of 12.
        for (String key : dataNodes.keySet()) {
            GatheringDataNode node = dataNodes.getInstanceStr(key);
            for (GatheringType type : GatheringType.values()) {
                updateGatheredMap(type, node.getGathered(type));
            }
        }
    }
    
    private synchronized void updateGatheredMap(GatheringType type, int count) {
        // merge inserts the count for a new type or adds it to the existing sum.
        totalGathered.merge(type, count, Integer::sum);
    }
    
    private synchronized void gainedXp(GatheringType type, Long xp) {
        // Each event becomes a fresh data node passed to addDataNode; getTotalFails reads the
        // overall record that these data nodes feed.
        addDataNode(new GatheringDataNode().gainedXp(type, xp));
    }
    
    private synchronized void failedNode(GatheringType type) {
        addDataNode(new GatheringDataNode().failedNode(type, 1));
    }
    
    private synchronized void gatheredItem(GatheringMaterial.Item item) {
        addDataNode(new GatheringDataNode().gatheredItem(item));
        // The total is raised by the item's count, while the per-tier record below rises by 1 per
        // node.
        updateGatheredMap(item.getMaterial().getGatheringType(), item.getCount());
        // The previous item's timer is stopped before the new one starts; when both normalize to
        // the same record, this stops and restarts the same timer.
        if (lastNormalizedItem != null) {
            items.addOrGetInstance(lastNormalizedItem).timer.stop();
        }
        lastNormalizedItem = item.normalized();
        StaticItemField field = items.addOrGetInstance(lastNormalizedItem);
        field.timer.start();
        // For example, three tier-3 nodes of one material leave count[THREE] at 3, whatever the
        // item counts were.
        field.count.merge(item.getTier(), 1, Integer::sum);
    }
    
    private synchronized void nodeDestroyed(GatheringType type) {
        nodesDestroyed.merge(type, 1, Integer::sum);
    }
    
    public long getTotalMaterial(GatheringType type) {
        return totalGathered.getOrDefault(type, 0);
    }

    public int getTotalNodes(GatheringType type) {
        return nodesDestroyed.getOrDefault(type, 0);
    }

    public int getTotalFails(GatheringType type) {
        return overall.fails.getOrDefault(type, 0);
    }
    
    public int getMaterialGathered(
        GatheringMaterial mat, GatheringMaterial.Type type, GatheringMaterial.Tier tier
    ) {
        // Builds an Item of mat from the given type and tier and looks up its gathered count in
        // the overall record.
        return overall.getGathered(mat.new Item(type, tier));
    }
    
    /**
     * Retrieves the time spent gathering with the specified type.
     *
     * @param type The gathering type of the resources.
     * @return The time spent gathering the item type.
     */
    public Duration getTimeSpent(GatheringType type) {
        if (typeTimers.hasInstance(type)) {
            return typeTimers.getInstance(type).getDuration();
        }
        return Duration.ZERO;
    }
    
    /**
     * Retrieves the time spent gathering Resources under the same specified
     * normalized item, see {@link GatheringMaterial.Item#normalized()}.
     *
     * @param item The item of the material.
     * @return The total time spent gathering similar items as the provided one.
     */
    public Duration getTimeSpent(GatheringMaterial.Item item) {
        // Normalizing first makes any variant map to the record that gatheredItem wrote.
        item = item.normalized();
        if (items.hasInstance(item)) {
            return items.getInstance(item).timer.getDuration();
        }
        return Duration.ZERO;
    }
    
    /**
     * Retrieves the time spent gathering Resources under the same specified
     * normalized item, see {@link GatheringMaterial.Item#normalized()}, divided
     * by the number of Tier 3 Resources gathered for that item.
     * Returns null if the item has no record or no Tier 3 Resources were gathered.
     *
     * @param item The item of the material.
     * @return The time spent per Tier 3 Resource of similar items as the provided one.
     */
    public @Nullable Duration getTimePerTierThree(GatheringMaterial.Item item) {
        item = item.normalized();
        if (!items.hasInstance(item)) return null;
        StaticItemField field = items.getInstance(item);
        Integer t3s = field.count.getValue(GatheringMaterial.Tier.THREE);
        // A missing or zero tier-3 count returns null, which avoids dividing by zero.
        if (t3s == null || t3s == 0) return null;
        // Integer division truncates; for example, 600000 ms of timer over 4 tier-3 nodes gives
        // 150000 ms per node.
        return Duration.ofMillis(field.timer.getDuration().toMillis() / t3s);
    }
    
    @EventHandler(phase = Phase.POST, priority = EventPriority.HIGHEST)
    public void onNode(ProfessionEvents.NodeMature event) {
        GatheringNode node = event.getNode();
        GatheringType type = node.getGatheringType();
        
        // XP and the node count are recorded for every node, and only then is the node split into
        // fail or item.
        gainedXp(type, (long) node.getXp());
        nodeDestroyed(type);
        
        if (node.isFailed()) {
            failedNode(type);
        } else {
            gatheredItem(node.getMaterialItem());
        }
        
        // Called once after all the field updates for this node.
        modified();
    }
    
    @EventHandler
    public void startGathering(ProfessionEvents.StartGathering event) {
        typeTimers.addOrGetInstance(event.getType()).start();
    }
    
    @EventHandler
    public void stopGathering(ProfessionEvents.StopGathering event) {
        // The item timer is stopped as well, so idle time after a session is not counted for that
        // item; lastNormalizedItem is kept, so it is stopped again on the next item.
        typeTimers.addOrGetInstance(event.getType()).stop();
        if (lastNormalizedItem != null) {
            items.addOrGetInstance(lastNormalizedItem).timer.stop();
        }
    }

    /**
     * Holds the stored record for one normalized item: a timer and a map of node counts per tier.
     */
    private static class StaticItemField extends ParentMapDataField<String> {
        TimerField timer = addField(new TimerField("timer"));
        MapDataField<GatheringMaterial.Tier, Integer> count = addField(
                new MapDataField<>("count", new IntegerDataSetting())
        );

        public StaticItemField() {
            super("");
        }

        @Override
        public StaticItemField clone() {
            return new StaticItemField();
        }
    }
}
