// Stand-in for Minecraft's GlyphInfo (intermediary class_379): a glyph's metrics.
package net.minecraft;

@FunctionalInterface
public interface class_379 {
    /** getAdvance(): how far the pen moves after this glyph. */
    float method_16798();
}
