/*
 * Lists the seven wards, each with a tint color and a texture path in the welraro namespace built
 * from the constant name; the lookup name is derived rather than stored.
 */
package com.welraro.wynncraft.item.misc.ward;

import com.welraro.util.enums.NameLinkedEnum;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public enum Ward implements NameLinkedEnum<Ward> {
    YELLOW(0xE0BF4B),
    RED(0xF02E2E),
    BLUE(0x6977C1),
    PURPLE(0x9A21BF),
    GREEN(0x94B937),
    ORANGE(0xDB7242),
    PINK(0xD56EA5);

    private final int color;
    /**
     * E.g. PINK gives textures/wynncraft/item/wards/pink.png.
     */
    private final class_2960 texture;

    Ward(int color) {
        this.color = color;
        this.texture = class_2960.method_60655("welraro",
                "textures/wynncraft/item/wards/" + this.name().toLowerCase(Locale.ROOT) + ".png");
    }

    public String getItemName() {
        String lower = this.name().toLowerCase(Locale.ROOT);
        // E.g. ORANGE gives "Orange Ward"; getName returns this same string, so name lookups match
        // text like that.
        return lower.substring(0, 1).toUpperCase(Locale.ROOT) + lower.substring(1) + " Ward";
    }

    public class_2561 getDisplayComponent() {
        return class_2561.method_43470(this.getItemName()).method_54663(color);
    }

    @Override
    public String getName() {
        return getItemName();
    }

    public int getColor() {
        return color;
    }

    public class_2960 getTexture() {
        return texture;
    }
}
