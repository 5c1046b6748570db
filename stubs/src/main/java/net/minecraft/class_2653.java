// Stand-in for Minecraft's ClientboundContainerSetSlotPacket (intermediary class_2653): one slot's new contents
// (container id -1 = the carried stack).
package net.minecraft;

public class class_2653 implements class_2596<Object> {
    private final int containerId, stateId, slot;
    private final class_1799 item;

    public class_2653(int containerId, int stateId, int slot, class_1799 item) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.item = item;
    }

    /** getContainerId() */
    public int method_11452() {
        return containerId;
    }

    /** getStateId() */
    public int method_37439() {
        return stateId;
    }

    /** getSlot() */
    public int method_11450() {
        return slot;
    }

    /** getItem() */
    public class_1799 method_11449() {
        return item;
    }
}
