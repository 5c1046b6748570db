/*
 * Lists the four Trickster abilities that cooldown snapshots refer to, each paired with the
 * display name that getDisplayName returns.
 */
package com.welraro.wynncraft.combat.trickster;

public enum TricksterAbility {
    VANISH("Vanish"),
    MIRROR_IMAGE("Mirror Image"),
    BAMBOOZLE("Bamboozle"),
    SHADOW_PROJECTION("Shadow Projection");

    private final String displayName;

    TricksterAbility(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
