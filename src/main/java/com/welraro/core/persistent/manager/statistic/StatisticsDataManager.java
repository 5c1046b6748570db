package com.welraro.core.persistent.manager.statistic;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.manager.StaticDataManager;

import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.OptionalLong;
import java.util.stream.LongStream;

/**
 * This type of data manager auto-rotate between time intervals<br>
 * Should be used for storing data that can change gradually and continuously.<br><br>
 *
 * @param <N> Data node type
 */
public abstract class StatisticsDataManager<N extends GenericDataField<?> & StatisticDataNode<N>> extends StaticDataManager {
    protected final DataField<Long> firstUse = addField(new DataField<>("firstUse", System.currentTimeMillis()));
    protected final DataField<Long> lastModified = addField(new DataField<>("lastModified", 0L));
    protected final DynamicMapDataField<Long, N> dataNodes;
    protected final N original;
    protected N overall;
    private boolean updatingLastModified = false;

    /**
     * original is kept only as a template; overall and the map's default each get their own clone,
     * so merging into them never changes original.
     */
    protected StatisticsDataManager(Path path, N nodeField) {
        super(path);
        this.original = nodeField;
        this.overall = cloneOriginal();
        this.dataNodes = addField(new DynamicMapDataField<>("dataNodes", cloneOriginal()));
    }

    /**
     * Return first-use {@code System.currentTimeMillis()} recorded for this file
     *
     * @return Timestamp in long
     */
    public final long getFirstUse() {
        return firstUse.get();
    }

    /**
     * Return last-modified {@code System.currentTimeMillis()} recorded for this file
     *
     * @return Timestamp in long
     */
    public final long getLastModified() {
        return lastModified.get();
    }

    /**
     * Compile an array of data points since specified timestamp
     *
     * @param since {@code Instant} to start compiling from
     * @return Compiled List of data points since timestamp
     */
    public final List<DataPoint<N>> getDataPointsSince(Instant since) {
        // Node keys are millisecond offsets from firstUse, stored as strings. Keys that are not
        // numbers are skipped, only points strictly after since are kept, and the result is sorted
        // oldest first.
        List<DataPoint<N>> list = new ArrayList<>();
        dataNodes.instances().forEach((l, n) -> {
            long epoch;
            try {
                epoch = firstUse.get() + Long.parseLong(l);
            } catch (NumberFormatException e) {
                return;
            }
            Instant instant = Instant.ofEpochMilli(epoch);
            if (since.isBefore(instant)) {
                list.add(new DataPoint<>(instant, n));
            }
        });
        list.sort(Comparator.comparing(DataPoint::time));
        return list;
    }

    /**
     * Compile an array of data points within specified {@link Period}
     *
     * @param period {@code Period} to compile data points against
     * @return Compiled List of data points of the Period
     */
    public final List<DataPoint<N>> getNormalizedDataPoints(Period period) {
        List<DataPoint<N>> newNodes = new ArrayList<>();
        Instant curr = Instant.now();
        N node = cloneOriginal();

        // ALL uses Instant.MIN, so every stored point is included.
        List<DataPoint<N>> nodes = getDataPointsSince(period == Period.ALL ? Instant.MIN : Instant.now().minusMillis(period.getPeriod()));
        if (nodes.isEmpty()) return newNodes;
        // For ALL, spread the whole history over about 30 buckets, but no finer than the period's interval
        Duration interval = period == Period.ALL
                ? Duration.ofMillis(Math.max(period.getInterval(), Duration.between(nodes.getFirst().time(), curr).toMillis() / 30))
                : Duration.ofMillis(period.getInterval());
        // Buckets are walked from newest to oldest. Each bucket spans (curr, curr + interval] and
        // is labelled with its start, curr. Empty buckets produce no point, and addFirst keeps the
        // result oldest first.
        curr = curr.minus(interval);
        while (!nodes.isEmpty()) {
            if (nodes.getLast().time.isAfter(curr))
                node.merge(nodes.removeLast().node);
            if (nodes.isEmpty() || !nodes.getLast().time.isAfter(curr)) {
                if (!node.isEmpty()) newNodes.addFirst(new DataPoint<>(curr, node));
                node = cloneOriginal();
                curr = curr.minus(interval);
            }
        }
        return newNodes;
    }

    @Override
    protected final void onMarkDirty() {
        // Stops a dirty mark raised while modified() sets lastModified from calling modified()
        // again.
        if (updatingLastModified) return;
        if (updateLastModifiedOnDirty()) {
            modified();
        }
    }

    /**
     * A more customizable option to update last modified timestamp.<br>
     * True by default.
     *
     * @return True to automatically update last modified timestamp whenever marking file dirty, else false.
     */
    protected boolean updateLastModifiedOnDirty() {
        return true;
    }

    /**
     * Manually call to update last modified timestamp
     */
    protected final void modified() {
        updatingLastModified = true;
        lastModified.set(System.currentTimeMillis());
        updatingLastModified = false;
    }

    protected N cloneOriginal() {
        try {
            //noinspection unchecked
            return (N) original.clone();
        } catch (ClassCastException e) {
            LOGGER.error("Unable to clone DataNode class {}!", original.getClass().getCanonicalName(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * True when targetTime is less than one interval after nodeTime, using the interval of the
     * Period chosen by Period.of(targetTime).
     */
    private boolean shouldMerge(long nodeTime, long targetTime) {
        Period period = Period.of(targetTime);
        return (targetTime - nodeTime) < period.getInterval();
    }

    /**
     * Adds a data node to the data file.
     *
     * @param node data node to be added
     */
    protected void addDataNode(N node) {
        // overall takes every added node, even when the node is merged into an existing bucket
        // below.
        overall.merge(node);

        long now = System.currentTimeMillis();
        OptionalLong opt = nodeKeys().max();
        if (opt.isPresent()) {
            long lastNodeKey = opt.getAsLong();
            N lastNode = dataNodes.getInstance(lastNodeKey);
            // Merge into the newest node while it is within one interval of now; otherwise open a
            // new node keyed by now - firstUse.
            if (shouldMerge(lastNodeKey + firstUse.get(), now)) {
                lastNode.merge(node);
                return;
            }
        }
        long key = now - firstUse.get();
        dataNodes.addOrGetInstance(key);
        N thisNode = dataNodes.getInstance(key);
        thisNode.merge(node);
    }

    /**
     * Reconstruct overall from dataNodes
     */
    private void reconstructOverall() {
        // overall is not a stored field, so it is rebuilt from the loaded nodes.
        overall = cloneOriginal();
        for (String k : dataNodes.keySet()) {
            overall.merge(dataNodes.getInstanceStr(k));
        }
    }

    /**
     * Purge the file from data nodes whose key is not a number or whose timestamp exceeds the current time.<br>
     * {@code firstUse + datanode-key > now}
     */
    private void purgeInvalid() {
        // Nodes dated after now are dropped, as are keys that are not numbers. Other methods parse
        // every key as a long and rely on this having run.
        long fileTime = firstUse.get();
        long now = System.currentTimeMillis();
        for (String key : dataNodes.keySet()) {
            try {
                long nodeDelta = Long.parseLong(key);
                if (nodeDelta + fileTime > now) {
                    dataNodes.removeInstanceStr(key);
                }
            } catch (NumberFormatException e) {
                dataNodes.removeInstanceStr(key);
            }
        }
    }

    /**
     * Stream long keys of the dataNodes
     */
    protected LongStream nodeKeys() {
        // Throws NumberFormatException if any key is not a number.
        return dataNodes.keySet().stream().mapToLong(Long::parseLong);
    }

    @Override
    protected boolean load(Path filePath, Collection<GenericDataField<?>> entries) {
        if (super.load(filePath, entries)) {
            // Normalize first so that purged nodes are left out of the rebuilt overall.
            normalize();
            reconstructOverall();
            return true;
        }
        return false;
    }

    /**
     * Called on loading.<br>
     * Override with caution.<br><br>
     * Basic tasks: Purge invalid data nodes, remove empty ones, and consolidate nodes that fall within the same interval.<br>
     * Custom tasks: If necessary, override to remove redundant fields in the file on loading.
     */
    protected void normalize() {
        purgeInvalid();
        long fileMillis = firstUse.get();
        N lastValidNode = null;
        long lastMillis = 0;
        // Keys are visited in ascending time order. lastMillis stays at the first node of a merged
        // run, so a run never spans more than one interval from its first node. The null check
        // keeps the first non-empty node from being merged.
        for (long nodeKey : nodeKeys().sorted().toArray()) {
            long nodeMillis = fileMillis + nodeKey;
            N node = dataNodes.getInstance(nodeKey);
            if (node.isEmpty()) {
                dataNodes.removeInstance(nodeKey);
            } else if (shouldMerge(lastMillis, nodeMillis) && lastValidNode != null) {
                lastValidNode.merge(node);
                dataNodes.removeInstance(nodeKey);
            } else {
                lastValidNode = node;
                lastMillis = nodeMillis;
            }
        }
    }

    public static final class DataPoint<N extends GenericDataField<?> & StatisticDataNode<N>> {
        private final Instant time;
        private final N node;

        private DataPoint(Instant time, N node) {
            this.time = time;
            this.node = node;
        }

        public Instant time() {
            return time;
        }

        public N node() {
            return node;
        }

        @Override
        public String toString() {
            return "DataPoint[" +
                    "time=" + time + ", " +
                    "node=" + node + ']';
        }

    }
}
