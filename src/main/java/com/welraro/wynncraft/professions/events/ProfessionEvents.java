/*
 * Groups the event types posted for profession gathering, as nested classes with no instances of
 * the holder. GatheringNode posts NodeMature once a node resolves. Start and stop events share a
 * private base that carries the gathering type.
 */
package com.welraro.wynncraft.professions.events;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.GatheringNode;

import org.jspecify.annotations.Nullable;

public final class ProfessionEvents {
    private ProfessionEvents() {}
    /**
     * Carries the node that has just become mature, whether it failed or succeeded; the receiver
     * checks isFailed before reading its item.
     */
    public static class NodeMature extends Event {
        protected final GatheringNode node;

        public NodeMature(GatheringNode node) {
            this.node = node;
        }

        public GatheringNode getNode() {
            return node;
        }
    }
    public static class ProfessionBombEnd extends Event {}

    /**
     * Being private, this base can only be subclassed here, so StartGathering and StopGathering
     * are the only event types that share its getType.
     */
    private static class GatheringEvent extends Event {
        protected final GatheringType type;

        public GatheringEvent(GatheringType type) {
            this.type = type;
        }

        public GatheringType getType() {
            return type;
        }
    }
    public static class StartGathering extends GatheringEvent {
        public StartGathering(GatheringType type) {
            super(type);
        }
    }
    public static class StopGathering extends GatheringEvent {
        public StopGathering(GatheringType type) {
            super(type);
        }
    }
    /**
     * Pairs a newly gathered item with the previous one, which may be null.
     */
    public static class GatheredItem extends Event {
        private final GatheringMaterial.Item item;
        private final GatheringMaterial.@Nullable Item lastItem;

        public GatheredItem(GatheringMaterial.Item item, GatheringMaterial.@Nullable Item lastItem) {
            this.item = item;
            this.lastItem = lastItem;
        }

        public GatheringMaterial.Item getItem() {
            return item;
        }

        public GatheringMaterial.@Nullable Item getLastItem() {
            return lastItem;
        }
    }
}
