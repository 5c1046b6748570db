// Stand-in for Minecraft's DataComponentMap (intermediary class_9323): read access to an item's components.
package net.minecraft;

public interface class_9323 {
    /** get(component) */
    <T> T method_58694(class_9331<? extends T> type);
}
