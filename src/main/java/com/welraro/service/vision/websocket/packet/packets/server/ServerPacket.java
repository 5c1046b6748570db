/*
 * Base for incoming packets: each subclass's handle calls the matching ServerPacketHandler method
 * with itself, and handleOnThread defaults to false.
 */
package com.welraro.service.vision.websocket.packet.packets.server;

import com.welraro.service.vision.websocket.packet.ServerPacketHandler;

public abstract class ServerPacket {

    public abstract void handle(ServerPacketHandler handler);

    public boolean handleOnThread() {
        return false;
    }

}
