/*
 * Implements the game's glyph-provider interface over an in-memory store of TextureGlyph objects
 * keyed by code point, built from one- and two-dimensional TextureGlyph array factories. Code in
 * this package creates the provider and fills it through addGlyph. The interface's glyph lookup
 * then delegates to getGlyph, and its IntSet query is answered from the same store.
 */
package com.welraro.service.resource.font;

import com.welraro.service.resource.font.glyph.TextureGlyph;

import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.class_11759;
import net.minecraft.class_390;
import net.minecraft.class_8532;

import org.jspecify.annotations.Nullable;

public class TextureGlyphProvider implements class_390 {

    private final class_8532<TextureGlyph> glyphs = new class_8532<>(
            TextureGlyph[]::new, TextureGlyph[][]::new
    );

    TextureGlyphProvider(){

    }

    /**
     * Package-private, so only classes in this font package can add glyphs.
     */
    void addGlyph(int codePoint, TextureGlyph glyph) {
        glyphs.method_51599(codePoint, glyph);
    }

    public @Nullable TextureGlyph getGlyph(int i) {
        return glyphs.method_51598(i);
    }

    @Override
    public IntSet method_27442() {
        return glyphs.method_51603();
    }

    @Override
    public @Nullable class_11759 method_2040(int i) {
        return getGlyph(i);
    }
}
