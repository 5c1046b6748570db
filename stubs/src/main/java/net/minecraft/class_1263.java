// Stand-in for Minecraft's Container (intermediary class_1263): numbered item slots.
package net.minecraft;

public interface class_1263 {
    int size();

    /** getItem(slot) */
    class_1799 method_5438(int slot);

    void setItem(int slot, class_1799 stack);
}
