/*
 * Incoming settings snapshot, built from the settings property and passed to the handler's setting
 * sync method.
 */
package com.welraro.service.vision.websocket.packet.packets.server;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.service.vision.setting.VisionSettings;
import com.welraro.service.vision.websocket.packet.ServerPacketHandler;

public class ServerSettingSyncPacket extends ServerPacket {

    private final VisionSettings.Data settings;

    /**
     * Under PrimitivePacket's strict mapper the settings property must be present and non-null, or
     * parse returns empty.
     */
    @JsonCreator
    public ServerSettingSyncPacket(@JsonProperty("settings") VisionSettings.Data settings) {
        this.settings = settings;
    }

    @Override
    public void handle(ServerPacketHandler handler) {
        handler.handleSettingSync(this);
    }

    public VisionSettings.Data getSettings() {
        return settings;
    }

}
