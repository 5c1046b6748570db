// Stand-in for Minecraft's GlyphBitmap (intermediary class_383): a glyph's pixels, uploaded into the font atlas.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

public interface class_383 {
    /** getPixelWidth() */
    int method_2031();

    /** getPixelHeight() */
    int method_2032();

    /** upload(x, y, texture) */
    void method_2030(int x, int y, GpuTexture texture);

    /** isColored() */
    boolean method_2033();

    /** getOversample() */
    float method_2035();

    /** the glyph's top bearing (TextureGlyph returns its height) */
    float method_56130();
}
