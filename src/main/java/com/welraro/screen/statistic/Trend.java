/*
 * Keeps numeric samples ordered by time and derives min, max, sum, average and first and last
 * times from them. Each add re-sorts and marks the cached statistics stale. Statistic getters then
 * recompute all of them in one pass only when stale.
 */
package com.welraro.screen.statistic;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Trend {

    private static final Comparator<Node> TIME_COMPARE =
            Comparator.comparing(n -> n.time);

    private final List<Node> nodes = new ArrayList<>();

    private boolean statsDirty = true;
    private double cachedMin;
    private double cachedMax;
    private double cachedSum;
    private Instant cachedFirst;
    private Instant cachedLast;

    public List<Node> nodes() {
        return Collections.unmodifiableList(nodes);
    }

    public void add(Instant time, Number value) {
        nodes.add(new Node(time, value));
        // List.sort is stable, so samples with equal times keep their insertion order.
        nodes.sort(TIME_COMPARE);
        statsDirty = true;
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }

    private void recomputeStats() {
        if (!statsDirty) return;

        // An empty series caches zeros and the current clock time, so both timestamps stay fixed
        // until the next add.
        if (nodes.isEmpty()) {
            cachedMin = 0;
            cachedMax = 0;
            cachedSum = 0;
            cachedFirst = Instant.now();
            cachedLast = Instant.now();
            statsDirty = false;
            return;
        }

        // Starting from the extreme doubles lets the first sample replace both bounds, so a lone
        // value 5 gives min and max 5.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        double sum = 0;

        for (Node n : nodes) {
            double v = n.value().doubleValue();
            if (v < min) min = v;
            if (v > max) max = v;
            sum += v;
        }

        cachedMin = min;
        cachedMax = max;
        cachedSum = sum;
        cachedFirst = nodes.getFirst().time();
        cachedLast = nodes.getLast().time();
        statsDirty = false;
    }

    public int size() {
        return nodes.size();
    }

    public Number getLowestValue() {
        recomputeStats();
        return cachedMin;
    }

    public Number getHighestValue() {
        recomputeStats();
        return cachedMax;
    }

    public double sum() {
        recomputeStats();
        return cachedSum;
    }

    public double average() {
        int size = size();
        // Without this guard an empty series would return 0.0 / 0, which is NaN.
        if (size == 0) return 0;

        return sum() / size;
    }

    public Instant getFirstTimestamp() {
        recomputeStats();
        return cachedFirst;
    }

    public Instant getLastTimestamp() {
        recomputeStats();
        return cachedLast;
    }

    public boolean isAllZero() {
        recomputeStats();
        // An empty series also counts as all zero, because it caches zeros.
        return cachedMin == 0 && cachedMax == 0;
    }

    public record Node(Instant time, Number value) {}
}
