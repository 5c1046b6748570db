// Stand-in for Minecraft's PlayerSkin (intermediary class_8685): a player's skin textures and model type.
package net.minecraft;

public record class_8685(class_12079.class_12081 comp_1626, class_12079.class_12081 comp_1627, class_12079.class_12081 comp_1628,
                         class_7920 comp_1629, boolean comp_1630) {
    /** Host-facing: the default skin (Alex when slim, else Steve) with no cape or elytra. */
    public static class_8685 defaultSkin(boolean slim) {
        class_2960 texture = class_2960.method_60656(slim ? "entity/player/slim/alex" : "entity/player/wide/steve");
        return new class_8685(() -> texture, null, null, slim ? class_7920.field_41122 : class_7920.field_41123, true);
    }
}
