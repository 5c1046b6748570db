/*
 * Keeps the profile index in a lazily loaded static cache and maps each profile id to a JSON file
 * under welraro/config/profiles, with global-scoped fields kept in global.json. Every index load
 * passes through repairIndex, which drops bad entries, fills blank names and invalid presets,
 * recreates a default profile when none remain, and picks a valid active id. If anything changed,
 * it seeds a missing active profile file and writes the index back. Saving splits the live config
 * fields by ConfigScope into the profile and global files. Management calls mutate the cached
 * index in place and then persist it, and switching or creating a profile also asks the config
 * manager to reload.
 */
package com.welraro.persistent.config.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.config.ConfigManager;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.persistent.config.preset.ConfigPresetRegistry;
import com.welraro.util.general.LogUtils;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;

public final class ConfigProfileManager {
    private static final Logger LOGGER = LogUtils.getLogger("ConfigProfiles");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Shared Gson for profile on-disk JSON. */
    public static Gson gson() {
        return GSON;
    }

    public static final String DEFAULT_PROFILE_ID = "default";

    /**
     * These paths are relative, so they resolve against the process working directory.
     */
    public static final Path CONFIG_DIR = Path.of("welraro", "config");
    public static final Path INDEX_PATH = CONFIG_DIR.resolve("index.json");
    public static final Path GLOBAL_PATH = CONFIG_DIR.resolve("global.json");
    public static final Path PROFILES_DIR = CONFIG_DIR.resolve("profiles");

    /** Legacy config path (migration source only). */
    public static final Path LEGACY_CONFIG = Path.of("welraro", "config.json");

    /**
     * Cached index, null until the first getIndex call; every method here reads and mutates this
     * one object, so edits are live before saveIndex persists them.
     */
    private static ConfigProfileIndex index;

    private ConfigProfileManager() {
    }

    // --- Index lifecycle ---

    public static ConfigProfileIndex getIndex() {
        if (index == null) {
            index = loadIndex();
        }
        return index;
    }

    /**
     * Replaces the cache unconditionally, discarding any unsaved in-memory edits.
     */
    public static void reloadIndex() {
        index = loadIndex();
    }

    public static String getActiveProfileId() {
        return getIndex().activeProfileId;
    }

    public static boolean hasProfile(String profileId) {
        return hasProfile(profileId, getIndex().profiles);
    }

    /**
     * Takes the map explicitly so repairIndex can validate the index it is building; calling
     * getIndex there would re-enter loadIndex while the cache is still null.
     */
    private static boolean hasProfile(String profileId, Map<String, ConfigProfileMeta> profiles) {
        return profileId != null && !profileId.isBlank() && profiles.containsKey(profileId);
    }

    public static ConfigProfileMeta getActiveMeta() {
        // Null when the active id has no entry; the two callers below then fall back to the raw id
        // or the default preset.
        return getIndex().profiles.get(getActiveProfileId());
    }

    public static String getActiveDisplayName() {
        ConfigProfileMeta meta = getActiveMeta();
        return meta != null ? meta.displayName : getActiveProfileId();
    }

    public static ConfigPreset getActiveOriginPreset() {
        ConfigProfileMeta meta = getActiveMeta();
        return meta != null ? meta.originPresetEnum() : ConfigPreset.DEFAULT_PRESET;
    }

    public static List<Map.Entry<String, ConfigProfileMeta>> sortedProfiles() {
        List<Map.Entry<String, ConfigProfileMeta>> list = new ArrayList<>(getIndex().profiles.entrySet());
        String active = getActiveProfileId();
        // The active profile sorts first, and the rest sort by display name ignoring case: with
        // active "work" and names "Beta" and "alpha", the order is work, alpha, Beta.
        list.sort((a, b) -> {
            if (a.getKey().equals(active)) return -1;
            if (b.getKey().equals(active)) return 1;
            return a.getValue().displayName.compareToIgnoreCase(b.getValue().displayName);
        });
        return list;
    }

    public static Path profilePath(String profileId) {
        // The id is used verbatim as the file stem, e.g. "my-setup" gives
        // welraro/config/profiles/my-setup.json.
        return PROFILES_DIR.resolve(profileId + ".json");
    }

    // --- Raw JSON read/write ---

    public static JsonObject readJson(Path path) {
        // A missing file, an empty file (Gson returns null) and any read or parse error all yield
        // a fresh empty object, so callers never get null and a corrupt profile behaves as if it
        // had no overrides.
        if (!Files.exists(path)) return new JsonObject();
        try (FileReader reader = new FileReader(path.toFile())) {
            JsonObject obj = GSON.fromJson(reader, JsonObject.class);
            return obj != null ? obj : new JsonObject();
        } catch (Exception e) {
            LOGGER.warn("Failed to read {}", path, e);
            return new JsonObject();
        }
    }

    public static void writeJson(Path path, JsonObject json) {
        try {
            // Parent directories are created first so the first write on a fresh install succeeds;
            // IO failures are only logged, so callers cannot tell that a write failed.
            Files.createDirectories(path.getParent());
            try (FileWriter writer = new FileWriter(path.toFile())) {
                GSON.toJson(json, writer);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to write {}", path, e);
        }
    }

    private static ConfigProfileIndex loadIndex() {
        ConfigProfileIndex loaded;
        // A missing, empty or unparseable index becomes a fresh ConfigProfileIndex, which
        // repairIndex then fills with the default profile.
        if (!Files.exists(INDEX_PATH)) {
            loaded = new ConfigProfileIndex();
        } else {
            try (FileReader reader = new FileReader(INDEX_PATH.toFile())) {
                loaded = GSON.fromJson(reader, ConfigProfileIndex.class);
                if (loaded == null) loaded = new ConfigProfileIndex();
            } catch (Exception e) {
                LOGGER.warn("Failed to load profile index", e);
                loaded = new ConfigProfileIndex();
            }
        }
        return repairIndex(loaded);
    }

    private static ConfigProfileIndex repairIndex(ConfigProfileIndex index) {
        boolean repaired = false;

        // An explicit null for profiles in the JSON leaves the field null despite its initializer.
        if (index.profiles == null) {
            index.profiles = new LinkedHashMap<>();
            repaired = true;
        }

        // Iterates over a copy so entries can be removed from the live map without a
        // ConcurrentModificationException.
        for (Map.Entry<String, ConfigProfileMeta> entry : new ArrayList<>(index.profiles.entrySet())) {
            String profileId = entry.getKey();
            ConfigProfileMeta meta = entry.getValue();
            // Drops entries with a blank id or a null meta, such as "work": null in the JSON.
            if (profileId == null || profileId.isBlank() || meta == null) {
                index.profiles.remove(profileId);
                repaired = true;
                continue;
            }

            if (meta.displayName == null || meta.displayName.isBlank()) {
                meta.displayName = profileId;
                repaired = true;
            }
            // Unknown or blank preset names are rewritten to the default preset's name, so the
            // stored string parses afterwards.
            if (!isValidOriginPresetName(meta.originPreset)) {
                meta.originPreset = ConfigPreset.DEFAULT_PRESET.name();
                repaired = true;
            }
        }

        // Runs after the cleanup so that a file whose entries were all dropped also gets a default
        // profile; addDefaultProfile also points the active id at it.
        if (index.profiles.isEmpty()) {
            LOGGER.warn("Profile index has no profiles; recreating default profile");
            addDefaultProfile(index);
            repaired = true;
        }

        if (!hasProfile(index.activeProfileId, index.profiles)) {
            // The map is non-empty here, so next() cannot fail. Example: active "gone" with
            // profiles work and home and no default gives "work", the first in iteration order.
            String fallback = index.profiles.containsKey(DEFAULT_PROFILE_ID)
                    ? DEFAULT_PROFILE_ID
                    : index.profiles.keySet().iterator().next();
            LOGGER.warn("Active profile '{}' is invalid; using '{}'", index.activeProfileId, fallback);
            index.activeProfileId = fallback;
            repaired = true;
        }

        // Disk is touched only when something changed; the active profile file is seeded from its
        // preset if missing, then the repaired index is written.
        if (repaired) {
            ensureProfileFile(index.activeProfileId, index);
            writeJson(INDEX_PATH, GSON.toJsonTree(index).getAsJsonObject());
        }

        return index;
    }

    private static void addDefaultProfile(ConfigProfileIndex index) {
        index.profiles.put(DEFAULT_PROFILE_ID, new ConfigProfileMeta("Default", ConfigPreset.DEFAULT_PRESET));
        index.activeProfileId = DEFAULT_PROFILE_ID;
    }

    private static boolean isValidOriginPresetName(String originPreset) {
        // Relies on ConfigPreset.fromString throwing IllegalArgumentException for unknown names;
        // blank names are rejected before the call.
        if (originPreset == null || originPreset.isBlank()) return false;
        try {
            ConfigPreset.fromString(originPreset);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void ensureProfileFile(String profileId, ConfigProfileIndex index) {
        if (!hasProfile(profileId, index.profiles)) return;

        Path path = profilePath(profileId);
        // An existing profile file is never overwritten, so user values survive repair; only a
        // missing file is recreated from the profile's origin preset.
        if (Files.exists(path)) return;

        ConfigProfileMeta meta = index.profiles.get(profileId);
        ConfigPreset preset = meta != null ? safeOriginPreset(meta.originPreset) : ConfigPreset.DEFAULT_PRESET;

        LOGGER.warn("Profile file missing for '{}'; writing preset {}", profileId, preset);
        writePresetProfileFile(profileId, preset);
    }

    private static ConfigPreset safeOriginPreset(String originPreset) {
        if (!isValidOriginPresetName(originPreset)) {
            return ConfigPreset.DEFAULT_PRESET;
        }
        return ConfigPreset.fromString(originPreset);
    }

    public static void saveIndex() {
        writeJson(INDEX_PATH, GSON.toJsonTree(getIndex()).getAsJsonObject());
    }

    public static JsonObject loadProfileFile(String profileId) {
        // A missing profile file reads as an empty object, so every field then resolves from the
        // origin preset.
        return readJson(profilePath(profileId));
    }

    public static JsonObject loadGlobalFile() {
        return readJson(GLOBAL_PATH);
    }

    public static ActiveProfileSnapshot loadActiveProfileSnapshot() {
        return ActiveProfileSnapshot.load();
    }

    /** Resolves a field JSON element: profile override first, then origin preset. */
    public static Optional<JsonElement> resolveFieldValue(
            JsonObject profileJson, ConfigPreset originPreset, String key) {
        // has() is true for a key stored as JSON null, so that null counts as an override.
        // Example: profile {"a":1} returns 1 for "a" and the preset's value, if any, for "b".
        if (profileJson.has(key)) {
            return Optional.of(profileJson.get(key));
        }
        return ConfigPresetRegistry.getOptional(originPreset, key);
    }

    private static JsonObject buildScopedSaveJson(boolean global) {
        ConfigManager config = DataManagers.CONFIG;
        JsonObject json = new JsonObject();
        for (GenericDataField<?> field : config.allFields()) {
            // Each field lands in exactly one of the two files, with its current live value rather
            // than a difference from the preset.
            if (ConfigScope.isGlobal(field) != global) continue;
            json.add(field.getKey(), field.toJsonElement());
        }
        return json;
    }

    public static JsonObject buildProfileSaveJson() {
        return buildScopedSaveJson(false);
    }

    public static JsonObject buildGlobalSaveJson() {
        return buildScopedSaveJson(true);
    }

    public static void saveActiveProfile() {
        writeJson(profilePath(getActiveProfileId()), buildProfileSaveJson());
    }

    public static void saveGlobal() {
        writeJson(GLOBAL_PATH, buildGlobalSaveJson());
    }

    public static void saveAll() {
        // Repairs the cached index first so the active id used for the profile path is valid;
        // repairIndex may itself write the index, which saveIndex then writes again.
        index = repairIndex(getIndex());
        saveGlobal();
        saveActiveProfile();
        saveIndex();
    }

    // --- Profile management ---

    public static String generateProfileId(String displayName) {
        // Lowercases the name, turns each run of other characters into one dash and trims edge
        // dashes: "My Setup!" becomes "my-setup" and "Über" becomes "ber".
        String slug = displayName.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "-")
                .replaceAll("^-|-$", "");
        // A name with no ASCII letters or digits, such as "!!!", falls back to "profile".
        if (slug.isEmpty()) slug = "profile";
        String base = slug;
        int suffix = 1;
        // Appends -1, -2 and so on until the id is free: with my-setup taken, the result is
        // my-setup-1.
        while (getIndex().profiles.containsKey(slug)) {
            slug = base + "-" + (suffix++);
        }
        return slug;
    }

    public static String createProfile(String displayName, ConfigPreset basePreset) {
        // The trimmed name feeds both the id and the display name; the preset file is written
        // before the switch so the reload reads it, and setActiveProfileId saves the index
        // including the new entry.
        String id = generateProfileId(displayName.trim());
        getIndex().profiles.put(id, new ConfigProfileMeta(displayName.trim(), basePreset));
        writePresetProfileFile(id, basePreset);
        setActiveProfileId(id);
        DataManagers.CONFIG.reloadActiveProfile();
        return id;
    }

    public static void renameProfile(String profileId, String newDisplayName) {
        ConfigProfileMeta meta = profileMeta(profileId);
        // Unknown ids are ignored silently, here and in the two methods below.
        if (meta == null) return;
        meta.displayName = newDisplayName.trim();
        saveIndex();
    }

    public static void changeOriginPreset(String profileId, ConfigPreset preset) {
        ConfigProfileMeta meta = profileMeta(profileId);
        if (meta == null) return;
        // Changes only the metadata; the profile file is untouched, so keys missing from it now
        // resolve from the new preset.
        meta.originPreset = preset.name();
        saveIndex();
    }

    public static void applyPresetToProfile(String profileId, ConfigPreset preset) {
        ConfigProfileMeta meta = profileMeta(profileId);
        if (meta == null) return;
        meta.originPreset = preset.name();
        // Replaces the whole profile file with the preset's JSON, discarding its overrides, and
        // reloads config only if this profile is active.
        writePresetProfileFile(profileId, preset);
        saveIndex();
        reloadConfigIfActive(profileId);
    }

    public static void deleteProfile(String profileId) {
        // Refuses to delete the last profile or the active one, so the active id stays valid; the
        // index entry is removed even if deleting the file fails.
        if (getIndex().profiles.size() <= 1) return;
        if (profileId.equals(getActiveProfileId())) return;
        getIndex().profiles.remove(profileId);
        try {
            Files.deleteIfExists(profilePath(profileId));
        } catch (IOException e) {
            LOGGER.warn("Failed to delete profile file {}", profileId, e);
        }
        saveIndex();
    }

    public static void switchProfile(String profileId) {
        if (!hasProfile(profileId)) {
            LOGGER.warn("Cannot switch to unknown profile '{}'", profileId);
            return;
        }
        setActiveProfileId(profileId);
        DataManagers.CONFIG.reloadActiveProfile();
    }

    public static boolean hasProfileSystem() {
        // Only the index file's existence is tested; migration uses this to decide whether to run.
        return Files.exists(INDEX_PATH);
    }

    private static ConfigProfileMeta profileMeta(String profileId) {
        return getIndex().profiles.get(profileId);
    }

    private static void setActiveProfileId(String profileId) {
        if (!hasProfile(profileId)) {
            LOGGER.warn("Refusing to set invalid active profile '{}'", profileId);
            return;
        }
        getIndex().activeProfileId = profileId;
        // Saved immediately, before the caller's config reload.
        saveIndex();
    }

    private static void writePresetProfileFile(String profileId, ConfigPreset preset) {
        writeJson(profilePath(profileId), ConfigPresetRegistry.get(preset));
    }

    private static void reloadConfigIfActive(String profileId) {
        if (profileId.equals(getActiveProfileId())) {
            DataManagers.CONFIG.reloadActiveProfile();
        }
    }
}
