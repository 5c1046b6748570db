/*
 * Collects setting changes to send, keyed by Setting, and lets later updates override earlier
 * ones.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import com.welraro.service.vision.setting.Setting;

import java.util.HashMap;
import java.util.Map;

public class ClientSettingUpdatePacket extends MergeableClientPacket<ClientSettingUpdatePacket> {

    private final Map<Setting, Object> settings = new HashMap<>();

    public ClientSettingUpdatePacket(Map<Setting, Object> settings) {
        if (settings != null) {
            this.settings.putAll(settings);
        }
    }

    @Override
    public void merge(ClientSettingUpdatePacket packet) {
        // For the same setting the incoming value replaces the held one: {S: 1} merged with {S: 2}
        // holds {S: 2}.
        settings.putAll(packet.settings);
    }

    public Map<Setting, Object> getSettings() {
        return settings;
    }

}
