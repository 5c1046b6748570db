/*
 * Keeps persistent raid statistics in welraro/raid/statistics.json, fed by RaidEvents handlers.
 * Each handler builds a throwaway RaidStatNode holding one increment and passes it to addDataNode,
 * while the public getters read the inherited overall node. Completion count and SR come from End,
 * timing comes from ParsedEndMsg, and emeralds come from RewardTaken, so one finished raid reaches
 * the store through separate calls. Best and worst times live in their own millisecond maps,
 * outside the node.
 */
package com.welraro.wynncraft.raid.data;

import com.welraro.core.event.EventHandler;
import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.manager.statistic.StatisticsDataManager;
import com.welraro.core.persistent.setting.LongDataSetting;
import com.welraro.wynncraft.emerald.EmeraldCurrency;
import com.welraro.wynncraft.raid.RaidEndData;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

public class RaidStatisticManager extends StatisticsDataManager<RaidStatNode> {
    private final MapDataField<WynnRaid, Long> best =
            addField(new MapDataField<>("bestTime", new LongDataSetting()));
    private final MapDataField<WynnRaid, Long> worst =
            addField(new MapDataField<>("worstTime", new LongDataSetting()));

    protected RaidStatisticManager() {
        super(Path.of("welraro", "raid/statistics.json"), new RaidStatNode());
    }

    @Override
    protected void onInitialize() {
        load();
        save();
    }

    /* Data getters */

    public int getCompletions(WynnRaid raid) {
        return overall.getCompletions(raid);
    }

    public int getFails(WynnRaid raid) {
        return overall.getFails(raid);
    }

    public int getSrGained(WynnRaid raid) {
        return overall.getSrGained(raid);
    }

    public EmeraldCurrency getEmeraldsGained(WynnRaid raid) {
        return overall.getEmeraldsGained(raid);
    }

    public @Nullable Duration getBestTime(WynnRaid raid) {
        // Returns null when no time was recorded for the raid; otherwise it turns the stored
        // milliseconds back into a Duration.
        return Optional.ofNullable(best.getValue(raid)).map(Duration::ofMillis).orElse(null);
    }

    public @Nullable Duration getWorstTime(WynnRaid raid) {
        return Optional.ofNullable(worst.getValue(raid)).map(Duration::ofMillis).orElse(null);
    }

    public @Nullable Duration getAverageTime(WynnRaid raid) {
        return overall.getAverageCompletionTime(raid);
    }

    /* Callbacks */

    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
        // Only COMPLETED and FAILED record anything; any other reason passes through the switch
        // with no effect.
        switch (event.getReason()) {
            case COMPLETED -> raidCompleted(event.getContext(), event.getRaid().getGainedSr());
            case FAILED -> raidFailed(event.getContext());
        }
    }

    @EventHandler
    public void onParsedEnd(RaidEvents.ParsedEndMsg event) {
        RaidEndData data = event.getEndData();
        WynnRaid raid = event.getLastRaid().getContext();
        // Failed runs, and end messages without a parsed duration, leave all timings untouched.
        if (!data.isFail()) {
            Duration duration = data.getDuration();
            if (duration != null)
                completedWithTime(raid, duration);
        }
    }

    @EventHandler
    public void onTookRewards(RaidEvents.RewardTaken event) {
        tookEmeralds(event.getLastRaid().getContext(), event.getReward().getEmeralds());
    }

    /* Data handlers */

    private synchronized void raidCompleted(WynnRaid raid, int sr) {
        // The SR gained is recorded in the same node as the completion.
        addDataNode(new RaidStatNode().completedRaid(raid).gainedSr(raid, sr));
    }

    private synchronized void raidFailed(WynnRaid raid) {
        addDataNode(new RaidStatNode().failedRaid(raid));
    }

    /**
     * Synchronized like the other handlers, so the node add and the read-compare-put on best and
     * worst cannot interleave with another synchronized call on this manager.
     */
    public synchronized void completedWithTime(WynnRaid raid, Duration duration) {
        addDataNode(new RaidStatNode().completedWithTime(raid, duration));
        long millis = duration.toMillis();
        // Defaulting to millis means the first time for a raid sets both best and worst. Example:
        // best 300000 and new 280000 give -20000 ≤ 0, so best becomes 280000; against a worst of
        // 300000 the result -20000 is not ≥ 0, so worst stays. A tie rewrites the same value.
        if (millis - best.getOrDefault(raid, millis) <= 0L)
            best.put(raid, millis);
        if (millis - worst.getOrDefault(raid, millis) >= 0L)
            worst.put(raid, millis);
    }

    private synchronized void tookEmeralds(WynnRaid raid, EmeraldCurrency emeralds) {
        addDataNode(new RaidStatNode().tookEmeralds(raid, emeralds));
    }
}
