// Stand-in for Minecraft's ServerboundContainerClickPacket (intermediary class_2813): a click in a container.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

public record class_2813(int containerId, int stateId, short slotNum, byte buttonNum, class_1713 clickType,
                         Int2ObjectMap<class_10938> changedSlots, class_10938 carriedItem) implements class_2596<Object> {
}
