// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket (intermediary class_2716).
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

public class class_2716 implements class_2596<Object> {
    private final IntList ids;

    public class_2716(int... ids) {
        this.ids = new IntArrayList(ids);
    }

    /** getEntityIds() */
    public IntList method_36548() {
        return ids;
    }
}
