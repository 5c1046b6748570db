/*
 * Coordinates the persistent data managers: it collects them via addManager, initializes them once
 * between PRE and POST PersistentInitializeEvent phases, and saves them all on shutdown or on a
 * rate-limited schedule. saveAll is the only save path and runs on both the scheduler and the
 * shutdown handler.
 */
package com.welraro.core.persistent.manager;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.ShutDownEvent;
import com.welraro.core.manager.Manager;
import com.welraro.core.persistent.manager.event.PersistentInitializeEvent;
import com.welraro.core.persistent.manager.event.PreShutdownSaveEvent;
import com.welraro.persistent.config.ConfigManager;
import com.welraro.service.Services;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class PersistentManager extends Manager {
    private final Set<DataManager> managers = new HashSet<>();
    private boolean initialized = false;

    /**
     * Minimum spacing in milliseconds between scheduled saves, measured from lastSave.
     */
    private static final int MIN_SAVE_INTERVAL = 10_000;

    private long lastSave = 0;
    private boolean scheduledSave = false;

    void addManager(DataManager manager) {
        this.managers.add(manager);
    }

    public void initialize() {
        if (this.initialized) {
            DataManager.LOGGER.error("Cancelled DataManager initialization: Attempted to reinitialize ", new Throwable("Stack Trace"));
            return;
        }

        Welraro.postEvent(new PersistentInitializeEvent(), Phase.PRE);

        // Creating an instance forces DataManagers' static fields to initialize, so their managers
        // exist before the loop below runs.
        new DataManagers();

        try {
            this.managers.forEach(m -> {
                // ConfigManager instances are not initialized in this loop.
                if (m instanceof ConfigManager) return;

                try {
                    m.initialize();
                } catch (Exception e) {
                    DataManager.LOGGER.error("Caught exception on initializing persistent data: {}", m.getClass().getCanonicalName(), e);
                }
            });
        } catch (ConcurrentModificationException e) {
            // The managers HashSet is iterated, so any manager added while the loop runs surfaces
            // here as ConcurrentModificationException.
            throw new RuntimeException("Tried to construct static parent on initialization!", e);
        }
        this.initialized = true;
        Welraro.postEvent(new PersistentInitializeEvent(), Phase.POST);
    }

    @EventHandler(phase = Phase.POST, alwaysInvoke = true, ignoreCancelled = true)
    public void onShutDown(ShutDownEvent event) {
        // Listeners get a chance to update data before the final save.
        Welraro.postEvent(new PreShutdownSaveEvent());
        this.saveAll();
        DataManager.LOGGER.info("Saved all before shutdown");
    }

    void scheduleSave() {
        // While a save is pending, further requests are absorbed into it.
        if (this.scheduledSave) return;

        this.scheduledSave = true;
        // E.g. lastSave at 100000 and now 103000 gives a delay of 7000 ms; with no save yet
        // (lastSave 0) the delay is 0.
        long delay = Math.max(0, lastSave + MIN_SAVE_INTERVAL - System.currentTimeMillis());
        Services.scheduler.schedule(() -> {
            if (!this.scheduledSave) return null;
            this.saveAll();
            this.lastSave = System.currentTimeMillis();
            this.scheduledSave = false;
            return null;
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void saveAll() {
        for (DataManager manager : this.managers) {
            try {
                // Each manager is guarded separately so one failing save does not stop the rest;
                // false lets managers that honour their dirty flag skip clean data.
                manager.save(false);
            } catch (Throwable e) {
                DataManager.LOGGER.warn("Exception saving {}", manager.getClass().getCanonicalName(), e);
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
