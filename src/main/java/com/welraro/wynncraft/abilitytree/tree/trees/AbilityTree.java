/*
 * Holds one ability tree loadout for a character class and turns it into per-page grids of nodes
 * that can be drawn. The outer tree owns the static layout (classTreeMap), the node details
 * (fullTree) and a TreeData instance. TreeData rebuilds the applied abilities from scratch
 * whenever coordinates are added, removed, undone or redone, checking links, locks, required
 * nodes, archetype counts and the ability point limit. Each rebuild marks connector paths on a
 * grid and fills per-page coordinate sets, which pageFromCoordinates reads to mark each node
 * active, appendable or inactive. buildTreeNodes gathers the pages into a TreeNodeMap, and the
 * applied node ids can be packed into a share string for party chat.
 */
package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.screen.widget.Describable;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.MarkedGrid;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.text.render.TextureNode;
import com.welraro.util.welraro.Cipher;
import com.welraro.wynncraft.abilitytree.tree.AbilityTreeConstants;
import com.welraro.wynncraft.abilitytree.tree.data.AbstractTree;
import com.welraro.wynncraft.abilitytree.tree.data.ClassTreeMap;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorNode;
import com.welraro.wynncraft.character.CharacterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Identity, class and layout sources are fixed per instance, while treeData can be replaced;
 * onModify is the hook that setTitle and every TreeData rebuild call.
 */
public class AbilityTree implements Describable {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Hint appended to the hover of an appendable node in a modifiable view; NODE_REMOVE_TEXT
     * below is its counterpart for active nodes.
     */
    public static final class_2561 NODE_ADD_TEXT = class_2561.method_43473()
            .method_10852(Constants.LEFT_CLICK)
            .method_10852(class_2561.method_43470(" Click to unlock this ability").method_54663(ColorInteger.GREEN));
    public static final class_2561 NODE_REMOVE_TEXT = class_2561.method_43473()
            .method_10852(Constants.RIGHT_CLICK)
            .method_10852(class_2561.method_43470(" Right-Click to undo").method_54663(ColorInteger.YELLOW));

    /**
     * The sole basis of equals and hashCode; trees made without an explicit id get the current
     * time in milliseconds as text.
     */
    protected final String id;
    protected class_2561 title;
    protected final CharacterType characterType;
    protected final ClassTreeMap classTreeMap;
    protected final FullClassTree fullTree;
    /**
     * This field initializer runs before the constructor assigns classTreeMap and fullTree, which
     * is workable only because the set-based TreeData constructor builds nothing.
     */
    protected @NotNull TreeData treeData = new TreeData(new HashSet<>());

    protected boolean modifiable = false;

    /**
     * Ability tree base constructor
     */
    protected AbilityTree(String id, CharacterType characterType) throws MissingApiDataException {
        this.id = id;
        this.characterType = characterType;
        // Either lookup may yield null, in which case init throws MissingApiDataException.
        this.classTreeMap = ClassTreeMap.of(this.characterType);
        this.fullTree = FullClassTree.get(this.characterType);
        init();
    }

    /**
     * Ability tree base constructor (dynamic usage)
     */
    protected AbilityTree(String id, CharacterType characterType, ClassTreeMap classTreeMap, FullClassTree fullTree) throws MissingApiDataException {
        this.id = id;
        this.characterType = characterType;
        this.classTreeMap = classTreeMap;
        this.fullTree = fullTree;
        init();
    }

    /**
     * Dynamic usage constructor
     */
    protected AbilityTree(AbilityTree tree) throws MissingApiDataException {
        // Shares the source's layout and details and takes its title after init has set the
        // default one, but gets a fresh time-based id and an empty TreeData, so applied nodes are
        // not carried over.
        this("" + System.currentTimeMillis(), tree.characterType, tree.classTreeMap, tree.fullTree);
        this.title = tree.title;
    }

    /**
     * Ability tree constructor for empty trees
     */
    public AbilityTree(CharacterType characterType) throws MissingApiDataException {
        // An empty coordinate list makes TreeData accept nothing, but the loadout title is still
        // set.
        this("" + System.currentTimeMillis(), characterType, List.of());
    }

    /**
     * The main ability tree constructor using coordinate keys
     * @param coordinates coordinate keys of each node from a saved ability tree
     */
    public AbilityTree(String id, CharacterType characterType, List<Coordinate> coordinates) throws MissingApiDataException {
        // Delegation runs init first, which sets a title-cased class name; the loadout title on
        // the next line replaces it.
        this(id, characterType);
        this.title = class_2561.method_43470("§2Ability Tree Loadout of ").method_10852(characterType.getNameWithIcon());
        // Built only after delegation, when classTreeMap and fullTree are assigned; this sorts and
        // applies the coordinates, overwrites the page sets and pushes the first undo state.
        this.treeData = new TreeData(coordinates);
    }

    //// Title ////

    public void setTitle(class_2561 title) {
        this.title = title;
        // The base onModify does nothing; subclasses can override it to react to changes.
        onModify();
    }

    //// Builder ////

    @Override
    public class_2561 getName() {
        return title;
    }

    /**
     * Builds the summary: class name with icon, the points in dark gray as, say, "(45AP)", then,
     * for each archetype of the full tree that has at least one applied node, a space, the first
     * four characters of its name and "*count" in gray.
     */
    @Override
    public final class_2561 getDescription() {
        class_5250 archetypeText = class_2561.method_43473();
        fullTree.getArchetypes().forEach((archetype, value) -> {
            if (treeData.getArchetypes().containsKey(archetype)) {
                archetypeText.method_27693(" ")
                        .method_10852(TextUtils.substringText(fullTree.getArchetypes().get(archetype).getName().getText(), 0, 4))
                        .method_10852(class_2561.method_43470("*" + treeData.getArchetypes().get(archetype)).method_54663(ColorInteger.GRAY));
            }
        });

        return class_2561.method_43473()
                .method_10852(characterType.getNameWithIcon())
                .method_27693(" ")
                .method_10852(class_2561.method_43470("(" + treeData.getAbilityPoint() + "AP)").method_54663(ColorInteger.DARK_GRAY))
                .method_10852(archetypeText);
    }

    //// Ability Tree management ////

    public List<Coordinate> getCoordinateOrder() {
        // This is the live list, not a copy, in the order nodes were accepted during the last
        // build; that order follows the page-sorted retry loop, not the order originally given.
        return treeData.order;
    }

    public List<String> getSaveCoordinates() {
        List<String> list = new ArrayList<>();
        getCoordinateOrder()
                .forEach(c -> list.add(c.toString()));
        return list;
    }

    /**
     * applied is a HashSet, so these names do not follow application order.
     */
    public List<String> getSaveAbilityNames() {
        return treeData.applied.stream()
                .map(AbilityNode::getName)
                .toList();
    }

    public Integer getAbilityPointsAssigned() {
        return treeData.abilityPoint;
    }

    protected void onModify() {}

    //// Static function ////

    public static String pageStringFromCoordinate(Coordinate coordinate) {
        // Pages hold six rows each: y=1 to 6 gives page 1, y=7 gives ceil(7/6f)=2, y=12 gives 2
        // and y=13 gives 3.
        return String.valueOf(pageValueFromCoordinate(coordinate));
    }

    public static int pageValueFromCoordinate(Coordinate coordinate) {
        return (int) Math.ceil(coordinate.y() / 6f);
    }

    //// Getter ////

    @Nullable
    public FullClassTree.Node getFullNodeFromCoordinate(Coordinate coordinate) {
        // Only ability nodes have details here; connectors and coordinates missing from the layout
        // give null.
        TreeNode treeNode = classTreeMap.getNodeFromCoordinate(coordinate);
        if (treeNode == null) return null;

        if (treeNode instanceof AbilityNode abilityNode) {
            return fullTree.getNode(abilityNode);
        } else {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // An exact class match is required, so a subclass instance never equals a plain tree even
        // with the same id.
        if (obj == null || this.getClass() != obj.getClass()) return false;
        AbilityTree that = (AbilityTree) obj;
        return Objects.equals(this.id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return String.format("TreeSkeleton[id: %s, class: %s]", id, characterType);
    }

    //// Initializer ////

    private void init() throws MissingApiDataException {
        // Reached from every constructor path; throws before any title or registration happens if
        // the layout or details are missing.
        if (classTreeMap == null || fullTree == null)
            throw new MissingApiDataException("Ability tree API data is missing, " + this);
        this.title = class_2561.method_30163(TextUtils.toTitleCase(characterType.getName()));

        // SavedBuild instances stay out of the recents list; other trees are added here, before
        // the calling constructor has finished, so a coordinate-built tree is added before its
        // TreeData is built.
        if (!(this instanceof SavedBuild)) AbilityLoadouts.addToRecents(this);
    }

    public SavedBuild saveTree() throws MissingApiDataException {
        // The constructor of SavedBuild may itself throw MissingApiDataException.
        return new SavedBuild(this);
    }

    //// Ability Tree builder ////

    protected Page getPage(String page, boolean modifiable) {
        // Builds the page from this tree's own TreeData; subclasses can override this to show
        // another state.
        return pageFromCoordinates(treeData, page, modifiable);
    }

    protected Page pageFromCoordinates(TreeData activeCoordinates, String page, boolean modifiable) {
        return pageFromCoordinates(activeCoordinates.getPage(page), modifiable);
    }

    protected Page pageFromCoordinates(PageCoordinates activeCoordinates, boolean modifiable) {
        // For each layout node on the page, attaches a hover from the node details (the tree-aware
        // variant in modifiable views) and picks a status; nodes without details, such as
        // connectors, get no hover.
        String page = activeCoordinates.page;
        Map<Coordinate, TreeNode> classPage = classTreeMap.getPage(page);
        Map<Coordinate, Node> pageNodes = new HashMap<>();

        classPage.forEach((coordinates, treeNode) -> {
            FullClassTree.Node infoNode = null;
            if (treeNode instanceof AbilityNode abilityNode) {
                infoNode = fullTree.getNode(abilityNode);
            }

            class_2561 hover = null;
            if (infoNode != null) {
                hover = modifiable ? infoNode.getDescription(this) : infoNode.getDescription();
            }

            Node.Status active;
            // Active when the coordinate is in the page set, or when a connector lies on a path
            // marked in the grid; otherwise, in a modifiable view, appendable only if a dry run
            // returns VALID. Connectors give IMPOSSIBLE in the dry run, so they are never
            // appendable.
            if (activeCoordinates.coordinates.contains(coordinates) ||
                    (treeNode instanceof ConnectorNode && treeData.grid.contains(coordinates))) {
                active = Node.Status.ACTIVE;
            } else {
                if (!modifiable) {
                    active = Node.Status.INACTIVE;
                } else {
                    // Dry run with register false: nothing is recorded, but treeData.pages is
                    // rebuilt from the same sets.
                    active = treeData.attemptCoordinate(coordinates).equals(TreeData.CoordinateStatus.VALID) ? Node.Status.APPENDABLE : Node.Status.INACTIVE;
                }
            }
            Node node = new Node(treeNode, active, hover, modifiable);
            pageNodes.put(coordinates, node);
        });
        // The page string is parsed back to a number; keys come from page numbers, so they are
        // numeric.
        return new Page(pageNodes, Integer.parseInt(page));
    }

    /**
     * Builds the node maps of all nine pages of the tree
     */
    public TreeNodeMap buildTreeNodes(boolean modifiable) {
        Map<String, PageNodeMap> map = new HashMap<>();
        // Keys run from "1" to TREE_PAGES as text, matching pageStringFromCoordinate, and each
        // page goes through the overridable getPage.
        for (int i = 1; i <= AbilityTreeConstants.TREE_PAGES; i++) {
            map.put("" + i, getPage(String.valueOf(i), modifiable).buildPageMap());
        }
        return new TreeNodeMap(Collections.unmodifiableMap(map));
    }

    //// Share ////

    public final String getShareString() {
        // The header map is turned to text with Map.toString and encrypted with Cipher under a
        // fixed key; the applied ids follow, and the whole is wrapped in fixed opening and closing
        // markers.
        String string = Map.of(
                "function", "tree2",
                "class", characterType
        ).toString();

        return "wmcom'" + Cipher.encrypt(string, "pqkluvdrhbaxmzmiwhrutjal") + getShareContent() + " wmeoc'";
    }

    protected String getShareContent() {
        // For applied ids 3 and 12 this gives "!3,12" or "!12,3", since applied is a HashSet with
        // no set order; an empty tree gives just "!".
        return "!" + treeData.getApplied()
                .stream()
                .map(abilityNode -> String.valueOf(abilityNode.getId()))
                .collect(Collectors.joining(","));
    }

    public void shareWithParty() {
        // Sends the share string as the argument of the party chat command, then plays a sound.
        McUtils.sendCommand("p " + getShareString());
        McUtils.playSound(class_3417.field_43154, 1f, 0.8f);
    }

    //// Getter ////

    public String getId() {
        return id;
    }

    public class_2561 getTitle() {
        return title;
    }

    public CharacterType getCharacterType() {
        return characterType;
    }

    public ClassTreeMap getClassTreeMap() {
        return classTreeMap;
    }

    public FullClassTree getFullTree() {
        return fullTree;
    }

    public @NotNull TreeData getTreeData() {
        return treeData;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    //// Helper class ////

    public record PageCoordinates(Set<Coordinate> coordinates, String page) {
        /**
         * Records compare by both set and page, so two page entries with equal content are equal.
         */
        public boolean contains(Coordinate coordinate) {
            return coordinates.contains(coordinate);
        }
    }

    /**
     * The inner class reads classTreeMap and fullTree of the enclosing tree. Every build clears
     * all derived state (applied, order, archetypes, blocked, grid, points) and reapplies a
     * coordinate list, so these collections always describe the last build; pages is replaced only
     * when a build asks for it.
     */
    public class TreeData {

        /**
         * The page coordinates of the tree
         */
        private @NotNull Set<PageCoordinates> pages = new HashSet<>();

        /**
         * Coordinate in order they applied
         */
        private final List<Coordinate> order = new ArrayList<>();

        /**
         * Archetype and its level
         */
        private final Map<String, Integer> archetypes = new HashMap<>();

        /**
         * Path markers
         */
        private final MarkedGrid grid = new MarkedGrid();

        /**
         * Nodes that has been applied
         */
        private final Set<AbilityNode> applied = new HashSet<>();

        /**
         * Lock blocks of name and lock from. {Target, {From1, From2...}}
         */
        private final Map<String, Set<String>> blocked = new HashMap<>();

        /**
         * Number of provided nodes that could not be applied (-1 means not yet set)
         */
        private int invalidNodes = -1;

        /**
         * Ability points assigned for this tree
         */
        private int abilityPoint = 0;

        //// Constructor ////

        /**
         * User constructor
         */
        protected TreeData(@NotNull Set<PageCoordinates> pages) {
            // Stores the given set as is and builds nothing, leaving the undo stack empty with
            // currentIndex -1, so canUndo and canRedo both return false.
            this.pages = pages;
        }

        /**
         * Deserializer
         */
        protected TreeData(AbstractTree tree) {
            // Page sets keep the given layout because the build below is told not to overwrite
            // them, while the derived state and first undo state come from all pages' coordinates
            // combined.
            Map<String, Map<Coordinate, TreeNode>> map = tree.getPages();
            Set<PageCoordinates> pages = new HashSet<>();
            List<Coordinate> coordinates = new ArrayList<>();

            map.forEach((page, coordMap) -> {
                pages.add(new PageCoordinates(new HashSet<>(coordMap.keySet()), page));
                coordinates.addAll(coordMap.keySet());
            });
            this.pages = pages;

            // Coordinates are gathered page by page in map order, but the build sorts them by page
            // anyway.
            buildAbilityTree(coordinates, false);
        }

        /**
         * Main constructor of the TreeData using coordinate keys
         *
         * @param coordinates the coordinate keys of every saved node
         */
        protected TreeData(List<Coordinate> coordinates) {
            // Builds, replaces the page sets with what was accepted and pushes the first undo
            // state.
            buildAbilityTree(coordinates, true);
        }

        /**
         * Main constructor of the TreeData using ability names
         *
         * @param abilityName saved names
         * @param isNames     flag to choose this constructor instead of AbilityNode list
         */
        protected TreeData(List<String> abilityName, boolean isNames) {
            // isNames only selects this overload; its value is never read.
            buildTreeFromNames(abilityName);
        }

        //// Addon functions ////

        /**
         * Fresh start
         */
        private void cleanData() {
            // Leaves pages, the undo stack and invalidNodes alone; buildAbilityTree calls this
            // first so repeated builds do not pile up.
            archetypes.clear();
            applied.clear();
            order.clear();
            blocked.clear();
            grid.clear();
            abilityPoint = 0;
        }

        //// Undo & Redo ////

        private static final int MAX_STACK = 50;
        /**
         * Each entry is a copy of order after a pushing build; currentIndex points at the state
         * now applied.
         */
        private final List<List<Coordinate>> stack = new ArrayList<>();
        private int currentIndex = -1;

        public boolean canUndo() {
            // Index 0 is the earliest stored state, so it can't be undone further.
            return currentIndex > 0;
        }

        public boolean canRedo() {
            return currentIndex < stack.size() - 1;
        }

        public void undo() {
            if (canUndo()) {
                // Rebuilds from the earlier state without pushing, so the later states stay
                // available for redo.
                currentIndex--;
                applyState();
            }
        }

        public void redo() {
            if (canRedo()) {
                currentIndex++;
                applyState();
            }
        }

        private void pushState(List<Coordinate> newState) {
            while (stack.size() > currentIndex + 1) stack.removeLast();
            // Any redo states past currentIndex were dropped first. With 50 states stored and
            // currentIndex 49, a push makes size 51 and index 50, then removing the oldest brings
            // them back to 50 and 49, still the newest entry.
            stack.add(new ArrayList<>(newState));
            currentIndex++;
            if (stack.size() > MAX_STACK) {
                stack.removeFirst();
                currentIndex--;
            }
        }

        private void applyState() {
            // Overwrites the page sets but skips pushing, so restoring a state adds no new undo
            // entry.
            buildAbilityTree(stack.get(currentIndex), true, false);
        }

        //// Getter ////

        public int getRemainingAbilityPoints() {
            return AbilityTreeConstants.MAX_ABILITY_POINTS - abilityPoint;
        }

        public boolean contains(Coordinate coordinate) {
            // True if any page set holds the coordinate.
            for (PageCoordinates p : pages) if (p.contains(coordinate)) return true;
            return false;
        }

        //// Tree build ////

        /**
         * Tree builder using display names
         *
         * @param displayNames a list of the display names to find main names
         */
        public void buildTreeFromDisplayNames(List<String> displayNames) {
            // fullTree maps the display names to coordinates, and the result is applied as a fresh
            // build that also pushes an undo state.
            buildAbilityTree(fullTree.coordinatesFromDisplayNames(displayNames), true);
        }

        /**
         * Tree builder using main ability names
         *
         * @param abilityNames a list of main ability names
         */
        protected void buildTreeFromNames(List<String> abilityNames) {
            buildAbilityTree(namesToCoordinate(abilityNames), true);
        }

        protected List<Coordinate> namesToCoordinate(List<String> abilityNames) {
            // Unknown names are skipped; each found node contributes its normalized coordinate.
            List<Coordinate> coordinates = new ArrayList<>();

            abilityNames.forEach(name -> {
                FullClassTree.Node node = fullTree.getNode(name);
                if (node != null) coordinates.add(node.getNormalizedCoordinate());
            });

            return coordinates;
        }

        /**
         * Tree builder using ability ids
         *
         * @param treeIds a list of ability ids
         */
        protected void buildAbilityTree(List<Integer> treeIds) {
            // Ids missing from the layout are dropped before building, so they are not counted in
            // invalidNodes.
            buildAbilityTree(
                    treeIds.stream()
                            .map(classTreeMap::nodeFromId)
                            .filter(Objects::nonNull)
                            .map(AbilityNode::getCoordinates)
                            .toList(), true
            );
        }

        protected void buildAbilityTree(List<Coordinate> provided, boolean overwriteActiveCoordinates) {
            buildAbilityTree(provided, overwriteActiveCoordinates, true);
        }

        /**
         * The main tree builder
         *
         * @param provided The starting point where the pending coordinates will be applied
         */
        protected void buildAbilityTree(List<Coordinate> provided, boolean overwriteActiveCoordinates, boolean pushState) {
            LOGGER.info("Building ability tree of {} from coordinates {}", characterType, provided);
            // Resetting first makes the result depend only on the provided list.
            cleanData();
            // Sorted by page and de-duplicated, so earlier pages, which hold the root at (5,1),
            // are tried first.
            List<Coordinate> coordinates = organizeCoordinates(provided);
            // Accepted coordinates of this build by page; kept apart from pages until
            // updatePagesFromMap runs.
            Map<String, Set<Coordinate>> map = new HashMap<>();

            // The scan keeps INVALID coordinates for a later pass, restarts at 0 after a VALID one
            // because a new node can satisfy links or requirements of skipped ones, and drops
            // IMPOSSIBLE ones. Example: with [B, A] and B linked from A, B is INVALID (index 1), A
            // is VALID and removed (index 0), then B is retried and accepted.
            int index = 0;
            while (!coordinates.isEmpty()) {
                if (index < coordinates.size()) {
                    Coordinate coordinate = coordinates.get(index++);
                    CoordinateStatus status = attemptCoordinate(coordinate, map, true);

                    switch (status) {
                        case VALID -> {
                            coordinates.remove(coordinate);
                            index = 0;
                        }
                        case IMPOSSIBLE -> {
                            coordinates.remove(coordinate);
                            // index already moved past the removed entry; stepping back makes the
                            // next attempt hit the element that shifted into its slot.
                            index--;
                        }
                    }
                } else {
                    // Reached when a full pass over the remaining coordinates yields only INVALID;
                    // those stay unapplied.
                    LOGGER.warn("Could not finish building ability tree: Cannot find connection\n Trying to skip remaining nodes ({})\n remaining: {}\n constructed: {}", coordinates.size(), coordinates, map);
                    break;
                }
            }
            // Counts every provided coordinate not accepted, duplicates included: 6 provided with
            // one repeat and 4 accepted gives 2.
            invalidNodes = provided.size() - map.values().stream().mapToInt(Set::size).sum();
            if (overwriteActiveCoordinates) updatePagesFromMap(map);
            // pushState copies order, so later builds do not change the stored state.
            if (pushState) pushState(order);

            LOGGER.info("Finished building ability tree, {}AP", abilityPoint);
            // Runs after every build, including those from constructors, undo and redo.
            AbilityTree.this.onModify();
        }

        ///// Coordinate builder helper /////

        public enum CoordinateStatus {
            /**
             * VALID is accepted now; INVALID may pass once more nodes are applied and is retried;
             * IMPOSSIBLE cannot pass in this build, because bad coordinates, connectors, locks and
             * spent points do not improve as the build goes on.
             */
            VALID, INVALID, IMPOSSIBLE
        }

        private void updatePagesFromMap(Map<String, Set<Coordinate>> map) {
            // Pages with no accepted coordinate vanish here; getPage adds an empty entry for them
            // on demand.
            pages.clear();
            map.forEach((p, v) -> pages.add(new PageCoordinates(v, p)));
        }

        private Map<String, Set<Coordinate>> getMutableMap() {
            Map<String, Set<Coordinate>> map = new HashMap<>();
            // Uses each page's own set, not a copy, so the map and pages share the sets.
            pages.forEach(p -> map.put(p.page, p.coordinates));
            return map;
        }

        private List<Coordinate> organizeCoordinates(List<Coordinate> original) {
            List<Coordinate> sorted = new ArrayList<>(original);
            // The sort is stable, so the given order is kept within a page, and the LinkedHashSet
            // keeps the first of any duplicates.
            sorted.sort(Comparator.comparing(AbilityTree::pageValueFromCoordinate));

            Set<Coordinate> unique = new LinkedHashSet<>(sorted);
            return new ArrayList<>(unique);
        }

        public void removeCoordinate(Coordinate coordinate) {
            // Remove coordinate from the order list and rebuild from scratch
                List<Coordinate> applied = new ArrayList<>(order);
                // A coordinate not in order returns without a rebuild or undo state. Otherwise
                // nodes whose only link or requirement came through the removed one become INVALID
                // in the rebuild and stay unapplied.
                if (!applied.contains(coordinate)) return;
                applied.remove(coordinate);
                buildAbilityTree(applied, true);
        }

        public CoordinateStatus attemptCoordinate(Coordinate coordinate) {
            // Used by the page builder; register false keeps applied, order, blocked and the grid
            // unchanged.
            Map<String, Set<Coordinate>> map = getMutableMap();
            CoordinateStatus status = attemptCoordinate(coordinate, map, false);
            updatePagesFromMap(map);
            return status;
        }

        public void addCoordinateAndRebuild(Coordinate coordinate) {
            // Add coordinate to the order and rebuild from scratch
                List<Coordinate> applied = new ArrayList<>(order);
                // An applied coordinate returns without a new undo state; a new one is appended
                // and the whole list rebuilt, which sorts it into page order with the rest.
                if (applied.contains(coordinate)) return;
                applied.add(coordinate);
                buildAbilityTree(applied, true);
        }

        private CoordinateStatus attemptCoordinate(Coordinate coordinate, Map<String, Set<Coordinate>> map, boolean register) {
            // Checks run in a fixed order: coordinate validity, root, locks, required nodes,
            // archetype, points, then links; the root skips every check after validity.
            String page = pageStringFromCoordinate(coordinate);

            if (!isValidCoordinate(page, coordinate)) return CoordinateStatus.IMPOSSIBLE;

            // The cast holds because isValidCoordinate accepted only an AbilityNode that has
            // details.
            AbilityNode abilityNode = (AbilityNode) classTreeMap.getNodeFromCoordinate(coordinate);
            assert abilityNode != null;
            String name = abilityNode.getName();
            FullClassTree.Node infoNode = fullTree.getNode(abilityNode);
            assert infoNode != null;

            if (isFirstNode(page, coordinate)) {
                if (register) registerAbility(map, abilityNode, infoNode);
                return CoordinateStatus.VALID;
            }

            // Any applied node that locks this name makes it IMPOSSIBLE for the rest of the build.
            if (blocked.containsKey(name)) {
                if (register) LOGGER.warn("Contain blocked ability node: {}! Trying to skip...", name);
                return CoordinateStatus.IMPOSSIBLE;
            }

            // Nodes dependency check
            List<String> nodesRequired = infoNode.getRequirements().getNodes();
            // Each requirement must be a substring of some applied name, so an applied "Alpha II"
            // meets a requirement of "Alpha".
            if (!nodesRequired.isEmpty()) {
                Set<String> appliedNames = applied.stream().map(AbilityNode::getName).collect(Collectors.toSet());
                boolean allMet = nodesRequired.stream().allMatch(req ->
                        appliedNames.stream().anyMatch(appliedName -> appliedName.contains(req))
                );
                if (!allMet) return CoordinateStatus.INVALID;
            }

            if (!isEnoughArchetype(infoNode)) return CoordinateStatus.INVALID;

            // Points only grow during a build, so this is IMPOSSIBLE: with a maximum of 45 and 44
            // assigned, a 2-point node gives 46 and is rejected.
            if (isExceedMaxAP(infoNode)) {
                if (register)
                    LOGGER.warn("Could not add node {}: Maximum ability point reached", name);
                return CoordinateStatus.IMPOSSIBLE;
            }

            // The link test is last; with register false it still decides the status but marks no
            // path.
            if (hasConnection(map, abilityNode, register)) {
                if (register) registerAbility(map, abilityNode, infoNode);
                return CoordinateStatus.VALID;
            }

            return CoordinateStatus.INVALID;
        }

        private boolean isValidCoordinate(String page, Coordinate coordinate) {
            // Return TRUE if coordinate is valid and FALSE if coordinate data is corrupted or its a Connector node
            TreeNode node = classTreeMap.getNodeFromCoordinate(coordinate);
            
            // A missing layout node or missing details means the coordinate can never be applied,
            // so the caller treats it as IMPOSSIBLE.
            if (node == null) {
                LOGGER.warn("Could not find TreeNode information of coordinate {} in page {}! Trying to skip...", coordinate, page);
                return false;
            } else if (node instanceof AbilityNode abilityNode) {
                FullClassTree.Node fullNode = fullTree.getNode(abilityNode);
                if (fullNode == null) {
                    LOGGER.warn("Could not find full node information of coordinate {} in page {}! Trying to skip...", coordinate, page);
                    return false;
                }
                return true;
            }
            // node is ConnectorNode or other types
            return false;
        }

        private boolean isFirstNode(String page, Coordinate coordinate) {
            // The root sits at column 5, row 1, so every build that is not empty of valid nodes
            // starts from it.
            return page.equals("1") && coordinate.equals(new Coordinate(5, 1));
        }

        private boolean hasConnection(Map<String, Set<Coordinate>> map, AbilityNode node, boolean register) {
            Coordinate targetCoordinates = node.getCoordinates();
            String targetName = node.getName();

            // Connected means the applied nodes contain this target node as its link
            Set<AbilityNode> connectedAbilities = applied.stream().filter(abilityNode -> {
                // A connection needs an applied node that lists the target among its links; links
                // from the target to applied nodes count only for drawing paths.
                FullClassTree.Node fullNode = fullTree.getNode(abilityNode);
                return fullNode != null && fullNode.getLinks() != null && fullNode.getLinks().contains(targetName);
            }).collect(Collectors.toSet());

            // Connector candidates are those whose family names the target.
            List<ConnectorNode> possibleConnectors = classTreeMap.getConnectorNodes().stream()
                    .filter(connector -> connector.getFamily().contains(targetName))
                    .toList();

            if (connectedAbilities.isEmpty()) return false;

            FullClassTree.Node targetNode = fullTree.getNode(node);
            if (targetNode != null && targetNode.getLinks() != null) {
                // Adds applied nodes that the target links to, so paths toward them are drawn as
                // well.
                connectedAbilities.addAll(
                        applied.stream()
                                .filter(abilityNode -> targetNode.getLinks().contains(abilityNode.getName()))
                                .collect(Collectors.toSet()));
            }
            // Paths are marked only when registering, so dry runs leave the grid unchanged.
            if (register) findAndRegisterPath(connectedAbilities, possibleConnectors, targetCoordinates);
            return true;
        }

        private void findAndRegisterPath(Set<AbilityNode> origins, List<ConnectorNode> connectorPool, Coordinate target) {
            // For each origin, keeps only connectors whose family names both origin and target,
            // asks findMiddlePath for a route through them and marks any route found; an origin
            // with no route marks nothing, yet the target is still applied.
            origins.forEach(origin -> origin.getCoordinates()
                    .findMiddlePath(target, connectorPool.stream()
                            .filter(connector -> connector.getFamily().contains(origin.getName()))
                            .map(ConnectorNode::getCoordinates)
                            .toList(), true)
                    .ifPresent(grid::markPath)
            );
        }

        private boolean isExceedMaxAP(FullClassTree.Node infoNode) {
            // True when adding this node's cost would pass the maximum; reaching it exactly is
            // allowed.
            return abilityPoint + infoNode.getRequirements().getAbilityPoints() > AbilityTreeConstants.MAX_ABILITY_POINTS;
        }

        private boolean isEnoughArchetype(FullClassTree.Node infoNode) {
            String archetype = infoNode.getRequirements().getArchetype().getName();
            int require = infoNode.getRequirements().getArchetype().getAmount();
            // A missing archetype counts as 0, so a required amount of 0 always passes.
            return archetypes.getOrDefault(archetype, 0) >= require;
        }

        private void registerAbility(Map<String, Set<Coordinate>> map, AbilityNode node, FullClassTree.Node infoNode) {
            // Registers the coordinate in the build map, then updates every derived collection in
            // one place, so the checks for later coordinates see this node.
            registerNode(map, node);
            applied.add(node);
            if (infoNode.getLocks() != null)
                infoNode.getLocks().forEach(block -> blocked.computeIfAbsent(block, key -> new HashSet<>()).add(node.getName()));
            order.add(node.getCoordinates());
            abilityPoint += infoNode.getRequirements().getAbilityPoints();
            // The archetype count grows by one per applied node, whatever the node's point cost.
            infoNode.getArchetype().ifPresent(entry -> {
                String name = entry.getKey();
                archetypes.put(name, archetypes.getOrDefault(name, 0) + 1);
            });
        }

        private void registerConnector(Map<String, Set<Coordinate>> map, ConnectorNode node) {
            registerNode(map, node);
        }

        private void registerNode(Map<String, Set<Coordinate>> map, TreeNode node) {
            registerCoordinate(map, node.getCoordinates());
        }

        private void registerCoordinate(Map<String, Set<Coordinate>> map, Coordinate coordinate) {
            String page = pageStringFromCoordinate(coordinate);
            // Coordinates are grouped under the page string from pageStringFromCoordinate.
            map.computeIfAbsent(page, key -> new HashSet<>()).add(coordinate);
        }

        public PageCoordinates getPage(String page) {
            // Not a plain getter: a missing page gets an empty entry added to pages, so later
            // lookups return the same object.
            for (PageCoordinates p : pages) {
                if (p.page.equals(page)) return p;
            }
            PageCoordinates emptyPage = new PageCoordinates(new HashSet<>(), page);
            pages.add(emptyPage);
            return emptyPage;
        }

        /**
         * These getters return the internal collections themselves, not copies.
         */
        public List<List<Coordinate>> getStack() { return stack; }

        public int getCurrentIndex() { return currentIndex; }

        public @NotNull Set<PageCoordinates> getPages() { return pages; }

        public List<Coordinate> getOrder() { return order; }

        public Map<String, Integer> getArchetypes() { return archetypes; }

        public MarkedGrid getGrid() { return grid; }

        public Set<AbilityNode> getApplied() { return applied; }

        public Map<String, Set<String>> getBlocked() { return blocked; }

        /**
         * -1 only while no build has run, as with the set-based constructor.
         */
        public int getInvalidNodes() { return invalidNodes; }

        public int getAbilityPoint() { return abilityPoint; }

    }

    /**
     * Common type for grid cells: a Node where the layout has a node, an EmptyNode for a gap.
     */
    public abstract static class BaseNode {
    }

    public static class EmptyNode extends BaseNode {
    }

    /**
     * An inner class so getActiveTexture can read the enclosing tree's path grid.
     */
    public class Node extends BaseNode {

        private final Node.Status active;
        protected final TreeNode treeNode;
        protected final @Nullable class_2561 hover;
        protected final boolean modifiable;

        // UI node
        private Node(TreeNode treeNode, Node.Status activeStatus, @Nullable class_2561 hover, boolean modifiable) {
            this.treeNode = treeNode;
            this.active = activeStatus;
            this.hover = hover;
            this.modifiable = modifiable;
        }

        //// Getter ////

        public boolean isActive() {
            return active.equals(Status.ACTIVE);
        }

        public boolean isAppendable() {
            return active.equals(Status.APPENDABLE);
        }

        public @Nullable class_2561 getHover() {
            // Click hints appear only in modifiable views; otherwise the stored hover, possibly
            // null, is returned.
            if (modifiable && hover != null) {
                if (isActive())
                    return hover.method_27661().method_27693("\n\n").method_10852(NODE_REMOVE_TEXT);
                if (isAppendable())
                    return hover.method_27661().method_27693("\n\n").method_10852(NODE_ADD_TEXT);
            }
            return hover;
        }

        public class_2960 getActiveTexture() {
            if (!isActive())
                return this.treeNode.getActiveTexture();
            // Active nodes pick their texture with the grid, which holds the paths marked by
            // findAndRegisterPath.
            return this.treeNode.getActiveTexture(treeData.grid);
        }

        public class_2960 getBaseTexture() {
            return this.treeNode.getBaseTexture();
        }

        public class_2960 getTexture() {
            return switch (active) {
                case ACTIVE -> getActiveTexture();
                // Appendable ability nodes pulse; other appendable nodes use the base texture.
                case APPENDABLE -> {
                    // main ability node
                    if (treeNode instanceof AbilityNode abilityNode) {
                        yield abilityNode.getPulseTexture();
                    }
                    yield getBaseTexture();
                }
                case INACTIVE -> getBaseTexture();
            };
        }

        public class_2960 getHoverTexture() {
            // Non-modifiable views show the active texture on hover for any status; modifiable
            // views keep inactive nodes on the base texture.
            if (!modifiable) return getActiveTexture();
            return switch (active) {
                case ACTIVE, APPENDABLE -> getActiveTexture();
                case INACTIVE -> getBaseTexture();
            };
        }

        public Status getActive() {
            return active;
        }

        public TreeNode getTreeNode() {
            return treeNode;
        }

        public boolean isModifiable() {
            return modifiable;
        }

        private enum Status {ACTIVE, APPENDABLE, INACTIVE}
    }

    /**
     * A page of the tree map
     */
    public static class Page {

        /**
         * Keyed by absolute tree coordinates, not positions within the page.
         */
        protected final Map<Coordinate, Node> pageNodes;
        protected final int page;

        // UI page
        protected Page(Map<Coordinate, Node> pageNodes, int page) {
            this.pageNodes = pageNodes;
            this.page = page;
        }

        protected TextBlock buildChatTextBlock() {
            TextBlock block = new TextBlock();
            // The chat version shifts every row right by a space of 60.
            buildRenderBlock(60).getNodeLines()
                    .forEach(line -> block.addLine(line.register()));
            return block;
        }

        protected RenderNodeBlock buildRenderBlock() {
            return buildRenderBlock(0);
        }

        /**
         * Each row becomes one line: a 9x9 texture per Node, with its stored hover (without click
         * hints), and a space of 9 per empty cell, so columns stay aligned.
         */
        protected RenderNodeBlock buildRenderBlock(int prefix) {
            RenderNodeBlock block = new RenderNodeBlock();
            buildPageMap().map.forEach(nodeLine -> {
                HybridTextLine line = HybridTextLine.newLine();
                if (prefix != 0) line.addSpace(prefix);
                nodeLine.forEach(node -> {
                    if (node instanceof Node renderableNode) {
                        TextureNode textureNode = TextureNode.of(renderableNode.getTexture(), 9, 9);
                        if (renderableNode.hover != null) textureNode.addHoverText(renderableNode.hover);
                        line.addNode(textureNode);
                    } else {
                        line.addSpace(9);
                    }
                });
                block.addLine(line);
            });
            return block;
        }

        protected PageNodeMap buildPageMap() {
            List<List<BaseNode>> map = new ArrayList<>();
            // Each page covers six rows of nine columns
            for (int y = (page - 1) * 6 + 1; y < (page - 1) * 6 + 7; y++) {
                // Page p covers rows (p-1)*6+1 to (p-1)*6+6, so page 2 is rows 7 to 12, matching
                // pageValueFromCoordinate; each row has columns 1 to 9.
                List<BaseNode> line = new ArrayList<>();
                for (int x = 1; x < 10; x++) {
                    Coordinate coordinates = new Coordinate(x, y);
                    if (pageNodes.containsKey(coordinates)) {
                        line.add(pageNodes.get(coordinates));
                    } else {
                        // Layout gaps become EmptyNode so each row keeps exactly nine cells.
                        line.add(new EmptyNode());
                    }
                }
                map.add(Collections.unmodifiableList(line));
            }
            // Both the rows and the outer list are unmodifiable.
            return new PageNodeMap(Collections.unmodifiableList(map));
        }
    }

    /**
     * Rows of one page from top to bottom, each a list of nine cells from left to right.
     */
    public static class PageNodeMap {
        private final List<List<BaseNode>> map;

        protected PageNodeMap(List<List<BaseNode>> map) {
            this.map = map;
        }

        public List<List<BaseNode>> getMap() {
            return map;
        }
    }

    public static class TreeNodeMap {
        /**
         * Keyed by page number as text, as built by buildTreeNodes.
         */
        private final Map<String, PageNodeMap> map;

        public TreeNodeMap(Map<String, PageNodeMap> map) {
            this.map = map;
        }

        public Map<String, PageNodeMap> getMap() {
            return map;
        }
    }
}
