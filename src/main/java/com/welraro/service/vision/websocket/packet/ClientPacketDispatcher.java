/*
 * Batches outgoing client packets and sends them over the websocket connection, throttled to about
 * one flush per second unless a caller forces one. dispatch and imminent both queue a packet
 * first: mergeable packets are kept one per concrete class so repeats fold together, and other
 * packets go into a FIFO queue. Flushing runs on one flush thread guarded by an atomic flag. Each
 * pass drains the queue and the mergeable map, serializes each packet and sends the results as
 * JSON arrays kept under an estimated 32 KiB each. close shuts down the scheduler and the flush
 * executor.
 */
package com.welraro.service.vision.websocket.packet;

import com.welraro.service.vision.websocket.VisionWebSocket;
import com.welraro.service.vision.websocket.packet.packets.PrimitivePacket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacketType;
import com.welraro.service.vision.websocket.packet.packets.client.MergeableClientPacket;
import com.welraro.util.general.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

import tools.jackson.databind.ObjectMapper;

public class ClientPacketDispatcher implements AutoCloseable {
    private static final Logger LOGGER = LogUtils.getLogger(ClientPacketDispatcher.class);
    /**
     * Limit on the summed serialized size of the packets in one batch; array brackets and commas
     * are not counted, and a single packet over the limit is still sent alone.
     */
    private static final int MAX_MESSAGE_BYTES = 32 * 1024;

    private final Queue<ClientPacket> queue = new ConcurrentLinkedQueue<>();
    /**
     * Holds at most one pending packet per runtime class; later packets of that class are merged
     * into it until the next drain.
     */
    private final ConcurrentHashMap<Class<? extends MergeableClientPacket<?>>, MergeableClientPacket<?>> mergeable = new ConcurrentHashMap<>();

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "vision-packet-scheduler");
        t.setDaemon(true);
        return t;
    });
    private final ExecutorService flushExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "vision-packet-flush");
        t.setDaemon(true);
        return t;
    });
    /**
     * True from the moment a flushLoop is submitted until it ends, so at most one loop is queued
     * or running on the flush thread.
     */
    private final AtomicBoolean flushRunning = new AtomicBoolean(false);
    private final ObjectMapper mapper = new ObjectMapper();
    private final VisionWebSocket connection;

    /**
     * Throttle window in milliseconds, measured from lastFlushTime.
     */
    private static final int MIN_FLUSH_INTERVAL = 1000;
    private volatile ScheduledFuture<?> flushFuture;
    /**
     * Starts at zero, so the first dispatch always flushes at once; each pass of flushLoop updates
     * it.
     */
    private volatile long lastFlushTime = 0;

    public ClientPacketDispatcher(VisionWebSocket connection) {
        this.connection = connection;
    }

    public <T extends ClientPacket> void dispatch(T packet) {
        queuePacket(packet);
        tryFlush();
    }

    public <T extends ClientPacket> void imminent(T packet) {
        queuePacket(packet);
        forceFlush();
    }

    private <T extends ClientPacket> void queuePacket(T packet) {
        if (packet instanceof MergeableClientPacket<?> mergeablePacket) {
            offerMergeable(mergeablePacket);
        } else {
            queue.add(packet);
        }
    }

    @SuppressWarnings("unchecked")
    private void offerMergeable(MergeableClientPacket<?> packet) {
        Class<? extends MergeableClientPacket<?>> clazz = (Class<? extends MergeableClientPacket<?>>) packet.getClass();
        // When the class has no pending entry the packet is stored as is; otherwise mergeInto
        // folds the incoming packet into the stored one, which stays in the map.
        mergeable.merge(clazz, packet, (existing, incoming) -> {
            mergeInto(existing, incoming);
            return existing;
        });
    }

    /**
     * Both casts use the same T, which matches because both packets were keyed by the same runtime
     * class.
     */
    @SuppressWarnings("unchecked")
    private <T extends MergeableClientPacket<T>> void mergeInto(MergeableClientPacket<?> existing, MergeableClientPacket<?> incoming) {
        ((T) existing).merge((T) incoming);
    }

    private void tryFlush() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastFlushTime;
        // Example: last flush at 10,000 ms and now 10,300 gives elapsed 300 < 1000, so a flush is
        // scheduled 700 ms later unless one is already pending; at 11,000 or later it flushes at
        // once.
        if (elapsed >= MIN_FLUSH_INTERVAL) {
            enqueueFlush();
        } else if (!scheduled()) {
            long delay = MIN_FLUSH_INTERVAL - elapsed;
            flushFuture = scheduler.schedule(this::enqueueFlush, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A future that has already run or was cancelled counts as not scheduled, so a fresh delay can
     * be set.
     */
    private boolean scheduled() {
        ScheduledFuture<?> f = flushFuture;
        return f != null && !f.isDone();
    }

    private void forceFlush() {
        ScheduledFuture<?> f = flushFuture;
        // cancel(false) lets a timer callback that has already started finish; enqueueFlush
        // ignores it if a loop is already running.
        if (f != null) f.cancel(false);
        enqueueFlush();
    }

    /**
     * Flush immediately without waiting for the throttle interval.
     */
    public void flushNow() {
        forceFlush();
    }

    private void enqueueFlush() {
        // Only the caller that flips the flag submits flushLoop; other callers' packets are picked
        // up by the running loop or its finally block.
        if (flushRunning.compareAndSet(false, true)) {
            flushExecutor.execute(this::flushLoop);
        }
    }

    private void flushLoop() {
        try {
            for (;;) {
                lastFlushTime = System.currentTimeMillis();
                List<ClientPacket> packets = drainPackets();
                if (packets.isEmpty()) break;
                sendPackets(packets);
                // Packets that arrived while sending are sent in another pass right away, without
                // waiting for the throttle.
                if (!hasPendingPackets()) break;
            }
        } finally {
            // The flag is cleared before the pending check, so a packet queued around this point
            // is not left behind: either its producer sees false and submits a loop, or this check
            // sees the packet.
            flushRunning.set(false);
            if (hasPendingPackets()) {
                enqueueFlush();
            }
        }
    }

    private List<ClientPacket> drainPackets() {
        List<ClientPacket> packets = new ArrayList<>();
        ClientPacket packet;
        while ((packet = queue.poll()) != null) {
            packets.add(packet);
        }
        // Mergeable packets come after the queued ones in the same batch list, in the map's
        // iteration order.
        packets.addAll(mergeable.values());
        mergeable.clear();
        return packets;
    }

    private boolean hasPendingPackets() {
        return !queue.isEmpty() || !mergeable.isEmpty();
    }

    private void sendPackets(List<ClientPacket> packets) {
        // A packet that fails to serialize is logged and dropped, and the rest are still sent.
        List<PrimitivePacket> primitives = packets.stream()
            .map(c -> {
                try {
                    return ClientPacketType.serialize(c, mapper);
                } catch (Exception e) {
                    LOGGER.error("Failed to serialize packet {}", c.getClass().getName(), e);
                    return null;
                }
            })
            .filter(Objects::nonNull)
            .toList();

        for (List<PrimitivePacket> batch : chunkBySize(primitives)) {
            try {
                // Each batch goes out as one JSON array text message; a failed send is logged and
                // the next batch is still tried.
                connection.sendTextMessage(mapper.writeValueAsString(batch));
            } catch (Exception e) {
                LOGGER.warn("Failed to send packets!", e);
            }
        }
    }

    private List<List<PrimitivePacket>> chunkBySize(List<PrimitivePacket> primitives) {
        List<List<PrimitivePacket>> batches = new ArrayList<>();
        List<PrimitivePacket> current = new ArrayList<>();
        int currentBytes = 0;
        for (PrimitivePacket primitive : primitives) {
            int size = estimateSizeBytes(primitive);
            // Example: with 20,000 bytes already in the batch, a 15,000-byte packet gives 35,000 >
            // 32,768, so a new batch starts; the isEmpty check prevents an empty batch before an
            // oversized first packet.
            if (!current.isEmpty() && currentBytes + size > MAX_MESSAGE_BYTES) {
                batches.add(current);
                current = new ArrayList<>();
                currentBytes = 0;
            }
            current.add(primitive);
            currentBytes += size;
        }
        if (!current.isEmpty()) {
            batches.add(current);
        }
        return batches;
    }

    private int estimateSizeBytes(PrimitivePacket primitive) {
        try {
            // Serializes the packet a second time only to measure it; a failure counts as zero
            // bytes.
            return mapper.writeValueAsBytes(primitive).length;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void close() throws Exception {
        // shutdown lets already submitted tasks finish but accepts no new ones.
        scheduler.shutdown();
        flushExecutor.shutdown();
    }
}
