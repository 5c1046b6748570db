/*
 * Stores saved ability-tree builds in a directory-backed store, one instance per key, each holding
 * a creation time, ordinal, class name, display name, coordinate strings, ability names and aspect
 * names. A reload clears SavedBuild storage, reloads the directory, then constructs a SavedBuild
 * for every key, dropping and counting keys whose data cannot be parsed before saving. A new build
 * gets its instance through saveNewTree, and the returned Data handle writes that key's fields and
 * saves just that instance. Auto-save is off, so writes happen only through these explicit paths,
 * and every save normalizes SavedBuild ordinals first.
 */
package com.welraro.persistent.tree;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;
import com.welraro.core.persistent.field.list.ListDataField;
import com.welraro.core.persistent.manager.DirectoryDataManager;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.text.CustomColorComponent;
import com.welraro.wynncraft.abilitytree.tree.trees.SavedBuild;
import com.welraro.wynncraft.character.CharacterType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AbilityTreesDataManager extends DirectoryDataManager {

    // Fields
    private final InstantiatedDataField<String, DataField<Long>> creationTime = instantiateField(new DataField<>("epoch", 0L));
    /**
     * Stored ordinal of a build; defaults to 0 when absent and is passed straight to SavedBuild.
     */
    private final InstantiatedDataField<String, DataField<Integer>> ordinal = instantiateField(new DataField<>("ordinal", 0));
    private final InstantiatedDataField<String, DataField<String>> className = instantiateField(new DataField<>("class", "unknown"));
    private final InstantiatedDataField<String, DataField<String>> displayName = instantiateField(new DataField<>("name", "unknown"));
    /**
     * Coordinates are kept as strings and parsed one by one with Coordinate.fromString in
     * initializeBuild.
     */
    private final InstantiatedDataField<String, ListDataField<String>> coordinateList = instantiateField(new ListDataField<>("coordinates", List.of(), String.class));
    private final InstantiatedDataField<String, ListDataField<String>> nameList = instantiateField(new ListDataField<>("abilityNames", List.of(), String.class));
    private final InstantiatedDataField<String, ListDataField<String>> aspectNames = instantiateField(new ListDataField<>("aspectNames", List.of(), String.class));

    /**
     * Number of keys dropped by the last reload; it stays 0 if reloadInternal throws before
     * counting.
     */
    protected int failed = 0;

    protected AbilityTreesDataManager() {
        super(Path.of("welraro", "ability_tree"));
    }

    @Override
    protected void onInitialize() {
        reload();
    }

    @Override
    protected boolean useAutoSave() {
        // Disabled, so disk writes come only from reloadInternal and Data.save.
        return false;
    }

    @Override
    public void reload() {
        try {
            // Reset the count and the SavedBuild storage first, so builds from an earlier reload
            // do not survive alongside the new ones.
            failed = 0;
            SavedBuild.clearStorage();

            reloadInternal();
        } catch (Exception e) {
            LOGGER.warn("Error reloading ability loadouts", e);
        }
    }

    protected void reloadInternal() {
        super.reload();

        // This local set shadows the field; failed keys are collected here and removed only after
        // the loop over getKeys has finished.
        Set<String> failed = new HashSet<>();
        for (String key : this.getKeys()) {
            try {
                initializeBuild(key);
            } catch (Exception e) {
                if (e instanceof MissingApiDataException) {
                    LOGGER.warn("Failed to initialize saved tree: missing api data, removing instance (This does NOT delete the file!)", e);
                } else {
                    LOGGER.warn("Error while initializing saved tree, removing instance (This does NOT delete the file!)", e);
                }
                failed.add(key);
            }
        }
        failed.forEach(this::removeInstanceStr);
        this.failed = failed.size();

        // Writes the store back once the failed instances have been dropped.
        this.save();
    }

    /**
     * Any parse failure here is thrown to reloadInternal, which drops the key.
     */
    private void initializeBuild(String key) throws Exception {
        List<Coordinate> coordinates = new ArrayList<>();
        coordinateList.getField(key).get().forEach(strC -> coordinates.add(Coordinate.fromString(strC)));

        CharacterType characterType = CharacterType.fromName(className.getField(key).get());
        // An unrecognised class name is rejected, which drops the whole build.
        if (CharacterType.UNKNOWN.equals(characterType)) {
            throw new IllegalArgumentException("Not a class: " + characterType);
        }

        long ct = creationTime.getField(key).get();
        // A creation time of 0 means unset, so a numeric key becomes the time: key "12345" gives
        // ct = 12345, while a non-numeric key leaves it at 0.
        if (ct == 0) {
            try {
                ct = Long.parseLong(key);
            } catch (NumberFormatException e) {
                // keep ct=0
            }
        }
        new SavedBuild(
                key,
                CustomColorComponent.fromString(displayName.getField(key).get()).component(),
                ordinal.getField(key).get(),
                ct,

                characterType,
                coordinates,

                nameList.getField(key).get(),
                aspectNames.getField(key).get(),

                new Data(key)
        );
    }

    @Override
    protected void save(boolean despiteClean) {
        // The ordinal normalisation receives the inverse of despiteClean before the base class
        // saves.
        SavedBuild.normalizeOrdinals(!despiteClean);
        super.save(despiteClean);
    }

    public Data saveNewTree(SavedBuild tree) {
        String key = tree.getId();
        // The build's id is the key, and the instance is created only if it does not exist yet.
        addOrGetInstanceStr(key);
        return new Data(key);
    }

    public int getFailed() {
        return failed;
    }

    // Data object that always has the correct key and references the original fields
    public class Data {
        private final String key;
        private final DataField<Long> creationTime;
        private final DataField<Integer> ordinal;
        private final DataField<String> className;
        private final DataField<String> displayName;
        private final ListDataField<String> coordinateList;
        private final ListDataField<String> nameList;
        private final ListDataField<String> aspectNames;

        /**
         * Each per-key field is resolved once here, so later saves write into this key's entries.
         */
        private Data(String key) {
            this.key = key;
            this.creationTime = AbilityTreesDataManager.this.creationTime.getField(key);
            this.ordinal = AbilityTreesDataManager.this.ordinal.getField(key);
            this.className = AbilityTreesDataManager.this.className.getField(key);
            this.displayName = AbilityTreesDataManager.this.displayName.getField(key);
            this.coordinateList = AbilityTreesDataManager.this.coordinateList.getField(key);
            this.nameList = AbilityTreesDataManager.this.nameList.getField(key);
            this.aspectNames = AbilityTreesDataManager.this.aspectNames.getField(key);
        }

        /**
         * Overwrites six fields but never creationTime, then saves only this key's instance.
         */
        public void save(
                int ordinal,
                String className,
                String displayName,
                List<String> coordinates,
                List<String> abilityNames,
                List<String> aspectNames
        ) {
            this.ordinal.set(ordinal);
            this.className.set(className);
            this.displayName.set(displayName);
            this.coordinateList.set(coordinates);
            this.nameList.set(abilityNames);
            this.aspectNames.set(aspectNames);

            AbilityTreesDataManager.this.saveInstance(this.key);
        }
    }

}
