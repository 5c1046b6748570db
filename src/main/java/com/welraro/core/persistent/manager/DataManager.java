/*
 * Base for a set of keyed persistent fields backed by one JSON file. The constructor registers the
 * manager with Managers.persistent, unless initialize is false. load reads the file with Gson,
 * hands the whole object to the loadedJson hook, and then initializes each field whose key is
 * present. markDirty either saves at once or sets the dirty flag and schedules a save. Saving
 * writes every field under its key as pretty-printed JSON and rewrites the whole file. Read and
 * write errors are logged, not thrown.
 */
package com.welraro.core.persistent.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.welraro.core.ListenerComponent;
import com.welraro.core.manager.Managers;
import com.welraro.core.persistent.component.ParentData;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.util.general.LogUtils;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;

/**
 * All data is stored here in a json here.
 * <p> Data gets saved after marking dirty, if {@code useAutoSave()} is true in subclass.
 */
public abstract class DataManager extends ListenerComponent implements ParentData {
    /**
     * One shared instance is used for both reading and writing every manager's file.
     */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final Logger LOGGER = LogUtils.getLogger("Persistent");

    /**
     * Indicates that the data have been intialized
     */
    protected boolean initialized = false;

    protected final Path filePath;

    /**
     * Insertion order is kept, so fields are written to the JSON in the order they were added.
     */
    private final Map<String, GenericDataField<?>> fields = new LinkedHashMap<>();

    /**
     * Set only on the auto-save path, and cleared by save(boolean) just before a write.
     */
    protected boolean dirty = false;

    protected DataManager(Path path) {
        this(path, true);
    }

    protected DataManager(Path path, boolean initialize) {
        this.filePath = path;
        // Passing false leaves the manager unregistered, which lets it be used only as a file
        // target, as loadManager does.
        if (initialize) Managers.persistent.addManager(this);
    }

    protected static <T extends StaticDataManager> T getInstance(Class<T> clazz) {
        return StaticDataManager.getInstance(clazz);
    }

    @Override
    public Map<String, GenericDataField<?>> fields() {
        return this.fields;
    }

    protected Collection<GenericDataField<?>> values() {
        return this.fields.values();
    }

    public void remove(GenericDataField<?> field) {
        // values() is a live view of the map, so removing from it drops the entry from fields; the
        // manager is marked dirty only when the field was present.
        if (this.values().remove(field)) this.markDirty();
    }

    @Override
    public void markDirty() {
        // Instant saving takes priority. If both hooks return false, a change neither saves nor
        // sets dirty.
        if (instantSaveOnChange()) {
            this.save();
        } else if (useAutoSave()) {
            this.dirty = true;
            Managers.persistent.scheduleSave();
        }
    }

    protected boolean instantSaveOnChange() {
        return false;
    }

    protected boolean useAutoSave() {
        return true;
    }

    /**
     * Indicates whether the data has been initialised yet
     */
    @Override
    public final boolean isInitialized() {
        return this.initialized;
    }

    protected void initialize() {
        // The hook runs before the flag is set, so isInitialized() is still false inside
        // onInitialize, and an exception there leaves it false.
        this.onInitialize();
        this.initialized = true;
    }

    protected abstract void onInitialize();

    public Optional<GenericDataField<?>> getFromKey(String key) {
        return Optional.ofNullable(this.fields.get(key));
    }

    /**
     * Loads in the data
     */
    public void load() {
        load(this.filePath, this.values());
    }

    /**
     * Reads another manager's file into that manager's fields, but runs this manager's loadedJson
     * and loadField hooks.
     */
    protected boolean loadManager(DataManager manager) {
        return load(manager.filePath, manager.values());
    }

    protected boolean load(Path filePath, Collection<GenericDataField<?>> entries) {
        // A missing file returns false and every field keeps its current value.
        if (!Files.exists(filePath)) {
            LOGGER.info("Data file not found, using default data values (Path: {})", filePath);
            return false;
        }
        try (FileReader reader = new FileReader(filePath.toFile())) {
            JsonObject jsonObject = GSON.fromJson(reader, JsonObject.class);

            // Gson returns null for empty input.
            if (jsonObject == null) {
                LOGGER.warn("Data file is empty or not a valid JSON object.");
                return false;
            }

            // The hook sees the raw object before any field is initialized from it.
            this.loadedJson(jsonObject);

            // Fields whose key is absent are left untouched, and loadField logs a failing field
            // and moves on, so load still returns true.
            for (GenericDataField<?> data : entries) {
                this.loadField(data, jsonObject);
            }
        } catch (JsonSyntaxException e) {
            LOGGER.error("Malformed JSON in file: {}", filePath, e);
            return false;
        } catch (IOException e) {
            LOGGER.error("Error reading file: {}", filePath, e);
            return false;
        } catch (Exception e) {
            LOGGER.error("Unknown error while reading file: {}", filePath, e);
            return false;
        }
        return true;
    }

    protected void loadedJson(JsonObject json) {
    }

    protected void loadField(GenericDataField<?> data, JsonObject jsonObject) {
        if (jsonObject.has(data.getKey())) {
            try {
                data.init(jsonObject.get(data.getKey()));
            } catch (Exception e) {
                LOGGER.warn("Failed to update field '{}'\n path: {}", data.getKey(), this.filePath, e);
            }
        }
    }

    public void delete() {
        delete(this.filePath);
    }

    /**
     * Any failure is only logged, including a missing file, which Files.delete reports as an
     * IOException.
     */
    public static void delete(Path filePath) {
        try {
            Files.delete(filePath);
        } catch (IOException e) {
            LOGGER.error("Error deleting file: {}", filePath, e);
        } catch (Exception e) {
            LOGGER.error("Unknown error while deleting file: {}", filePath, e);
        }
    }

    protected static JsonObject getSaveJson(Collection<GenericDataField<?>> entries) {
        JsonObject jsonObject = new JsonObject();
        for (GenericDataField<?> data : entries) {
            try {
                JsonElement element = data.toJsonElement();
                jsonObject.add(data.getKey(), element);
            } catch (Exception e) {
                // A field that cannot be serialized falls back to a string property holding
                // String.valueOf of its value, so one bad field does not stop the whole save.
                jsonObject.addProperty(data.getKey(), String.valueOf(data.get()));
            }
        }
        return jsonObject;
    }

    protected final void save() {
        save(true);
    }

    /**
     * save(false) writes only when dirty. Because the flag is cleared before writing, a change
     * made during the write sets it again.
     */
    protected void save(boolean despiteClean) {
        if (dirty || despiteClean) {
            this.dirty = false;
            this.saveSelf();
        }
    }

    /**
     * Synchronized on the instance, so two saves of the same manager never write the file at the
     * same time.
     */
    protected synchronized void saveSelf() {
        save(this.filePath, this.values());
    }

    protected static void save(Path filePath, Collection<GenericDataField<?>> entries) {
        try {
            Files.createDirectories(filePath.getParent());

            // FileWriter truncates the existing file, so each save replaces the whole file with
            // the current fields.
            try (FileWriter writer = new FileWriter(filePath.toFile())) {
                GSON.toJson(getSaveJson(entries), writer);
            }
        } catch (IOException e) {
            LOGGER.error("Error saving file: {}", filePath, e);
        } catch (Exception e) {
            LOGGER.error("Unknown error while saving file: {}", filePath, e);
        }
    }

    public Path getFilePath() {
        return this.filePath;
    }
}
