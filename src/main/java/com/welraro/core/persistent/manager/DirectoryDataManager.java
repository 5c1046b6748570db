/*
 * Turns every readable .json file under a root directory into a child data manager keyed by the
 * file's base name, then loads each child. Children that fail to load are deleted and their keys
 * recorded, so size() and failed() together report the outcome of the last load. reload() discards
 * all state and repeats the scan.
 */
package com.welraro.core.persistent.manager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public abstract class DirectoryDataManager extends DynamicDataManager<String> {
    /**
     * Keys dropped by the last load because loadManager returned false; cleared only by reload().
     */
    protected final List<String> failedInstances = new ArrayList<>();

    protected DirectoryDataManager(Path root) {
        super(root);
    }

    @Override
    public final void load() {
        // Files.walk is recursive and includes the root itself, hence the filter; subdirectories
        // are reported as invalid files but their .json contents are still picked up.
        try (Stream<Path> walkStream = Files.walk(filePath)) {
            walkStream.filter(path -> !path.equals(this.filePath)).forEach(p -> {
                File file = p.toFile();
                if(p.toString().endsWith(".json") && file.canRead()) {
                    // Keeps the text before the first dot, e.g. "Alice.v2.json" becomes "Alice",
                    // whose child file then resolves to "alice.json"; names that collapse to the
                    // same key share one instance via addOrGetInstanceStr.
                    String name = file.getName().split("\\.")[0];
                    this.addOrGetInstanceStr(name);
                } else {
                    LOGGER.info("Found invalid file: {}", p);
                }
            });
        } catch (NoSuchFileException e) {
            LOGGER.info("Skip walking file {}: File does not exist", this.filePath);
        } catch (IOException e) {
            LOGGER.warn("Failed to walk files: {}", this.filePath, e);
        } catch (Throwable e) {
            LOGGER.warn("Unknown error while walking files: {}", this.filePath, e);
        }

        // Failed keys are collected first because removing from the HashMap inside its own forEach
        // would throw ConcurrentModificationException.
        List<String> delete = new ArrayList<>();
        this.instances.forEach((k, m) -> {
            if (!loadManager(m)) {
                LOGGER.warn("Filed to load in {}, file: {}. Deleting instance.", m.getClass().getCanonicalName(), m.filePath);
                delete.add(k);
            }
        });

        delete.forEach(d -> {
            this.deleteInstance(d);
            this.failedInstances.add(d);
        });
    }

    public int size() {
        return this.instances.size();
    }

    public int failed() {
        return this.failedInstances.size();
    }

    /**
     * Clearing the map only forgets children; their files stay on disk and are rediscovered by
     * load().
     */
    public void reload() {
        this.instances.clear();
        this.failedInstances.clear();
        this.load();
    }
}
