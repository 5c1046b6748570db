// Stand-in for Minecraft's ClickType (intermediary class_1713): the kinds of container click the mod sends.
package net.minecraft;

public enum class_1713 {
    field_7790, // PICKUP
    field_7791  // SWAP
}
