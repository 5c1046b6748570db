// Stand-in for Minecraft's ClientAsset (intermediary class_12079): client assets named by id; Texture gives the path of
// its texture (a skin's body, cape, elytra).
package net.minecraft;

public interface class_12079 {
    /** ClientAsset.Texture */
    interface class_12081 {
        /** texturePath */
        class_2960 comp_3627();
    }
}
