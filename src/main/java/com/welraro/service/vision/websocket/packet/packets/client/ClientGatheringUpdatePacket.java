/*
 * Accumulates gathering results for sending: experience and failure counts keyed by gathering
 * type, and material counts keyed by item persist key. fromNode builds a packet from a single
 * gathered node. merge folds other packets into this one by summing per key, so several node
 * results can go out as one update.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.GatheringNode;

import java.util.HashMap;
import java.util.Map;

public class ClientGatheringUpdatePacket extends MergeableClientPacket<ClientGatheringUpdatePacket> {

    private final Map<GatheringType, Long> xp = new HashMap<>();
    private final Map<GatheringType, Integer> fails = new HashMap<>();
    private final Map<String, Integer> materials = new HashMap<>();

    /**
     * Copies the given maps into this packet's own, so later changes to the arguments don't reach
     * it; a null map leaves that table empty.
     */
    public ClientGatheringUpdatePacket(Map<GatheringType, Long> xp, Map<GatheringType, Integer> fails, Map<String, Integer> materials) {
        if (xp != null) {
            this.xp.putAll(xp);
        }
        if (fails != null) {
            this.fails.putAll(fails);
        }
        if (materials != null) {
            this.materials.putAll(materials);
        }
    }

    public static ClientGatheringUpdatePacket fromNode(GatheringNode node) {
        var type = node.getGatheringType();
        var xp = Map.of(type, (long) node.getXp());
        // A failed node counts one failure and adds no material below, while its xp is recorded
        // either way.
        var fails = node.isFailed() ? Map.of(type, 1) : Map.<GatheringType, Integer>of();
        var materials = new HashMap<String, Integer>();
        if (!node.isFailed()) {
            materials.put(node.getMaterialItem().persistKey(), node.getMaterialItem().getCount());
        }
        return new ClientGatheringUpdatePacket(xp, fails, materials);
    }

    @Override
    public void merge(ClientGatheringUpdatePacket packet) {
        // Sums per key: merging xp {A: 10} into {A: 5, B: 3} gives {A: 15, B: 3}, and keys new to
        // this packet are added as they are.
        packet.xp.forEach((type, amount) -> xp.merge(type, amount, Long::sum));
        packet.fails.forEach((type, amount) -> fails.merge(type, amount, Integer::sum));
        packet.materials.forEach((key, amount) -> materials.merge(key, amount, Integer::sum));
    }

    public Map<GatheringType, Long> getXp() {
        return xp;
    }

    public Map<GatheringType, Integer> getFails() {
        return fails;
    }

    public Map<String, Integer> getMaterials() {
        return materials;
    }

}
