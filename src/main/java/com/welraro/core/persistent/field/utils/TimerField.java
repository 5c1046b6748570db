/*
 * Measures accumulated running time like a persisted stopwatch. The total, the last checkpoint,
 * the rolling flag and a session id are stored as child fields. start records a checkpoint, and
 * stop folds the time since that checkpoint into the total. A rolling timer saved under another
 * session id is treated as stopped, unless crossSession is set. After the pre-shutdown save event,
 * each get() folds the time elapsed so far into the total before the map is serialized, and dirty
 * marking is suppressed while it does so.
 */
package com.welraro.core.persistent.field.utils;

import com.google.gson.JsonElement;
import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.manager.event.PreShutdownSaveEvent;
import com.welraro.util.general.ShortUUID;

import java.time.Duration;
import java.util.Map;

public class TimerField extends ParentMapDataField<String> {
    /**
     * Generated once when the class loads, so every timer created in the same run shares it.
     */
    private static final String globalTimerSession = ShortUUID.shortUUID();

    private final DataField<Long> initTime = addField(new DataField<>("initTime", System.currentTimeMillis()));
    private final DataField<Long> duration = addField(new DataField<>("duration", 0L));
    private final DataField<Long> checkPoint = addField(new DataField<>("checkPoint", System.currentTimeMillis()));
    private final DataField<Boolean> rolling = addField(new DataField<>("rolling", false));
    private final DataField<String> timerSession = addField(new DataField<>("timerSession", globalTimerSession));

    /**
     * When true, checkSession does nothing, so a timer left rolling keeps counting across
     * sessions.
     */
    private boolean crossSession = false;
    private boolean duringSyncOperation = false;
    private boolean preShutDown = false;

    public TimerField(String key) {
        super(key);
        Welraro.EVENT_BUS.register(this);
    }

    private TimerField(String key, boolean crossSession) {
        super(key);
        this.crossSession = crossSession;
        Welraro.EVENT_BUS.register(this);
    }

    /**
     * When the stored session differs, the timer adopts the current one and stops rolling. The
     * accumulated duration is kept, but the gap between the old checkpoint and now is never added.
     */
    private void checkSession() {
        if (crossSession) return;

        if (!globalTimerSession.equals(this.timerSession.get())) {
            this.timerSession.set(globalTimerSession);
            this.rolling.set(false);
        }
    }

    public long getFirstStart() {
        return this.initTime.get();
    }

    public Duration getDuration() {
        this.checkSession();

        long base = this.duration.get();

        if (this.rolling.get()) {
            long now = System.currentTimeMillis();
            // For example, a stored 5000 ms with the checkpoint 1000 ms ago reports 6000 ms, and
            // nothing is written.
            base += now - this.checkPoint.get();
        }

        return Duration.ofMillis(base);
    }

    public void start() {
        this.checkSession();

        // Calling start while the timer runs is a no-op, so the checkpoint is not reset and the
        // time already elapsed is not lost.
        if (this.rolling.get()) return;

        this.checkPoint.set(System.currentTimeMillis());
        this.rolling.set(true);
    }

    public void stop() {
        this.checkSession();

        if (!this.rolling.get()) return;

        // The elapsed time must be folded in before rolling is cleared, because updateTime only
        // adds time while rolling is true.
        updateTime();
        this.rolling.set(false);
    }

    private void updateTime() {
        this.checkSession();
        if (this.rolling.get()) {
            long now = System.currentTimeMillis();
            // The previous flag is saved and restored so that a call made from get() stays
            // suppressed. A call from stop() leaves markDirty on its normal path.
            boolean wasDuringSyncOperation = this.duringSyncOperation;
            this.duringSyncOperation = true;
            this.duration.set(this.duration.get() + (now - this.checkPoint.get()));
            this.checkPoint.set(now);
            this.duringSyncOperation = wasDuringSyncOperation;
            markDirty();
        }
    }

    @Override
    public Map<String, JsonElement> get() {
        // preShutDown is never cleared, so from then on every get() moves the checkpoint to now
        // and adds the elapsed time to the total.
        if (this.preShutDown) {
            this.duringSyncOperation = true;
            this.updateTime();
            this.duringSyncOperation = false;
        }
        return super.get();
    }

    @Override
    public void markDirty() {
        // While a sync is in progress, the child updates do not propagate dirtiness.
        if (!this.duringSyncOperation) {
            super.markDirty();
        }
    }

    @EventHandler(alwaysInvoke = true)
    public void preShutdownSave(PreShutdownSaveEvent event) {
        // Only a flag is set here; the time itself is folded in later, when get() is called.
        this.preShutDown = true;
        this.markDirtyParent();
    }

    @Override
    public TimerField clone() {
        // The clone keeps the key and crossSession but not the stored times, and it registers
        // itself on the event bus like any new timer.
        return new TimerField(this.key, this.crossSession);
    }

    public TimerField setCrossSession(boolean crossSession) {
        this.crossSession = crossSession;
        return this;
    }
}
