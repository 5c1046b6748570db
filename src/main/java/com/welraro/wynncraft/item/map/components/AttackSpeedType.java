package com.welraro.wynncraft.item.map.components;

import com.welraro.constant.ColorInteger;

import net.minecraft.class_2561;

/**
 * Fixed mapping from the API's camel-case attack-speed names to gray display text.
 * AttackSpeed.fromApiName reads it in declaration order, from fastest to slowest. A constant's API
 * name must match the API string exactly to be found there. Any name not listed falls back to
 * generated text.
 */
public enum AttackSpeedType {
    SUPER_FAST("superFast", class_2561.method_43470("Super Fast Attack Speed").method_54663(ColorInteger.GRAY)),
    VERY_FAST("veryFast", class_2561.method_43470("Very Fast Attack Speed").method_54663(ColorInteger.GRAY)),
    FAST("fast", class_2561.method_43470("Fast Attack Speed").method_54663(ColorInteger.GRAY)),
    NORMAL("normal", class_2561.method_43470("Normal Attack Speed").method_54663(ColorInteger.GRAY)),
    SLOW("slow", class_2561.method_43470("Slow Attack Speed").method_54663(ColorInteger.GRAY)),
    VERY_SLOW("verySlow", class_2561.method_43470("Very Slow Attack Speed").method_54663(ColorInteger.GRAY)),
    SUPER_SLOW("superSlow", class_2561.method_43470("Super Slow Attack Speed").method_54663(ColorInteger.GRAY));

    private final String apiName;
    private final class_2561 displayName;

    AttackSpeedType(String apiName, class_2561 displayName) {
        this.apiName = apiName;
        this.displayName = displayName;
    }

    public String getApiName() {
        return apiName;
    }

    public class_2561 getDisplayName() {
        return displayName;
    }
}
