/*
 * Checks once, at construction, whether Fabric reports the "wynntils" mod as loaded; later queries
 * return that stored answer.
 */
package com.welraro.core.compat;

import net.fabricmc.loader.api.FabricLoader;

public final class ModCompat {
    private final boolean usingWynntils;

    public ModCompat() {
        FabricLoader loader = FabricLoader.getInstance();
        this.usingWynntils = loader.isModLoaded("wynntils");
    }

    public boolean isUsingWynntils() {
        return usingWynntils;
    }
}
