/*
 * Static data manager for welraro/lootrun/lootruns.json whose initialization creates the lootruns
 * field, loads the file, runs the lootrun import, then saves.
 */
package com.welraro.persistent.lootrun;

import com.welraro.core.persistent.manager.StaticDataManager;
import com.welraro.wynncraft.Wynncraft;

import java.nio.file.Path;

public class LootrunDataManager extends StaticDataManager {
    protected LootrunDataManager() {
        super(Path.of("welraro", "lootrun/lootruns.json"));
    }

    @Override
    public void onInitialize() {
        // Instantiating LootrunData forces its static initializer to run, so the lootruns field
        // exists before load() reads the file.
        new LootrunData();
        load();
        Wynncraft.lootrun.importLootruns();
        save();
    }
}
