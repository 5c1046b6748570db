// Stand-in for Minecraft's PlayerModelType (intermediary class_7920): slim (Alex) or wide (Steve) arms.
package net.minecraft;

public enum class_7920 {
    field_41122, // SLIM
    field_41123  // WIDE
}
