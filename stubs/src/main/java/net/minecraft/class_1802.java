// Stand-in for Minecraft's Items (intermediary class_1802): the item constants the mod names.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = item("air");
    public static final class_1792 field_8407 = item("paper");
    public static final class_1792 field_8251 = item("compass");
    public static final class_1792 field_8574 = item("potion");
    public static final class_1792 field_8687 = item("emerald");
    public static final class_1792 field_8733 = item("emerald_block");
    public static final class_1792 field_8287 = item("experience_bottle");
    public static final class_1792 field_8131 = item("lime_dye");
    public static final class_1792 field_8408 = item("green_dye");
    public static final class_1792 field_8330 = item("pink_dye");
    public static final class_1792 field_8264 = item("red_dye");
    public static final class_1792 field_8273 = item("light_blue_dye");
    public static final class_1792 field_8632 = item("cyan_dye");
    public static final class_1792 field_8192 = item("yellow_dye");
    public static final class_1792 field_8492 = item("orange_dye");
    public static final class_1792 field_8298 = item("gray_dye");
    public static final class_1792 field_8851 = item("light_gray_dye");

    private static class_1792 item(String path) {
        return class_7923.field_41178.item(class_2960.method_60656(path));
    }
}
