// Stand-in for Minecraft's InputWithModifiers (intermediary class_11907): an input (key or mouse button) with modifier bits.
package net.minecraft;

public interface class_11907 {
    /** input(): the key code or mouse button. */
    int method_74228();
}
