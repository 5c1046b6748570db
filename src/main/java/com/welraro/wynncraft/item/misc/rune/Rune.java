/*
 * Lists the five runes, each with a color, an explicit name matched by NameLinkedEnum lookups, and
 * a texture path in the welraro namespace derived from the constant name.
 */
package com.welraro.wynncraft.item.misc.rune;

import com.welraro.util.enums.NameLinkedEnum;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public enum Rune implements NameLinkedEnum<Rune> {
    AZ(0xB0F3FC, "Az Rune"),
    NII(0xFDB9FE, "Nii Rune"),
    UTH(0xBACEFB, "Uth Rune"),
    TOL(0xB8FCB3, "Tol Rune"),
    EK(0xFFD39E, "Ek Rune"),
    ;

    private final int color;
    private final String name;
    /**
     * Built once per constant, e.g. UTH gives textures/wynncraft/item/runes/uth.png.
     */
    private final class_2960 texture;

    Rune(int color, String name) {
        this.color = color;
        this.name = name;
        this.texture = class_2960.method_60655("welraro",
                "textures/wynncraft/item/runes/" + this.name().toLowerCase(Locale.ROOT) + ".png");
    }

    public String getItemName() {
        String lower = this.name().toLowerCase(Locale.ROOT);
        // Rebuilds the same text as the name field from the constant name, e.g. NII gives "Nii
        // Rune"; getDisplayComponent uses this, not the field.
        return lower.substring(0, 1).toUpperCase(Locale.ROOT) + lower.substring(1) + " Rune";
    }

    public class_2561 getDisplayComponent() {
        return class_2561.method_43470(this.getItemName()).method_54663(this.color);
    }

    public int getColor() {
        return color;
    }

    @Override
    public String getName() {
        // Returns the explicit name, which is what name lookups match.
        return name;
    }

    public class_2960 getTexture() {
        return texture;
    }
}
