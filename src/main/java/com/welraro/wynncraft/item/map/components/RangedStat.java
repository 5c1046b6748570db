/*
 * Holds one item stat as an optional min/max range plus a raw base value, parsed from JSON nodes.
 * Its roll helpers turn the raw value into a map from true roll (0-based offsets above 30% or 70%)
 * to displayed value. That map feeds trueRoll, rollChances and RollThreshold. Most roll helpers
 * need raw set, and rollChances and trueRoll reject stats without a distinct min and max.
 */
package com.welraro.wynncraft.item.map.components;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tools.jackson.databind.JsonNode;

public class RangedStat {
    private final String statName;
    /**
     * min and max may both be null when the source gave only a raw value; raw is the base that
     * roll percentages scale.
     */
    public Integer min;
    public Integer max;
    public Integer raw;

    public RangedStat(String statName) {
        this.statName = statName;
    }

    public boolean isRanged() {
        return this.min != null && this.max != null;
    }

    /**
     * A stat missing either bound counts as fixed, so roll calculations refuse it.
     */
    public boolean isFixed() {
        if (!this.isRanged()) {
            return true;
        }
        return this.min.equals(this.max);
    }

    public boolean isInverted() {
        if (!this.isRanged()) {
            return false;
        }
        return this.min > this.max;
    }

    public boolean isPositive() {
        return this.raw >= 0;
    }

    /**
     * Acts as an exclusive-or: a negative raw is a buff only when the stat type inverts buffs, and
     * a null type never inverts. raw must be non-null.
     */
    public boolean isBuff(StatType stat) {
        boolean positive = this.isPositive();
        boolean invert = stat != null && stat.isInvertBuff();
        return (positive && !invert) || (!positive && invert); 
    }

    public String getRangedString() {
        // Ranged output keeps the stored order, so an inverted stat prints as "max-min" of its
        // stored fields.
        if (this.isRanged()) return String.format("%s-%s", this.min, this.max);
        else return String.valueOf(this.raw);
    }

    @JsonCreator
    public static RangedStat fromNode(JsonNode value) {
        return fromNode(null, value);
    }

    /**
     * A bare integer sets only raw; an object fills min, raw and max separately, leaving any
     * missing or non-integer field null.
     */
    public static RangedStat fromNode(String key, JsonNode value) {
        RangedStat stats = new RangedStat(key);
        if (value.isInt()) {
            stats.raw = value.intValue();
        } else if (value.isObject()) {
            stats.min = value.has("min") && value.get("min").isInt() ? value.get("min").intValue() : null;
            stats.raw = value.has("raw") && value.get("raw").isInt() ? value.get("raw").intValue() : null;
            stats.max = value.has("max") && value.get("max").isInt() ? value.get("max").intValue() : null;
        }
        // swap max and min for damage from mobs (higher is bad for this stat)
        if ("damageFromMobs".equals(key) && stats.min != null && stats.max != null && stats.max > stats.min) {
            Integer min = stats.min;
            stats.min = stats.max;
            stats.max = min;
        }
        return stats;
    }

    public static RangedStat calculateFromNode(String key, JsonNode value, float bottom, float top) {
        RangedStat stats = new RangedStat(key);
        if (value.isInt()) {
            stats.raw = value.intValue();
        } else if (value.isObject()) {
            stats.min = value.has("min") && value.get("min").isInt() ? value.get("min").intValue() : null;
            stats.raw = value.has("raw") && value.get("raw").isInt() ? value.get("raw").intValue() : null;
            stats.max = value.has("max") && value.get("max").isInt() ? value.get("max").intValue() : null;
        }
        // For a ranged stat the stored bounds are replaced by scaled raw values, e.g. raw 10,
        // bottom 0.3, top 1.3 gives min 3, max 13.
        if (!stats.isFixed()) {
            stats.min = Math.round(stats.raw * bottom);
            stats.max = Math.round(stats.raw * top);
        }
        return stats;
    }

    public static List<RangedStat> fromNodes(JsonNode root) {
        return fromNodes(root, false, 0, 0);
    }

    /**
     * Produces one stat per property of root, in iteration order; bottom and top are ignored
     * unless calculate is true.
     */
    public static List<RangedStat> fromNodes(JsonNode root, boolean calculate, float bottom, float top) {
        List<RangedStat> result = new ArrayList<>();
        for (Map.Entry<String, JsonNode> entry : root.properties()) {
            String key = entry.getKey();
            JsonNode value = entry.getValue();
            if (calculate) {
                result.add(RangedStat.calculateFromNode(key, value, bottom, top));
            } else {
                result.add(RangedStat.fromNode(key, value));
            }
        }
        return result;
    }

    // Negative spell cost stats and positive other stats can be amplified
    public boolean isAmplifiable() {
        // Requires non-null raw and statName; a raw of zero is never amplifiable.
        return (this.raw < 0 && this.statName.contains("SpellCost")) || (this.raw > 0 && !this.statName.contains("SpellCost"));
    }

    // All possible roll values (i.e. 0 to 100 or 0 to 60)
    public List<Integer> trueRollVals(StatType st) {
        // Buffs yield offsets 0..100 (101 values) and other stats 0..60 (61 values), since low is
        // 30 or 70.
        int high = 130; 
        int low = trueRollMin(st);
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i <= high - low; i++) {
            values.add(i);
        }
        return values;
    }

    public int trueRollMin(StatType st) {
        return (isBuff(st)) ? 30 : 70;
    }

    // Generates a mapping between true roll values (values are dictated by trueRollMin and high) and corresponding displayed value
    public Map<Integer,Integer> getRangeMap(StatType st) {
        int raw = this.getRaw();
        Map<Integer,Integer> rangeValsMap = new HashMap<>();
        List<Integer> rangeVals = trueRollVals(st);
        // The list length tells which floor was used: 101 entries means 30%, otherwise 70%.
        int min = (rangeVals.size() == 101) ? 30 : 70;
        for (int trueRoll : rangeVals) {
            // Example: raw 10 with a 30% floor maps offset 0 to round(3.0)=3 and offset 100 to 13.
            double mult = (double) (trueRoll + min) / 100.0;
            int val = (int) Math.round(raw * mult);
            rangeValsMap.put(trueRoll, val);
        }
        return rangeValsMap;
    }

    // Calculates the chances that the roll increases, decreases or is perfect for the provided current displayed value
    public RollChances rollChances(StatType st, int currentVal, int ampTier, boolean isBuff, boolean isPerfect) throws IllegalArgumentException {
        if (this.isFixed()) {
            throw new IllegalArgumentException("Cannot compute roll chance with static stat");
        }
        // Ordering the bounds lets inverted stats pass the same range check.
        int numericMin = Math.min(min, max);
        int numericMax = Math.max(max, min);
        if (currentVal > numericMax || currentVal < numericMin) {
            throw new IllegalArgumentException("Test value must be within range of possible rolls");
        }
        Map<Integer,Integer> baseRangeMap = this.getRangeMap(st);
        Map<Integer,Integer> adjustedRangeMap = new HashMap<>(baseRangeMap);
        if (this.isAmplifiable()) {
            // Each tier adds 5% of the remaining distance to 100, e.g. tier 2 moves offset 40 to
            // 40+0.1*60=46 (truncated).
            double amp = 0.05 * ampTier;
            for (int trueRoll : baseRangeMap.keySet()) {
                int ampedTrueRoll = (int) (trueRoll + amp * (100 - trueRoll));
                adjustedRangeMap.put(trueRoll, baseRangeMap.get(ampedTrueRoll));
            }
        }
        int range = baseRangeMap.size();
        if (range == 0) {
            throw new IllegalArgumentException("Empty range map");
        }
        // For spell costs and mob damage the lowest displayed value is the best, so perfect and
        // defective swap ends.
        int perfectVal = (this.getStatName().contains("SpellCost") || this.getStatName().equals("damageFromMobs")) ? Collections.min(baseRangeMap.values()) : Collections.max(baseRangeMap.values());
        int defectiveVal = (this.getStatName().contains("SpellCost") || this.getStatName().equals("damageFromMobs")) ? Collections.max(baseRangeMap.values()) : Collections.min(baseRangeMap.values());
        long perfCount = adjustedRangeMap.values().stream().filter(val -> val == perfectVal).count();
        long defCount = adjustedRangeMap.values().stream().filter(val -> val == defectiveVal).count();
        // The perfect chance is the share of offsets whose amplified value lands on the best
        // displayed value.
        double perfect = (double) perfCount / range;
        TrueRollRange trr = this.trueRoll(st, currentVal, isPerfect);
        // below and above count the offsets outside the current roll's span. For example, with 101
        // offsets and span 40..42, below is 40 and above is 58, giving increase 58/101.
        int below = trr.getMin() - Collections.min(adjustedRangeMap.keySet());
        int above = Collections.max(adjustedRangeMap.keySet()) - trr.getMax();
        // For non-buffs a higher offset is worse, so the directions swap.
        if (!isBuff) {
            int temp = above;
            above = below;
            below = temp;
        }
        double increase = (double) above / range;
        double decrease = (double) below / range;

        return new RollChances(increase, decrease, perfect);
    }

    // Calculates the true roll range for a displayed value
    public TrueRollRange trueRoll(StatType st, int currentVal, boolean isPerfect) throws IllegalArgumentException {
        if (this.isFixed()) {
            throw new IllegalArgumentException("Cannot compute true roll with static stat");
        }
        Map<Integer,Integer> rangeMap = this.getRangeMap(st);
        int numericMin = Math.min(min, max);
        int numericMax = Math.max(max, min);
        if (currentVal > numericMax || currentVal < numericMin) {
            throw new IllegalArgumentException("Test value must be within range of possible rolls");
        }
        // Several offsets can round to the same displayed value, so the span runs from the
        // smallest to the largest matching offset.
        List<Integer> keys = rangeMap.keySet().stream()
                    .filter(k -> rangeMap.get(k) == currentVal)
                    .toList();
        if (keys.isEmpty()) {
            throw new IllegalArgumentException("Current value is unmapped! value: " + currentVal + " map: " + rangeMap);
        }
        int size = rangeMap.size();
        // A perfect roll collapses to a single offset: the top offset for buffs, offset 0
        // otherwise.
        int max = (isPerfect) ? ((isBuff(st)) ? size - 1 : 0) : Collections.max(keys);
        int min = (isPerfect) ? max : Collections.min(keys);
        return new TrueRollRange(st, min, max);
    }

    public static record RollChances(double increase, double decrease, double perfect) { }
    /**
     * An inner class, so it reads the enclosing stat's buff status and roll floor.
     */
    public final class TrueRollRange {
        private final StatType st;
        private final int min;
        private final int max;

        public TrueRollRange(StatType st, int min, int max) {
            this.st = st;
            this.min = min;
            this.max = max;
        }

        public int getMinMultFormat() {
            // Adds the floor back to give a percentage, e.g. offset 95 on a buff is 125.
            return this.min + trueRollMin(st);
        }

        public int getMaxMultFormat() {
            return this.max + trueRollMin(st);
        }

        /**
         * Buffs earn stars from the low end of the span (130 exactly, then at least 125, then
         * above 100). Non-buffs earn them from the high end (70 exactly, then at most 73, then
         * below 88).
         */
        public int getStarCount() {
            int min = this.getMinMultFormat();
            int max = this.getMaxMultFormat();
            if (isBuff(st)) {
                if (min == max && min == 130) {
                    return 3;
                } else if (min >= 125) {
                    return 2;
                } else if (min > 100) {
                    return 1;
                }
            } else {
                if (min == max && max == 70) {
                    return 3;
                } else if (max <= 73) {
                    return 2;
                } else if (max < 88) {
                    return 1;
                }
            }
            return 0;
        }

        public StatType getSt() { return st; }

        public int getMin() { return min; }

        public int getMax() { return max; }
    }

    public static enum RollThreshold {
        TRUE_MAX,
        UNTRUE_MAX,
        DEFECTIVE,
        NORMAL;

        public static RollThreshold fromStatValue(RangedStat stat, int val, boolean isPerfect) {
            if (isPerfect) {
                return TRUE_MAX;
            } else {
                // With a null type, buff status follows only the sign of raw. The minimum test
                // runs first, so a map whose values are all equal reports DEFECTIVE.
                Map<Integer,Integer> rangeMap = stat.getRangeMap(null);
                if (val == Collections.min(rangeMap.values())) {
                    return DEFECTIVE;
                } else if (val == Collections.max(rangeMap.values())) {
                    return UNTRUE_MAX;
                } else {
                    return NORMAL;
                }
            }
        }
    }

    public String getStatName() { return statName; }

    public Integer getMin() { return min; }

    public Integer getMax() { return max; }

    public Integer getRaw() {return raw; }
}
