// Stand-in for Minecraft's ModelLayers (intermediary class_5602): the model layers the project asks for.
package net.minecraft;

public final class class_5602 {
    public static final class_5601 field_27577 = new class_5601(class_2960.method_60656("player"), "main"); // PLAYER
    public static final class_5601 field_27581 = new class_5601(class_2960.method_60656("player_slim"), "main"); // PLAYER_SLIM

    private class_5602() {
    }
}
