// Stand-in for Minecraft's SoundSource (intermediary class_3419): the volume category of a sound.
package net.minecraft;

public enum class_3419 {
    field_15250, // MASTER
    field_15251, // HOSTILE
    field_15254, // NEUTRAL
    field_15245, // BLOCKS
    field_15248  // PLAYERS
}
