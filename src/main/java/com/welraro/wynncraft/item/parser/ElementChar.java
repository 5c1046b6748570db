/*
 * Maps each element, plus neutral, to a one-character string that serves as its lookup name, so a
 * matching string can be turned back into a constant.
 */
package com.welraro.wynncraft.item.parser;

import com.welraro.util.enums.NameLinkedEnum;

public enum ElementChar implements NameLinkedEnum<ElementChar> {
    EARTH("\ue000"),
    THUNDER("\ue001"),
    WATER("\ue002"),
    FIRE("\ue003"),
    AIR("\ue004"),
    NEUTRAL("\ue005");

    private final String name;

    ElementChar(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
