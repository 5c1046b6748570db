// Stand-in for Minecraft's SimpleContainer (intermediary class_1277): a fixed number of slots (a chest's contents).
package net.minecraft;

import java.util.Arrays;

public class class_1277 implements class_1263 {
    private final class_1799[] items;

    public class_1277(int size) {
        items = new class_1799[size];
        Arrays.fill(items, class_1799.field_8037);
    }

    @Override
    public int size() {
        return items.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : class_1799.field_8037;
    }

    @Override
    public void setItem(int slot, class_1799 stack) {
        if (slot >= 0 && slot < items.length) items[slot] = stack;
    }
}
