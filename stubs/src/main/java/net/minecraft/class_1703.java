// Stand-in for Minecraft's AbstractContainerMenu (intermediary class_1703): the slots of an open container, its
// id, state id and the carried stack. Host-facing: chest(id, rows, inventory) and playerInventory(inventory) build the vanilla
// slot layouts (positions as the game's screens draw them); addSlot for other layouts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    public final class_3917<?> menuType;
    public final int field_7763; // containerId
    public final List<class_1735> field_7761 = new ArrayList<>(); // slots
    private int stateId;
    private class_1799 carried = class_1799.field_8037;

    public class_1703(class_3917<?> menuType, int containerId) {
        this.menuType = menuType;
        this.field_7763 = containerId;
    }

    /** A chest-like menu: rows x 9 slots of a new container, then the player's main inventory and hotbar. */
    public static class_1703 chest(int containerId, int rows, class_1661 inventory) {
        class_1703 menu = new class_1703(class_3917.forRows(rows), containerId);
        class_1277 chest = new class_1277(rows * 9);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < 9; c++)
                menu.addSlot(new class_1735(chest, c + r * 9, 8 + c * 18, 18 + r * 18));
        int offset = (rows - 4) * 18;
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                menu.addSlot(new class_1735(inventory, c + r * 9 + 9, 8 + c * 18, 103 + r * 18 + offset));
        for (int c = 0; c < 9; c++)
            menu.addSlot(new class_1735(inventory, c, 8 + c * 18, 161 + offset));
        return menu;
    }

    /** The player's own menu (id 0): crafting result and grid, armour, main inventory, hotbar, off hand. */
    public static class_1703 playerInventory(class_1661 inventory) {
        class_1703 menu = new class_1703(null, 0);
        class_1277 crafting = new class_1277(5);
        menu.addSlot(new class_1735(crafting, 0, 154, 28));
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 2; c++)
                menu.addSlot(new class_1735(crafting, 1 + c + r * 2, 98 + c * 18, 18 + r * 18));
        for (int i = 0; i < 4; i++)
            menu.addSlot(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                menu.addSlot(new class_1735(inventory, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++)
            menu.addSlot(new class_1735(inventory, c, 8 + c * 18, 142));
        menu.addSlot(new class_1735(inventory, 40, 77, 62));
        return menu;
    }

    public class_1735 addSlot(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** getSlot(index) */
    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    /** isValidSlotIndex(index): a slot, or -1 / -999 (outside) */
    public boolean method_40442(int index) {
        return index == -1 || index == -999 || index >= 0 && index < field_7761.size();
    }

    /** getStateId() */
    public int method_37421() {
        return stateId;
    }

    /** getCarried() */
    public class_1799 method_34255() {
        return carried;
    }

    public void setCarried(class_1799 stack) {
        this.carried = stack;
    }

    public void setItem(int slot, int stateId, class_1799 stack) {
        if (slot >= 0 && slot < field_7761.size()) field_7761.get(slot).set(stack);
        this.stateId = stateId;
    }

    public void initializeContents(int stateId, List<class_1799> items, class_1799 carried) {
        for (int i = 0; i < items.size() && i < field_7761.size(); i++) field_7761.get(i).set(items.get(i));
        this.carried = carried;
        this.stateId = stateId;
    }
}
