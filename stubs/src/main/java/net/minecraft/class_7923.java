// Stand-in for Minecraft's BuiltInRegistries (intermediary class_7923): the item registry.
package net.minecraft;

public class class_7923 {
    public static final class_2378 field_41178 = new class_2378();
}
