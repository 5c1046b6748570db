/*
 * Manages the config store rooted at welraro/config/index.json and splits its fields into a global
 * scope and a per-profile scope. onInitialize posts a PRE event and constructs every feature and
 * non-feature config so their fields exist. It then prepares presets and profiles, loads global
 * values and then active-profile values, records the stored version, saves, runs ConfigMigration
 * and posts a POST event. Saves are requested on every change but are dropped until initialized is
 * set, and the actual writing goes through ConfigProfileManager.saveAll. Switching profiles goes
 * through applyActiveProfile, which forces field values and then refreshes listeners and the
 * config screen.
 */
package com.welraro.persistent.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.StaticDataManager;
import com.welraro.feature.FeatureRegistry;
import com.welraro.persistent.config.event.ConfigInitializeEvent;
import com.welraro.persistent.config.event.ConfigJsonLoadedEvent;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.persistent.config.preset.ConfigPresetRegistry;
import com.welraro.persistent.config.profile.ActiveProfileSnapshot;
import com.welraro.persistent.config.profile.ConfigProfileManager;
import com.welraro.persistent.config.profile.ConfigProfileMigration;
import com.welraro.persistent.config.profile.ConfigScope;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.text.TextUtils;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Consumer;

public final class ConfigManager extends StaticDataManager {

    /**
     * Set only after the first load succeeds; until then saveSelf returns early, so saves
     * triggered while fields are created or loaded do not write defaults over stored files.
     */
    public static boolean initialized = false;
    /**
     * Acts as the default of the stored version field and, after load, holds the version read from
     * disk; with no stored version it stays "1.13.5", which makes ConfigMigration run the
     * pre-1.14.0 migration.
     */
    public static String previousVersion = "1.13.5";

    /**
     * True only while applyProfileFields forces profile values into fields, and reset in a finally
     * block even if a field throws.
     */
    private boolean reloading = false;

    private ConfigManager() {
        super(Path.of("welraro", "config", "index.json"));
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    protected boolean instantSaveOnChange() {
        return true;
    }

    @Override
    protected void onInitialize() {
        // Any failure is only logged, and if it happens before load finishes, initialized stays
        // false and every later save is skipped.
        try {
            Welraro.postEvent(new ConfigInitializeEvent(previousVersion, Welraro.versionString()), Phase.PRE);

            // Constructing feature and non-feature configs creates DataFields bound to
            // CONFIG_MANAGER, and this has to happen before load so that values() contains them.
            FeatureRegistry.register();

            new NonFeatureConfig();

            // The version field is marked global and defaults to previousVersion, so a store
            // without a saved version reads back as "1.13.5".
            Config<String> version = new Config<>("version", previousVersion).global();
            // Presets, profile migration and the profile index have to be ready before load,
            // because profile values are resolved through ConfigProfileManager against the origin
            // preset.
            ConfigPresetRegistry.build();
            ConfigProfileMigration.migrateIfNeeded();
            ConfigProfileManager.reloadIndex();
            load();
            initialized = true;
            LOGGER.info("Successfully loaded config, {} fields", values().size());

            // The stored version must be captured before it is overwritten with the running
            // version, because ConfigMigration needs the old value.
            previousVersion = version.get();

            version.set(Welraro.versionString());
            // The save comes after initialized is set so that it actually writes.
            save();

            ConfigMigration.afterInitialized(Welraro.versionString(), previousVersion);

            Welraro.postEvent(new ConfigInitializeEvent(previousVersion, Welraro.versionString()), Phase.POST);
        } catch (Exception e) {
            LOGGER.error("Error during config initialization", e);
        }
    }

    public void persist() {
        save();
    }

    @Override
    public void load() {
        // Global fields load first from the shared file, then per-profile fields from the active
        // profile.
        loadGlobal();
        loadActiveProfile();
    }

    private void loadGlobal() {
        JsonObject global = ConfigProfileManager.loadGlobalFile();
        forEachScopedField(true, field -> loadField(field, global));
    }

    /**
     * Loads per-profile fields from the active profile with inheritance from
     * the origin preset's profile.
     */
    private void loadActiveProfile() {
        ActiveProfileSnapshot snap = ConfigProfileManager.loadActiveProfileSnapshot();
        // Posts the raw profile JSON to listeners before any field reads it.
        loadedJson(snap.profileFile());
        forEachScopedField(false, field -> loadProfileField(field, snap.profileFile(), snap.originPreset()));
    }

    /**
     * Unlike load, this forces every per-profile field, resets the ones neither the profile nor
     * the preset defines to their defaults, and then writes the active profile back.
     */
    public void reloadActiveProfile() {
        ActiveProfileSnapshot snap = ConfigProfileManager.loadActiveProfileSnapshot();
        applyActiveProfile(snap.profileFile(), snap.originPreset());
        ConfigProfileManager.saveActiveProfile();
    }

    /**
     * Synchronized like saveSelf, so a save cannot run in the middle of a profile apply.
     */
    public synchronized void applyActiveProfile(JsonObject profileFile, ConfigPreset origin) {
        loadedJson(profileFile);
        applyProfileFields(profileFile, origin);
        finishProfileApply();
    }

    public synchronized void applyProfileFields(JsonObject profileFile, ConfigPreset origin) {
        reloading = true;
        try {
            forEachScopedField(false, field -> applyProfileField(field, profileFile, origin));
        } finally {
            reloading = false;
        }
    }

    public void finishProfileApply() {
        // Re-posts the POST init event so listeners pick up the newly applied values, then
        // rebuilds the settings and feature lists of the config screen.
        Welraro.postEvent(new ConfigInitializeEvent(previousVersion, Welraro.versionString()), Phase.POST);
        ConfigScreen.repopulateSettings();
        ConfigScreen.repopulateFeatureList();
    }

    private void applyProfileField(GenericDataField<?> field, JsonObject profile, ConfigPreset origin) {
        applyResolvedValue(field, ConfigProfileManager.resolveFieldValue(profile, origin, field.getKey()));
    }

    private void applyResolvedValue(GenericDataField<?> field, Optional<JsonElement> resolved) {
        // A resolved value is forced in and a failure is logged per field; a value missing from
        // both profile and preset resets the field to its default, so no value carries over from
        // the previous profile.
        if (resolved.isPresent()) {
            try {
                field.setFromElementForce(resolved.get());
            } catch (Exception e) {
                LOGGER.warn("Failed to apply field '{}'", field.getKey(), e);
            }
        } else {
            field.toDefaultForce();
        }
    }

    /**
     * Unlike applyProfileField, a missing value leaves the field as it is; a found value is
     * wrapped as {key: value} so loadField reads it the same way it reads a file object.
     */
    private void loadProfileField(GenericDataField<?> field, JsonObject profile, ConfigPreset origin) {
        Optional<JsonElement> resolved = ConfigProfileManager.resolveFieldValue(profile, origin, field.getKey());
        if (resolved.isEmpty()) return;
        JsonObject wrapper = new JsonObject();
        wrapper.add(field.getKey(), resolved.get());
        loadField(field, wrapper);
    }

    private void forEachScopedField(boolean global, Consumer<GenericDataField<?>> action) {
        for (GenericDataField<?> field : values()) {
            // Skips fields whose scope differs from the one requested, so each pass touches only
            // global or only per-profile fields.
            if (ConfigScope.isGlobal(field) != global) continue;
            action.accept(field);
        }
    }

    public boolean isGlobalKey(String key) {
        // A key with no registered field counts as not global.
        return getFromKey(key).map(ConfigScope::isGlobal).orElse(false);
    }

    @Override
    protected synchronized void saveSelf() {
        // Skip writes until initialization has completed
        if (!initialized) return;
        ConfigProfileManager.saveAll();
    }

    @Override
    protected void loadedJson(JsonObject json) {
        Welraro.postEvent(new ConfigJsonLoadedEvent(json));
    }

    @Override
    protected void loadField(GenericDataField<?> data, JsonObject jsonObject) {
        // Fields with non-enum defaults use the base loader; for enum defaults the stored string
        // goes through TextUtils.camelToSnake and is written back into jsonObject before init,
        // which modifies the caller's object.
        if (!data.getDefaultValue().getClass().isEnum()) {
            super.loadField(data, jsonObject);
            return;
        }

        // If the key is absent, the enum field keeps its current value.
        if (jsonObject.has(data.getKey())) {
            try {
                String value = TextUtils.camelToSnake(jsonObject.get(data.getKey()).getAsString());
                jsonObject.addProperty(data.getKey(), value);
                data.init(jsonObject.get(data.getKey()));
            } catch (Exception e) {
                // Logs the field key and this manager's file path; the field stays uninitialised
                // from this object.
                LOGGER.warn("Failed to update field '{}'\n path: {}", data.getKey(), this.filePath, e);
            }
        }
    }

    public Collection<GenericDataField<?>> allFields() {
        return values();
    }

}
