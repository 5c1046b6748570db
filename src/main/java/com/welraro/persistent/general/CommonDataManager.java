/*
 * Binds a static data manager to welraro/common/common.json and, on initialization, loads the file
 * then immediately writes it back.
 */
package com.welraro.persistent.general;

import com.welraro.core.persistent.manager.StaticDataManager;

import java.nio.file.Path;

public class CommonDataManager extends StaticDataManager {

    protected CommonDataManager() {
        super(Path.of("welraro", "common/common.json"));
    }

    @Override
    protected void onInitialize() {
        load();
        save();
    }

}
