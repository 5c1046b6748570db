// Stand-in for Minecraft's Direction (intermediary class_2350); only carried by BakedQuad here.
package net.minecraft;

public enum class_2350 {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
