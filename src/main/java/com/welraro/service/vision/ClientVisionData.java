/*
 * Keeps the client player's Vision data current through a self-rescheduling task on the shared
 * scheduler. Each run loads the data from VisionUserDataCache and schedules the next run, and the
 * chain stops once the player is no longer on Wynncraft. Raid-streak and settings-sync events
 * patch the stored object in place.
 */
package com.welraro.service.vision;

import com.welraro.core.ListenerComponent;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.feature.player.PlayerNametagFeature;
import com.welraro.service.Services;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.service.vision.event.RaidStreakUpdateEvent;
import com.welraro.service.vision.event.VisionSettingSyncEvent;
import com.welraro.service.vision.setting.VisionSettings;
import com.welraro.util.general.LogUtils;
import com.welraro.util.welraro.WelraroUtils;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class ClientVisionData extends ListenerComponent {

    private static final Logger LOGGER = LogUtils.getLogger(ClientVisionData.class);
    private ScheduledFuture<Void> requestFuture;
    @Nullable
    private volatile VisionUserData clientData;

    public ClientVisionData() {}

    public Optional<VisionUserData> getClientData() {
        return Optional.ofNullable(this.clientData);
    }

    @EventHandler(phase = Phase.PRE, alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        // cancel(false) drops a pending run without interrupting one that is in progress. The new
        // chain then starts with no delay.
        if (this.requestFuture != null) {
            this.requestFuture.cancel(false);
        }
        future(0);
    }

    @EventHandler(phase = Phase.PRE, alwaysInvoke = true)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        // Starts a chain only when none exists or the last run has finished. The delay is the
        // cache's next refresh time, or zero when the cache has none.
        if (this.requestFuture == null || this.requestFuture.isDone()) {
            @Nullable Long time = VisionUserDataCache.getNextRefresh(WelraroUtils.getClientUuid());
            future(time != null ? time : 0);
        }
    }

    @EventHandler
    public void onStreakUpdate(RaidStreakUpdateEvent event) {
        // The volatile field is read once, so the null check and the update act on the same object
        // even if a scheduler thread replaces it.
        VisionUserData data = this.clientData;
        if (data != null) {
            data.setRaids(event.getUpdated());
        }
    }

    @EventHandler
    public void onSync(VisionSettingSyncEvent event) {
        VisionUserData userData = this.clientData;
        if (userData != null) {
            VisionSettings.PlayerTitle newTitle = event.getSettings().getSelectedTitle();
            VisionUserData.Title title = newTitle != null ? new VisionUserData.Title().setText(newTitle.getText()).setColor(newTitle.getColor()) : null;
            // Objects.equals treats two null titles as equal. Only a real change updates the title
            // and invalidates the client's entry in the nametag feature.
            if (!Objects.equals(title, userData.getTitle())) {
                userData.setTitle(title);
                Feature.getInstance(PlayerNametagFeature.class).invalidate(WelraroUtils.getClientUuid().toString());
            }
        }
    }

    private void future(long delayMilli) {
        requestFuture = Services.scheduler.schedule(() -> {
            // Returning here without calling future ends the chain; a later join or a new session
            // starts it again.
            if (!Services.multiplayer.isInWynncraft()) return null;
            try {
                updateInfo();
            } catch (Throwable throwable) {
                LOGGER.warn("Failed to update client Vision data", throwable);
                future(60 * 1000);
                return null;
            }
            @Nullable Long time = VisionUserDataCache.getNextRefresh(WelraroUtils.getClientUuid());
            // Delays are in milliseconds. A next refresh of 5000 becomes max(5000, 30000) = 30000,
            // and a missing one falls back to 60000, the same delay used after a failure.
            future(time != null ? Math.max(time, 30 * 1000) : 60 * 1000);
            return null;
        }, delayMilli, TimeUnit.MILLISECONDS);
    }

    private void updateInfo() {
        this.clientData = VisionUserDataCache.get(WelraroUtils.getClientUuid());
    }
}
