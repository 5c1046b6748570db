/*
 * Registers each outgoing packet class with its wire type name and protocol number. serialize
 * finds the entry for a packet by its class and wraps the name, the protocol and the mapped
 * payload into a PrimitivePacket for sending.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import com.welraro.service.vision.websocket.packet.packets.PrimitivePacket;

import tools.jackson.databind.ObjectMapper;

public enum ClientPacketType {

    RAID_UPDATE("raid_update", 0, ClientRaidUpdatePacket.class),
    GATHERING_UPDATE("gathering_update", 0, ClientGatheringUpdatePacket.class),
    LOOTRUN_REWARDS_UPDATE("loortun_rewards_update", 0, ClientLoorunRewardsUpdatePacket.class),
    LOOT_POOL_DISCOVERED("loot_pool_discovered", 1, ClientLootPoolDiscoveredPacket.class),
    SETTING_UPDATE("setting_update", 0, ClientSettingUpdatePacket.class);

    private final String type;
    private final int protocol;
    private final Class<? extends ClientPacket> clazz;

    ClientPacketType(String type, int protocol, Class<? extends ClientPacket> clazz) {
        this.type = type;
        this.protocol = protocol;
        this.clazz = clazz;
    }

    public static <T extends ClientPacket> PrimitivePacket serialize(T packet, ObjectMapper mapper) {
        // Entries are checked in declaration order and the first class the packet is an instance
        // of wins, so a subclass of a listed class is sent under that class's type.
        for (ClientPacketType type : values()) {
            if (type.clazz.isInstance(packet)) {
                return new PrimitivePacket(type.type, type.protocol, packet.getPayload(mapper));
            }
        }
        // Reached for any packet whose class matches no entry, including a null packet, since
        // isInstance is false for null.
        throw new UnsupportedOperationException("Unknow packet type");
    }

    public String getType() {
        return type;
    }

    public int getProtocol() {
        return protocol;
    }

    public Class<? extends ClientPacket> getClazz() {
        return clazz;
    }

}
