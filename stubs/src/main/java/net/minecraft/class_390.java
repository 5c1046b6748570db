// Stand-in for Minecraft's GlyphProvider (intermediary class_390): a source of glyphs by code point.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntSet;

import org.jetbrains.annotations.Nullable;

public interface class_390 {
    /** getSupportedGlyphs() */
    IntSet method_27442();

    /** getGlyph(codePoint) */
    @Nullable class_11759 method_2040(int codePoint);
}
