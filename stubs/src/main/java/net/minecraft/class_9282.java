// Stand-in for Minecraft's DyedItemColor (intermediary class_9282): a leather-dye RGB colour.
package net.minecraft;

public record class_9282(int rgb) {
}
