// Stand-in for Minecraft's Slot (intermediary class_1735): one slot of a menu, looking into a container slot, drawn at
// (x, y) in the screen's image. `index` (field_7874) is its number in the menu, set when the menu adds it.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871; // container
    private final int slot;
    public int field_7874; // index
    public final int field_7873; // x
    public final int field_7872; // y

    public class_1735(class_1263 container, int slot, int x, int y) {
        this.field_7871 = container;
        this.slot = slot;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    /** getContainerSlot() */
    public int method_34266() {
        return slot;
    }

    /** getItem() */
    public class_1799 method_7677() {
        return field_7871.method_5438(slot);
    }

    /** hasItem() */
    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public void set(class_1799 stack) {
        field_7871.setItem(slot, stack);
    }
}
