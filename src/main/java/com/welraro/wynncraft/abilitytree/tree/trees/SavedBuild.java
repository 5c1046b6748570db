/*
 * Keeps an in-memory registry of saved builds keyed by id, where each build's ordinal is its
 * position in the user's list. Every constructor builds the tree data and registers the build
 * through initTree, which also gives it the next free ordinal. Edits reach onModify, which writes
 * the build through its Data handle only once construction has finished. normalizeOrdinals, the
 * move methods and delete keep the ordinals consecutive from 0, and canMoveUp and ofOrdinal depend
 * on that.
 */
package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.tree.AbilityTreesDataManager;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.text.CustomColorComponent;
import com.welraro.wynncraft.character.CharacterType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;

import org.slf4j.Logger;

/**
 * A user saved tree build within Ability Build Manager
 */
public class SavedBuild extends AspectTree {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final AbilityTreesDataManager DATA_MANAGER = DataManagers.ABILITY_TREE;
    /**
     * Shared by all instances and keyed by id, so a second build with the same id replaces the
     * first in the registry.
     */
    private static final Map<String, SavedBuild> trees = new ConcurrentHashMap<>();
    /**
     * Position in the list, starting at 0; moving up means a higher ordinal.
     */
    private int ordinal;
    private final long creationTime; // 0 if unknown
    private final AbilityTreesDataManager.Data data;
    private boolean initialized = false; // Avoid auto save on initialization

    /**
     * Restores a stored build. The ordinal passed in replaces the one initTree assigned.
     */
    public SavedBuild(String id, class_2561 title, int ordinal, long creationTime, CharacterType characterType,
                      List<Coordinate> coordinates, List<String> abilityNames, List<String> aspectNames,
                      AbilityTreesDataManager.Data data) throws MissingApiDataException {
        super(id, characterType, aspectNames);
        this.modifiable = true;
        this.data = data;
        this.creationTime = creationTime;
        initTree(coordinates, abilityNames);
        this.title = title;
        this.ordinal = ordinal;
        this.initialized = true;
    }

    protected SavedBuild(AbilityTree skeleton) throws MissingApiDataException {
        super(skeleton);
        this.modifiable = true;
        this.creationTime = System.currentTimeMillis();

        // initTree runs before data is assigned, so nothing may save until saveNewTree has
        // returned and initialized is set.
        initTree(skeleton.getCoordinateOrder());
        this.data = DATA_MANAGER.saveNewTree(this);
        this.initialized = true;
        // Saved once right away so the new build's full contents are stored.
        this.save();
    }

    protected SavedBuild(CharacterType characterType) throws MissingApiDataException {
        super(characterType);
        this.modifiable = true;
        this.creationTime = System.currentTimeMillis();

        initTree(List.of());
        this.data = DATA_MANAGER.saveNewTree(this);
        this.initialized = true;
        this.save();
    }

    @Override
    protected void onModify() {
        if (this.initialized) save();
    }

    private void save() {
        this.data.save(getOrdinal(), getCharacterType().getName(), new CustomColorComponent(getTitle()).getRawString(),
                getSaveCoordinates(), getSaveAbilityNames(), getAspectInternals());
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
        onModify();
    }

    /**
     * Clears only the in-memory registry; stored builds are not deleted.
     */
    public static void clearStorage() {
        trees.clear();
    }

    public static SavedBuild emptyTreeFromClass(CharacterType characterType) throws MissingApiDataException {
        return new SavedBuild(characterType);
    }

    /**
     * @param save <tt>true</tt> will perform save when performing the normalization
     */
    public static void normalizeOrdinals(boolean save) {
        List<SavedBuild> trees = getTrees();
        for (int i = 0; i < trees.size(); i++) {
            SavedBuild tree = trees.get(i);
            if (tree.ordinal != i) {
                if (save) tree.setOrdinal(i);
                else tree.ordinal = i;
            }
        }
    }

    /**
     * If two builds share an ordinal, the one returned depends on the map's iteration order.
     */
    public static Optional<SavedBuild> ofOrdinal(int ordinal) {
        return trees.values().stream().filter(s -> s.ordinal == ordinal).findFirst();
    }

    public Optional<SavedBuild> topTree() {
        return ofOrdinal(this.ordinal + 1);
    }

    public Optional<SavedBuild> bottomTree() {
        return ofOrdinal(this.ordinal - 1);
    }

    public boolean canMoveUp() {
        // Assumes ordinals run 0..size-1, so the highest ordinal cannot move up.
        return this.ordinal < trees.size() - 1;
    }

    public void moveUp() {
        if (canMoveUp()) {
            // moveUp and moveDown do nothing if no build holds the neighbouring ordinal.
            topTree().ifPresent(this::swapOrdinal);
        }
    }

    public boolean canMoveDown() {
        return this.ordinal > 0;
    }

    public void moveDown() {
        if (canMoveDown()) {
            bottomTree().ifPresent(this::swapOrdinal);
        }
    }

    /**
     * Saves both builds directly rather than through onModify, so both new ordinals are stored.
     */
    private void swapOrdinal(SavedBuild tree) {
        int ordinal = this.ordinal;
        this.ordinal = tree.ordinal;
        tree.ordinal = ordinal;
        this.save();
        tree.save();
    }

    private void initTree(List<Coordinate> coordinates) {
        initTree(coordinates, List.of());
    }

    private void initTree(List<Coordinate> coordinates, List<String> abilityNames) {
        AbilityTree.TreeData coordinatesTree = new AbilityTree.TreeData(coordinates);
        treeData = coordinatesTree;

        // Counts the coordinates that could not be applied. For example, 10 given and 8 applied
        // gives 2 missing.
        int coordinateMissing = coordinates.size() - coordinatesTree.getApplied().size();
        // On build failure, attempt to build using ability names then compare to coordinates
        if (coordinateMissing != 0) {
            if (!abilityNames.isEmpty()) {
                LOGGER.info("Attempting Ability Tree from ability name list");
                AbilityTree.TreeData nameTree = new AbilityTree.TreeData(abilityNames, true);
                int nameMissing = abilityNames.size() - nameTree.getApplied().size();
                // The name-based tree is used only if it loses fewer entries. With 1 name missing
                // against 2 coordinates missing, names win. A tie keeps the coordinate tree.
                if (nameMissing < coordinateMissing) treeData = nameTree;

                LOGGER.info("Built unexpected Ability Tree size, (Coordinates - provided: {}, built:{}); (Ability Names - provided: {}, built: {}). Using {}",
                        coordinates.size(), coordinatesTree.getApplied().size(),
                        abilityNames.size(), nameTree.getApplied().size(),
                        (nameMissing < coordinateMissing) ? "Ability Names" : "Coordinates"
                );
            } else {
                LOGGER.info("Built unexpected Ability Tree size, no Ability Names list provided, (Coordinates - provided: {}, built:{})",
                        coordinates.size(), coordinatesTree.getApplied().size()
                );
            }
        }

        // The ordinal is taken before put, so the new build goes after all registered ones.
        this.ordinal = trees.size();
        trees.put(id, this);
    }

    /**
     * Returns this tree instance file name
     */
    public String getFileName() {
        return id + ".json";
    }

    /**
     * Returns tree instance creation date
     */
    public String getCreationDateString() {
        // A creation time of 0 means the time is unknown, so the date is not formatted.
        if (creationTime == 0) return "Unknown Creation Time";
        return TimeUtils.formatEpoch(creationTime);
    }

    /**
     * Deletes this tree instance
     */
    public void delete() {
        trees.remove(id);
        // Saves so that the remaining builds store their shifted ordinals. The stored file is
        // deleted after this, and a failure is only logged.
        normalizeOrdinals(true);

        if (DATA_MANAGER.deleteInstance(id)) {
            LOGGER.info("Deleted ability tree instance: {}", id);
        } else {
            LOGGER.info("Cannot delete ability tree instance: {}", id);
        }
    }

    /**
     * Returns a new list of parsed trees, ordered by the tree's ordinal
     *
     * @see #ordinal
     */
    public static List<SavedBuild> getTrees() {
        List<SavedBuild> list = new ArrayList<>(trees.values().stream().toList());
        // The copy is sorted by ascending ordinal. Changing it does not change the registry.
        list.sort(Comparator.comparing(s -> s.ordinal));
        return list;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public AbilityTreesDataManager.Data getData() {
        return data;
    }

    public boolean isInitialized() {
        return initialized;
    }

}
