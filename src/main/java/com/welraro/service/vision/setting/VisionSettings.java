/*
 * Tracks the user's vision settings: the latest snapshot arrives through VisionSettingSyncEvent
 * and is kept in a volatile field, while changes go out as ClientSettingUpdatePacket through
 * Services.vision. Sending an update never touches lastSync, so getLastSync reflects only what the
 * most recent sync event delivered. Data mirrors the settings as JSON keyed by the Setting names,
 * and PlayerTitle describes one title.
 */
package com.welraro.service.vision.setting;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.core.ListenerComponent;
import com.welraro.core.event.EventHandler;
import com.welraro.service.Services;
import com.welraro.service.vision.NoConnectionException;
import com.welraro.service.vision.event.VisionSettingSyncEvent;
import com.welraro.service.vision.websocket.packet.packets.client.ClientSettingUpdatePacket;
import com.welraro.util.general.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

public class VisionSettings extends ListenerComponent {
    private final Logger LOGGER = LogUtils.getLogger(getClass());

    /**
     * Null until the first sync event arrives; volatile so getLastSync sees the newest snapshot
     * without taking the lock.
     */
    private volatile @Nullable Data lastSync;

    @EventHandler
    public synchronized void onSync(VisionSettingSyncEvent event) {
        lastSync = event.getSettings();
    }

    public void forceUpdate() {
        try {
            // Sends an update whose change map is empty; with no connection it only logs.
            Services.vision.sendPacket(new ClientSettingUpdatePacket(Map.of()));
        } catch (NoConnectionException e) {
            LOGGER.info("Cannot flush Welraro User settings: not connected to server");
        }
    }

    public void updateSetting(Setting setting, Object value) {
        // A null setting or value is dropped silently, which also keeps Map.of from throwing
        // NullPointerException on a null entry.
        if (setting == null || value == null) return;
        try {
            Services.vision.sendPacket(new ClientSettingUpdatePacket(Map.of(setting, value)));
        } catch (NoConnectionException e) {
            LOGGER.info("Cannot update Welraro User settings: not connected to server");
        }
    }

    public @Nullable Data getLastSync() {
        return lastSync;
    }

    @lombok.Data
    @Accessors(chain = true)
    public static class Data {
        /**
         * Every flag starts as true, so a flag absent from the JSON reads as enabled.
         */
        @JsonProperty("RAID_TELEMETRY")
        private boolean raidTelemetry = true;
        @JsonProperty("RAID_STREAK")
        private boolean raidStreak = true;
        @JsonProperty("GATHERING_TELEMETRY")
        private boolean gatheringTelemetry = true;
        @JsonProperty("LOOTRUN_REWARDS_TELEMETRY")
        private boolean lootrunRewardsTelemetry = true;

        @JsonProperty("OWNED_TITLES")
        private List<PlayerTitle> titles = List.of();

        @JsonProperty("SELECTED_TITLE")
        private @Nullable PlayerTitle selectedTitle;

    }

    @Getter
    @Setter
    @ToString
    @Accessors(chain = true)
    public static class PlayerTitle {

        private String text;
        private int color;
        private String description;
        private String code;
        private boolean unlocked;

        // Titles are identified by their code only
        @Override
        public int hashCode() {
            // Since both equality and hash use only code, two titles sharing a code but differing
            // in text or unlocked count as one, for example in a Set.
            return Objects.hash(code);
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && getClass() == o.getClass()) {
                PlayerTitle that = (PlayerTitle) o;
                return Objects.equals(code, that.code);
            }
            return false;
        }
    }
}
