// Stand-in for Minecraft's UnbakedGlyph (intermediary class_11759): a glyph before it is baked into the atlas.
package net.minecraft;

public interface class_11759 {
    /** info(): the glyph's metrics. */
    class_379 method_73331();

    /** bake(stitcher) */
    class_11768 method_73332(class_11760 stitcher);

    /** UnbakedGlyph.Stitcher: puts a bitmap into the font atlas. */
    interface class_11760 {
        class_11768 method_73334(class_379 info, class_383 bitmap);
    }
}
