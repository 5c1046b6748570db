/*
 * Builds the profile system on first run when index.json is absent. It either splits an existing
 * legacy config.json into global.json and profiles/default.json, or writes a default profile
 * seeded from the default preset. Both paths write the global, profile and index files, reload the
 * manager's cached index from disk and raise an announcement. Once index.json exists,
 * migrateIfNeeded does nothing.
 */
package com.welraro.persistent.config.profile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.persistent.config.preset.ConfigPresetRegistry;
import com.welraro.service.announcement.ConfigProfileMigrationAnnouncements;
import com.welraro.util.general.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.slf4j.Logger;

/**
 * One-time migration from welraro/config.json to the profile system.
 * Split pass: global keys → global.json, rest → profiles/default.json.
 */
public final class ConfigProfileMigration {
    private static final Logger LOGGER = LogUtils.getLogger("ConfigProfiles");

    private ConfigProfileMigration() {
    }

    public static void migrateIfNeeded() {
        // Only index.json is checked; the other files are not consulted.
        if (ConfigProfileManager.hasProfileSystem()) return;

        Path legacy = ConfigProfileManager.LEGACY_CONFIG;
        if (Files.exists(legacy)) {
            migrateLegacyConfig(legacy);
        } else {
            createFreshInstall();
        }
    }

    private static void migrateLegacyConfig(Path legacy) {
        LOGGER.info("Migrating legacy config.json to profile system");
        // Read before the move below; a missing or corrupt file yields an empty object, so
        // migration still proceeds with no carried-over values.
        JsonObject legacyJson = ConfigProfileManager.readJson(legacy);

        // Backup legacy file before touching the new profile system
        try {
            Path backup = ConfigProfileManager.CONFIG_DIR.resolve("legacy_config.json.bak");
            Files.createDirectories(backup.getParent());
            if (Files.isRegularFile(legacy)) {
                // Moved rather than copied, so the legacy path is gone afterwards and an older
                // backup is replaced. A failed move is only logged and the legacy file stays, but
                // the index written below still stops any rerun.
                Files.move(legacy, backup, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to backup legacy config.json", e);
        }

        JsonObject global = new JsonObject();
        JsonObject profile = new JsonObject();

        for (Map.Entry<String, JsonElement> entry : legacyJson.entrySet()) {
            // The split follows whatever DataManagers.CONFIG reports as global at the moment this
            // runs.
            if (DataManagers.CONFIG.isGlobalKey(entry.getKey())) {
                global.add(entry.getKey(), entry.getValue());
            } else {
                profile.add(entry.getKey(), entry.getValue());
            }
        }

        ConfigProfileIndex index = new ConfigProfileIndex();
        index.activeProfileId = ConfigProfileManager.DEFAULT_PROFILE_ID;
        index.profiles.put(
                ConfigProfileManager.DEFAULT_PROFILE_ID,
                new ConfigProfileMeta("Default", ConfigPreset.DEFAULT_PRESET)
        );

        ConfigProfileManager.writeJson(ConfigProfileManager.GLOBAL_PATH, global);
        // The profile file holds only the legacy non-global keys, so any other field resolves from
        // the default preset.
        ConfigProfileManager.writeJson(
                ConfigProfileManager.profilePath(ConfigProfileManager.DEFAULT_PROFILE_ID), profile);
        ConfigProfileManager.writeJson(
                ConfigProfileManager.INDEX_PATH,
                ConfigProfileManager.gson().toJsonTree(index).getAsJsonObject()
        );

        // Prime in-memory cache from the files we just wrote
        ConfigProfileManager.reloadIndex();
        LOGGER.info("Migrated legacy config.json to profile system (backup: legacy_config.json.bak)");
        ConfigProfileMigrationAnnouncements.announceLegacyMigration();
    }

    private static void createFreshInstall() {
        LOGGER.info("Creating default config profile for fresh install");

        ConfigProfileIndex index = new ConfigProfileIndex();
        index.activeProfileId = ConfigProfileManager.DEFAULT_PROFILE_ID;
        index.profiles.put(
                ConfigProfileManager.DEFAULT_PROFILE_ID,
                new ConfigProfileMeta("Default", ConfigPreset.DEFAULT_PRESET)
        );

        JsonObject global = new JsonObject();

        ConfigProfileManager.writeJson(ConfigProfileManager.GLOBAL_PATH, global);
        // Unlike migration, the fresh profile file starts as the full default preset JSON, while
        // global.json is an empty object.
        ConfigProfileManager.writeJson(
                ConfigProfileManager.profilePath(ConfigProfileManager.DEFAULT_PROFILE_ID),
                ConfigPresetRegistry.get(ConfigPreset.DEFAULT_PRESET)
        );
        ConfigProfileManager.writeJson(
                ConfigProfileManager.INDEX_PATH,
                ConfigProfileManager.gson().toJsonTree(index).getAsJsonObject()
        );

        // Prime in-memory cache from the files we just wrote
        ConfigProfileManager.reloadIndex();
        ConfigProfileMigrationAnnouncements.announceFreshInstall();
    }
}
