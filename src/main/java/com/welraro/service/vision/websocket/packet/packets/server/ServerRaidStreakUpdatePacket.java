/*
 * Incoming pair of raid data, previous and updated, built by Jackson through the annotated
 * constructor and passed to the handler's raid streak method.
 */
package com.welraro.service.vision.websocket.packet.packets.server;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.service.vision.websocket.packet.ServerPacketHandler;

public class ServerRaidStreakUpdatePacket extends ServerPacket {

    private final VisionRaidData previous;
    private final VisionRaidData updated;
    
    /**
     * Under PrimitivePacket's strict mapper both properties must be present and non-null and no
     * other property may appear, or parse returns empty.
     */
    @JsonCreator
    public ServerRaidStreakUpdatePacket(@JsonProperty("previous") VisionRaidData previous, @JsonProperty("updated") VisionRaidData updated) {
        this.previous = previous;
        this.updated = updated;
    }
    
    @Override
    public void handle(ServerPacketHandler handler) {
        handler.handleRaidStreakUpdate(this);
    }

    public VisionRaidData getPrevious() {
        return previous;
    }

    public VisionRaidData getUpdated() {
        return updated;
    }

}
