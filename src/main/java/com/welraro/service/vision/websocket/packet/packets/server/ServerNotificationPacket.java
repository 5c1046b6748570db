/*
 * Incoming notification carrying one message string, passed to the handler's notification method.
 */
package com.welraro.service.vision.websocket.packet.packets.server;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.service.vision.websocket.packet.ServerPacketHandler;

public class ServerNotificationPacket extends ServerPacket {

    private final String message;

    public ServerNotificationPacket(@JsonProperty("message") String message) {
        this.message = message;
    }

    @Override
    public void handle(ServerPacketHandler handler) {
        handler.handleNotification(this);
    }

    /**
     * Returns true, unlike the raid streak and setting sync packets, which keep ServerPacket's
     * false default.
     */
    @Override
    public boolean handleOnThread() {
        return true;
    }

    public String getMessage() {
        return message;
    }

}
