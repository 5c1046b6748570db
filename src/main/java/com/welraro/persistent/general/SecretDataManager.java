/*
 * Static data manager for welraro/secrets/secrets.json that loads then re-saves on initialization,
 * and returns true from instantSaveOnChange so each change asks for an immediate save.
 */
package com.welraro.persistent.general;

import com.welraro.core.persistent.manager.StaticDataManager;

import java.nio.file.Path;

public class SecretDataManager extends StaticDataManager {

    protected SecretDataManager() {
        super(Path.of("welraro", "secrets/secrets.json"));
    }

    @Override
    protected void onInitialize() {
        load();
        save();
    }

    @Override
    protected boolean instantSaveOnChange() {
        return true;
    }

}
