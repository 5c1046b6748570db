// Stand-in for Minecraft's FontManager (intermediary class_378): loads the font sets. Nothing is loaded here;
// the host posts FontManagerApplyEvent where the game applies a reload (FontManagerMixin).
package net.minecraft;

public class class_378 {
    private final class_1060 field_2260;

    public class_378(class_1060 textureManager) {
        this.field_2260 = textureManager;
    }

    /** The texture manager (host-facing: FontManagerApplyEvent carries it). */
    public class_1060 textureManager() {
        return field_2260;
    }

    /** FontManager.Preparation: the result of loading, handed to apply. */
    public static class class_8536 {
    }
}
