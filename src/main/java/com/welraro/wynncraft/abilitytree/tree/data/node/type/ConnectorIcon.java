/*
 * Lists connector shapes by the directions they join. Each shape has a base texture, a fully
 * active texture and per-path active variants chosen by a suffix of 1-based path digits.
 */
package com.welraro.wynncraft.abilitytree.tree.data.node.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Getter;

import net.minecraft.class_2960;

@JsonFormat(shape = JsonFormat.Shape.STRING)
public enum ConnectorIcon {
    UP_RIGHT_DOWN("connector_up_right_down"),
    RIGHT_DOWN("connector_right_down"),
    RIGHT_LEFT("connector_right_left"),
    UP_RIGHT_LEFT("connector_up_right_left"),
    UP_DOWN("connector_up_down"),
    UP_RIGHT_DOWN_LEFT("connector_up_right_down_left"),
    DOWN_LEFT("connector_down_left"),
    RIGHT_DOWN_LEFT("connector_right_down_left"),
    UP_DOWN_LEFT("connector_up_down_left");

    @Getter
    private final String apiValue;
    @Getter
    private final class_2960 baseTexture;
    @Getter
    private final class_2960 activeTexture;

    private static final String DIRECTORY_PATH = "textures/wynncraft/tree/connector/";

    ConnectorIcon(String apiValue) {
        this.apiValue = apiValue;
        baseTexture = class_2960.method_60655("welraro", DIRECTORY_PATH + getApiValue() + ".png");
        activeTexture = class_2960.method_60655("welraro", DIRECTORY_PATH + getApiValue() + "_active.png");
    }

    /**
     * The suffix lists the lit path numbers. Blank, single-character or full-length suffixes all
     * return the plain active texture, so a lone lit path also shows fully active. For
     * RIGHT_DOWN_LEFT, which has 3 paths, "13" gives connector_right_down_left_active_13.png,
     * while "123" gives the plain active texture.
     */
    public class_2960 getActiveTexture(String suffix) {
        if (suffix.length() >= getPathCount() || suffix.isBlank() || suffix.length() == 1)
            return this.activeTexture;
        return class_2960.method_60655("welraro", DIRECTORY_PATH + getApiValue() + "_active_" + suffix + ".png");
    }

    /**
     * Counts underscores in apiValue. The "connector_" prefix supplies one, so the count equals
     * the number of direction words: "connector_up_down" gives 2.
     */
    public int getPathCount() {
        return (int) this.apiValue.chars().filter(c -> c == '_').count();
    }

    /**
     * Case-insensitive match. Null or unknown values fall back to the four-way cross.
     */
    @JsonCreator
    public static ConnectorIcon fromString(String value) {
        for (ConnectorIcon icon : values())
            if (icon.apiValue.equalsIgnoreCase(value))
                return icon;
        return UP_RIGHT_DOWN_LEFT; // Fallback for unknown values
    }
}
