/*
 * Maps each incoming packet's wire type name and protocol number to the class its payload is bound
 * to; PrimitivePacket.parse uses fromType to pick that class.
 */
package com.welraro.service.vision.websocket.packet.packets.server;

import java.util.Optional;

public enum ServerPacketType {

    RAID_STREAK_UPDATE("raid_streak_update", 0, ServerRaidStreakUpdatePacket.class),
    SETTING_SYNC("setting_sync", 0, ServerSettingSyncPacket.class),
    NOTIFICATION("notification", 0, ServerNotificationPacket.class);

    private final String type;
    private final int protocol;
    private final Class<? extends ServerPacket> clazz;

    ServerPacketType(String type, int protocol, Class<? extends ServerPacket> clazz) {
        this.type = type;
        this.protocol = protocol;
        this.clazz = clazz;
    }

    public static Optional<ServerPacketType> fromType(String type, int protocol) {
        for (ServerPacketType packet : values()) {
            // Both the name and the protocol must match, so a known name under another protocol
            // finds nothing; a null type also gives empty, because equals is called on the entry's
            // name.
            if (packet.type.equals(type) && packet.protocol == protocol) {
                return Optional.of(packet);
            }
        }
        return Optional.empty();
    }

    public String getType() {
        return type;
    }

    public int getProtocol() {
        return protocol;
    }

    public Class<? extends ServerPacket> getClazz() {
        return clazz;
    }

}
