/*
 * Persists one map field, sessionData, in welraro/raid/data.json through StaticDataManager. On
 * initialization it loads the file and then writes it straight back with save.
 */
package com.welraro.wynncraft.raid.data;

import com.welraro.core.persistent.field.map.HeterogeneousMapDataField;
import com.welraro.core.persistent.manager.StaticDataManager;

import java.nio.file.Path;
import java.util.Map;

public class RaidDataManager extends StaticDataManager {
    public final HeterogeneousMapDataField<String> sessionData =
            addField(new HeterogeneousMapDataField<>("sessionData", Map.of()));

    protected RaidDataManager() {
        super(Path.of("welraro", "raid/data.json"));
    }

    @Override
    public void onInitialize() {
        load();
        save();
    }
}
