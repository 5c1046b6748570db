// Stand-in for Minecraft's ClientboundContainerSetContentPacket (intermediary class_2649): every slot of a container.
package net.minecraft;

import java.util.List;

public record class_2649(int comp_3837, int comp_3838, List<class_1799> comp_3839, class_1799 comp_3840)
        implements class_2596<Object> { // containerId, stateId, items, carriedItem
}
