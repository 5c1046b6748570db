/*
 * Holds raid counters keyed by WynnRaid: completions, fails, SR gained, emeralds taken, and an
 * average of completion times. RaidStatisticManager builds a fresh node for each event, records
 * one increment through the package-private chainable mutators, and hands the node on. merge then
 * adds another node's maps into this one, summing the integer counters and combining the averages
 * with AverageField::merge. The getters return zero for a raid that has no entry.
 */
package com.welraro.wynncraft.raid.data;

import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.field.utils.AverageField;
import com.welraro.core.persistent.manager.statistic.StatisticDataNode;
import com.welraro.core.persistent.setting.IntegerDataSetting;
import com.welraro.wynncraft.emerald.EmeraldCurrency;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.time.Duration;
import java.util.function.BiFunction;

import org.jspecify.annotations.Nullable;

public class RaidStatNode extends ParentMapDataField<String> implements StatisticDataNode<RaidStatNode> {
    /**
     * Each map keeps a running total per raid, and a raid gets a key only once something is
     * recorded for it.
     */
    private final MapDataField<WynnRaid, Integer> completions =
            addField(new MapDataField<>("completions", new IntegerDataSetting()));
    private final MapDataField<WynnRaid, Integer> fails =
            addField(new MapDataField<>("fails", new IntegerDataSetting()));
    private final MapDataField<WynnRaid, Integer> sr =
            addField(new MapDataField<>("sr", new IntegerDataSetting()));
    private final MapDataField<WynnRaid, Integer> emeralds =
            addField(new MapDataField<>("emeralds", new IntegerDataSetting()));
    /**
     * The AverageField for a raid is created on demand by addOrGetInstance when its first time is
     * entered.
     */
    private final DynamicMapDataField<WynnRaid, AverageField> compTime =
            addField(new DynamicMapDataField<>("compTime", new AverageField("")));

    public RaidStatNode() {
        super("");
    }

    public int getCompletions(WynnRaid raid) {
        return completions.getOrDefault(raid, 0);
    }

    public int getFails(WynnRaid raid) {
        return fails.getOrDefault(raid, 0);
    }

    public int getSrGained(WynnRaid raid) {
        return sr.getOrDefault(raid, 0);
    }

    /**
     * Wraps the summed integer amount, so a raid with no recorded emeralds yields an amount of 0.
     */
    public EmeraldCurrency getEmeraldsGained(WynnRaid raid) {
        return new EmeraldCurrency(emeralds.getOrDefault(raid, 0));
    }

    /**
     * Returns null when no time was ever entered for the raid. Otherwise the average is cast to
     * long milliseconds, so any fractional part is dropped.
     */
    public @Nullable Duration getAverageCompletionTime(WynnRaid raid) {
        AverageField field = compTime.getInstance(raid);
        if (field == null)
            return null;

        return Duration.ofMillis((long) field.getAverage());
    }

    RaidStatNode completedRaid(WynnRaid raid) {
        // Adds 1 to the raid's count, or inserts 1 when the raid has no count yet. It returns this
        // so calls can chain, as in completedRaid(raid).gainedSr(raid, sr).
        completions.merge(raid, 1, Integer::sum);
        return this;
    }

    RaidStatNode failedRaid(WynnRaid raid) {
        fails.merge(raid, 1, Integer::sum);
        return this;
    }

    RaidStatNode gainedSr(WynnRaid raid, int sr) {
        this.sr.merge(raid, sr, Integer::sum);
        return this;
    }

    RaidStatNode tookEmeralds(WynnRaid raid, EmeraldCurrency emeralds) {
        this.emeralds.merge(raid, emeralds.getAmount(), Integer::sum);
        return this;
    }

    /**
     * Enters the duration as milliseconds; for example, 2m05s enters 125000.
     */
    RaidStatNode completedWithTime(WynnRaid raid, Duration time) {
        this.compTime.addOrGetInstance(raid).entry(time.toMillis());
        return this;
    }

    @Override
    public void merge(RaidStatNode target) {
        completions.merge(target.completions, Integer::sum);
        fails.merge(target.fails, Integer::sum);
        sr.merge(target.sr, Integer::sum);
        emeralds.merge(target.emeralds, Integer::sum);
        compTime.merge(target.compTime, (BiFunction<AverageField, AverageField, AverageField>) AverageField::merge);
    }

    @Override
    public ParentMapDataField<String> clone() {
        return new RaidStatNode();
    }
}
