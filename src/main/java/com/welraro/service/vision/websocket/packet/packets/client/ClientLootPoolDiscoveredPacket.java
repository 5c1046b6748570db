/*
 * Reports rewards seen for one lootrun type, with the fullLootPool flag passed through unchanged.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;

import java.util.List;

public class ClientLootPoolDiscoveredPacket extends ClientPacket {

    private final LootrunType lootrun;
    private final List<LootrunReward.Serialized> rewards;
    private final boolean fullLootPool;

    public LootrunType getLootrun() {
        return lootrun;
    }

    public List<LootrunReward.Serialized> getRewards() {
        return rewards;
    }

    public boolean isFullLootPool() {
        return fullLootPool;
    }

    /**
     * Keeps the rewards list by reference; ClientPacketType registers this class under protocol 1
     * rather than 0.
     */
    public ClientLootPoolDiscoveredPacket(LootrunType lootrun, List<LootrunReward.Serialized> rewards, boolean fullLootPool) {
        this.lootrun = lootrun;
        this.rewards = rewards;
        this.fullLootPool = fullLootPool;
    }

}
