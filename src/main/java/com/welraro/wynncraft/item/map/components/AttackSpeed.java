/*
 * Wraps the display text for a weapon's attack speed, built from the API's attack-speed string.
 * Known API names reuse the enum's prebuilt gray text. Unknown names get gray text made by
 * replacing underscores with spaces, capitalising, and adding " Attack Speed". A null name gives
 * null.
 */
package com.welraro.wynncraft.item.map.components;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.GeneralUtils;

import net.minecraft.class_2561;

public class AttackSpeed {
    private final class_2561 displayText;

    AttackSpeed(class_2561 displayText) {
        this.displayText = displayText;
    }

    @JsonCreator
    public static AttackSpeed fromApiName(String apiName) {
        if (apiName == null) return null;
        for (AttackSpeedType node : AttackSpeedType.values()) {
            // The match is exact and case-sensitive against each constant's API name.
            if (apiName.equals(node.getApiName())) return new AttackSpeed(node.getDisplayName());
        }
        final String text = GeneralUtils.capitalize(apiName.replace("_", " ")) + " Attack Speed";
        return new AttackSpeed(class_2561.method_43470(text).method_54663(ColorInteger.GRAY));
    }

    public class_2561 getDisplayText() {
        return displayText;
    }
}
