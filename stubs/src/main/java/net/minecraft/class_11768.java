// Stand-in for Minecraft's BakedGlyph (intermediary class_11768): a glyph ready to draw; nothing is drawn here.
package net.minecraft;

public interface class_11768 {
}
