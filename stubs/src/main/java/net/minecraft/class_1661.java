// Stand-in for Minecraft's Inventory (intermediary class_1661): 36 item slots (0-8 hotbar, 9-35 main), then as
// container slots 36-39 the armour (feet, legs, chest, head) and 40 the off hand from the equipment.
// onSelectedSlot runs after method_61496 (where InventoryMixin posts SetSelectedSlotEvent).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntConsumer;

public class class_1661 implements class_1263 {
    private static final class_1304[] EXTRA = {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174,
            class_1304.field_6169, class_1304.field_6171};

    /** Host hook: runs after the selected hotbar slot changed. */
    public static volatile IntConsumer onSelectedSlot;

    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037)); // items
    public final class_10630 field_56552 = new class_10630(); // equipment
    private int selected;

    public class_1661(class_1657 player) {
    }

    @Override
    public int size() {
        return 36 + EXTRA.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot >= 0 && slot < 36) return field_7547.get(slot);
        if (slot >= 36 && slot < size()) return field_56552.method_66659(EXTRA[slot - 36]);
        return class_1799.field_8037;
    }

    @Override
    public void setItem(int slot, class_1799 stack) {
        if (slot >= 0 && slot < 36) field_7547.set(slot, stack);
        else if (slot >= 36 && slot < size()) field_56552.set(EXTRA[slot - 36], stack);
    }

    /** setSelectedSlot(slot) */
    public void method_61496(int slot) {
        this.selected = slot;
        IntConsumer hook = onSelectedSlot;
        if (hook != null) hook.accept(slot);
    }

    public int getSelectedSlot() {
        return selected;
    }

    public class_1799 getSelectedItem() {
        return field_7547.get(selected);
    }
}
