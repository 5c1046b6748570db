/*
 * Maps random UUIDs to runnables so that a chat command carrying the UUID can trigger an action
 * later. registerAndGetUUID stores this instance in a shared map and, when a positive timeout is
 * set, schedules its removal. registerAndGetCommand wraps that UUID in a command string. execute
 * parses the UUID and runs the stored runnable, or sends an error if the UUID is unknown, expired
 * or evicted. An action must be registered before any execute call can find it.
 */
package com.welraro.util.welraro;

import com.welraro.service.Services;
import com.welraro.util.general.McUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ClickAction {
    /**
     * The true flag makes this map access-ordered, so lookups in execute also refresh an entry.
     * Inserting the 101st entry evicts the least recently used one.
     */
    private static final Map<UUID, ClickAction> actionMap = Collections.synchronizedMap(new LinkedHashMap<UUID, ClickAction>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<UUID, ClickAction> eldest) {
            return size() > 100;
        }
    });
    private static final ScheduledExecutorService SCHEDULER = Services.scheduler.getScheduler();

    private final Runnable runnable;
    private final int timeout;

    ClickAction(Runnable runnable, int timeout) {
        this.runnable = runnable;
        this.timeout = timeout;
    }

    public static ClickAction of(Runnable runnable) {
        // With -1, no removal is scheduled, because only a positive timeout schedules one; the
        // entry then leaves only through the 100-entry eviction.
        return of(runnable, -1);
    }

    public static ClickAction of(Runnable runnable, int timeout) {
        return new ClickAction(runnable, timeout);
    }

    public String registerAndGetCommand() {
        return "/wmclickaction " + registerAndGetUUID();
    }

    public UUID registerAndGetUUID() {
        UUID uuid = UUID.randomUUID();
        actionMap.put(uuid, this);
        if (timeout > 0) {
            // The timeout is in seconds, so 30 removes the entry 30 s after registration unless
            // eviction removes it first.
            SCHEDULER.schedule(() -> actionMap.remove(uuid), timeout, TimeUnit.SECONDS);
        }
        return uuid;
    }

    public static void execute(String uuid) {
        UUID parsedUuid;
        try {
            parsedUuid = UUID.fromString(uuid);
        } catch (Exception ignored) {
            return;
        }

        execute(parsedUuid);
    }

    public static void execute(UUID uuid) {
        if (actionMap.containsKey(uuid) && actionMap.get(uuid) != null) {
            // The entry is not removed after running, so the same UUID can run again until it
            // times out or is evicted.
            actionMap.get(uuid).runnable.run();
        } else {
            McUtils.sendError("Invalid ClickAction UUID");
        }
    }
}
