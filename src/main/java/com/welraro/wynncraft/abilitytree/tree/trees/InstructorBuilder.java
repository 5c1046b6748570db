/*
 * Builds scripted click-and-check sequences that drive the class ability menus, returned as an
 * Instructor whose Instructions run later against the open screen. A static factory makes a
 * builder, and its constructor appends the steps for the chosen Type. Those steps may reset the
 * tree, click each tree node in order across pages, clear and re-equip aspects, or scan every tree
 * page and the aspect menu to record active nodes and equipped aspects. Page moves are counted at
 * build time from page 1, so each route first goes to the top page. Lambdas share mutable holders
 * created at build time and read them only when the steps execute.
 */
package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.feature.tree.AbilityScreenExtensionFeature;
import com.welraro.screen.macro.Instruction;
import com.welraro.screen.macro.Instructor;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.abilitytree.tree.AbilityTreeConstants;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.abilitytree.tree.screen.LoadoutsBridge;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.screen.ScreenType;
import com.welraro.wynncraft.statuseffect.StatusEffect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import org.apache.commons.lang3.mutable.MutableInt;
import org.slf4j.Logger;

public class InstructorBuilder {

    private static final Logger LOGGER = LogUtils.getLogger("Ability Instructor");

    /**
     * Supplies node order, page layout and, for aspect routes, the aspect profile.
     */
    private final AbilityTree tree;
    /**
     * Each builder fills exactly one instructor, which the factory hands out.
     */
    private final Instructor instructor;

    /**
     * Selects which steps the constructor appends; each label becomes the instructor's
     * description.
     */
    public enum Type implements NameLinkedEnum<Type> {

        AUTO_ASSIGN("Auto Tree & Aspects"),
        AUTO_TREE("Auto Tree"),
        AUTO_ASPECTS("Auto Aspects"),
        SCAN_TREE("Scan Ability");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

    }

    private InstructorBuilder(AbilityTree tree, int delay, int tolerance, Type type) {
        this.tree = tree;

        // type.name reads the label field, such as "Auto Tree", not the constant name.
        instructor = new Instructor(delay, tolerance).setDescription(type.name);

        // Add instructions for auto assign based on screen status
        switch (type) {
            case AUTO_ASSIGN -> {
                // Whichever of the two menus is already open is worked on first, and the other
                // follows in the same instructor.
                if (Wynncraft.screen.isOpened(ScreenType.ASPECT)) {
                    buildAutoAspects(delay);
                    buildAutoTree(delay);
                } else {
                    buildAutoTree(delay);
                    buildAutoAspects(delay);
                }
            }
            case AUTO_TREE -> buildAutoTree(delay);
            case AUTO_ASPECTS -> buildAutoAspects(delay);
            case SCAN_TREE -> buildScanTree(delay);
            default -> { }
        }
    }

    /**
     * Each factory builds a fresh instructor; nothing is run here.
     */
    public static Instructor autoAssign(AbilityTree tree, int delay, int tolerance) {
        return new InstructorBuilder(tree, delay, tolerance, Type.AUTO_ASSIGN).instructor;
    }

    public static Instructor autoTree(AbilityTree tree, int delay, int tolerance) {
        return new InstructorBuilder(tree, delay, tolerance, Type.AUTO_TREE).instructor;
    }

    public static Instructor autoAspects(AbilityTree tree, int delay, int tolerance) {
        return new InstructorBuilder(tree, delay, tolerance, Type.AUTO_ASPECTS).instructor;
    }

    /**
     * Scanning starts from a new ScannedTree for the class, whose construction may throw
     * MissingApiDataException; buildScanTree depends on receiving that subtype.
     */
    public static Instructor scanTree(CharacterType characterType, int delay, int tolerance) throws MissingApiDataException {
        return new InstructorBuilder(new ScannedTree(characterType), delay, tolerance, Type.SCAN_TREE).instructor;
    }

    /**
     * Adds reset steps chosen from what the open screen shows when this is built; an UNASSIGNED
     * tree gets no steps.
     */
    private void buildResetTree(int delay) {
        Manipulability manipulability = getManipulability();
        switch (manipulability) {
            // Manipulable tree: right-click slot 4 on the top page and wait until that slot shows
            // the add text.
            case MANIPULABLE -> {
                toClassAbilityMenu(delay);
                toTopPage();
                instructor.addInstruction(new Instruction()
                        .addRightClickSlotAction(4)
                        .addSlotLineContainDetection(4, AbilityTree.NODE_ADD_TEXT.getString(), -1)

                );
            }
            // Immutable tree: in the reset menu, sockets 11, 15 and 40 are each checked, clicked
            // and confirmed in turn, then the sacrifice is confirmed.
            case IMMUTABLE -> {
                toResetTreeMenu(delay);

                List<Integer> sockets = List.of(11, 15, 40);
                for (Integer socket : sockets) {
                    // Only socket 11's lore check is delayed; the lore checks for 15 and 40 are
                    // not.
                    Instruction instruction = new Instruction();

                    // Fails the step when the socket's lore reports too few shards, labelling it
                    // and setting the nuke flag; an item without lore also fails, but without that
                    // label.
                    instructor.addInstruction(instruction.addCustomDetection((screen, status) -> {
                                class_1799 itemStack = screen.field_2797.method_7611(socket).method_7677();
                                List<class_2561> lore = TextUtils.getLore(itemStack);

                                if (lore == null) return false;
                                // Lore is searched from its last line backwards.
                                for (class_2561 text : lore.reversed()) {
                                    if (GeneralUtils.removeColorPrefix(text.getString()).contains("✖ Available Shards:")) {
                                        instruction.setFailDescription("Not enough Ability Shards!").setNuke(true);
                                        return false;
                                    }
                                }
                                return true;
                            })
                            .setShouldDelay(socket == 11)
                    );
                    instructor.addInstruction(new Instruction()
                            .addClickSlotAction(socket)
                            .setShouldDelay(false)
                    );
                    // Waits until the socket's name contains "Ability Shard" before the next
                    // socket's steps.
                    instructor.addInstruction(new Instruction()
                            .addSlotNameStringContainDetection(socket, "Ability Shard")
                    );
                }

                instructor.addInstruction(new Instruction().addFindNameAndClickSlot("Confirm Sacrifice"));
            }
            default -> { }
        }
    }

    /**
     * UNASSIGNED skips the reset, MANIPULABLE takes the right-click route, IMMUTABLE takes the
     * reset menu.
     */
    private enum Manipulability {

        UNASSIGNED, MANIPULABLE, IMMUTABLE

    }

    /**
     * Checks slots in container order and returns at the first match. Slot index 4 named "Unlock
     * <name> ability" for the page-1 node at (5, 1) gives UNASSIGNED; any occupied slot whose lore
     * contains the remove text gives MANIPULABLE. Failing both, an active "Tree Manipulation"
     * status effect also gives MANIPULABLE, and anything else, including a screen that is not a
     * class_465, gives IMMUTABLE.
     */
    private Manipulability getManipulability() {
        if (McUtils.getMinecraft().field_1755 instanceof class_465<?> screen) {
            for (class_1735 slot : screen.field_2797.field_7761) {
                if (slot.method_7681()) {
                    if (slot.field_7874 == 4) {
                        FullClassTree.Node node = tree.getFullTree().getNode("1", new Coordinate(5, 1));
                        // Color prefixes are stripped before matching; a missing node skips this
                        // test.
                        if (node != null &&  GeneralUtils.removeColorPrefix(slot.method_7677().method_7964().getString()).contains("Unlock " + node.getName().getText().getString() + " ability")) {
                            return Manipulability.UNASSIGNED;
                        }
                    }
                    List<class_2561> lore = TextUtils.getLore(slot.method_7677());
                    if (lore != null) {
                        for (class_2561 text : lore) {
                            String line = text.getString();
                            if (line.contains(AbilityTree.NODE_REMOVE_TEXT.getString())) {
                                return Manipulability.MANIPULABLE;
                            }
                        }
                    }
                }
            }
        }

        // An absent status effect counts as inactive.
        if (Wynncraft.statusEffects.find("Tree Manipulation").map(StatusEffect::isActive).orElse(false)) {
            return Manipulability.MANIPULABLE;
        }

        return Manipulability.IMMUTABLE;
    }

    /**
     * Reset steps, when the autoReset setting is on, come before the node clicks.
     */
    private void buildAutoTree(int delay) {
        if (AbilityScreenExtensionFeature.autoReset()) buildResetTree(delay);

        toClassAbilityMenu(delay);
        toTopPage();

        // Tracks the page the menu will be on after the steps added so far; toTopPage makes page 1
        // the start.
        int currentPage = 1;
        for (Coordinate coordinate : tree.getTreeData().getOrder()) {
            int coordinatePage = AbilityTree.pageValueFromCoordinate(coordinate);
            int diff = coordinatePage - currentPage;
            if (diff != 0) {
                // Adds one page step per page crossed, each waiting for its own page. From page 1
                // to a node on page 3, diff is 2 and nextPage(2), nextPage(3) are added; going
                // back to page 1 adds previousPage(2), previousPage(1).
                for (int i = 1; i < Math.abs(diff) + 1; i++) {
                    if (diff > 0) {
                         nextPage(currentPage + i);
                    } else {
                         previousPage(currentPage - i);
                    }
                }
            }
            // Equivalent to currentPage = coordinatePage.
            currentPage += diff;

            // Clicks the node, then waits until that slot's lore shows the remove text.
            int slotId = slotIdFromCoordinates(coordinate);
            instructor.addInstruction(new Instruction()
                    .addClickSlotAction(slotId)
                    .addSlotLineContainDetection(slotId, AbilityTree.NODE_REMOVE_TEXT.getString(), -1)
            );
        }
    }

    /**
     * Only an AspectTree with a non-empty profile gets aspect steps; otherwise nothing is added.
     */
    private void buildAutoAspects(int delay) {
        if (!(tree instanceof AspectTree aspectTree)) return;

        if (aspectTree.getAspectProfile().isEmpty()) return;

        toAspectMenu(delay);

        // Unequip All
        instructor.addInstruction(new Instruction()
                .addClickSlotAction(AbilityTreeConstants.ACTIVE_ASPECT_SLOTS.getFirst())
                .addCustomDetection((screen, status) -> {
                    class_1735 slot = screen.field_2797.method_7611(AbilityTreeConstants.ACTIVE_ASPECT_SLOTS.getFirst());
                    if (slot.method_7681()) {
                        return slot.method_7677().method_7964().getString().contains("Empty Aspect Socket");
                    }
                    return false;
                })
                .setBypassTolerance(true)
        );

        // Equip New List
        AspectTree.AspectProfile profile = aspectTree.getAspectProfile();
        // Aspects are equipped in profile order, the i-th checked against the i-th active aspect
        // slot.
        List<Aspect> aspects = profile.getAspects();
        // Filled while the steps run and reported by the final step.
        List<Aspect> missingAspects = new ArrayList<>();

        for (int i = 0; i < aspects.size(); i++) {
            // Each search starts again from the top aspect page.
            toTopPage();

            // Find a specific aspect
            Aspect aspect = aspects.get(i);
            // Holds the slot found for this aspect: a slot index, -2 when findAspect met a
            // non-aspect page, or its initial 0 if no search stored anything.
            MutableInt clickSlot = new MutableInt();
            // Name in slot 36 at the last look; it starts empty, so the first occupied reading
            // counts as a change.
            AtomicReference<String> lastPageFirstName = new AtomicReference<>("");

            instructor.addInstruction(new Instruction()
                    // Keep paging while the aspect is not on the current page and the page has changed
                    .addCustomDetection((screen, status) -> {
                        class_1703 handler = screen.field_2797;

                        boolean differentPage = false;

                        // Slot 36 is the first slot findAspect scans, so a new name there marks a
                        // new page.
                        if (handler.method_40442(36)) {
                            class_1735 slot = handler.method_7611(36);
                            if (slot.method_7681()) {
                                String name = slot.method_7677().method_7964().getString();
                                if (!lastPageFirstName.get().equals(name)) differentPage = true;
                                lastPageFirstName.set(name);
                            }
                        }

                        // True only while the aspect is absent from this page and slot 36 differs
                        // from the previous reading.
                        return findAspect(screen, profile, aspect) < 0 && differentPage;
                    })
                    .addClickSlotAction(59)
                    // Find the specific needed aspect
                    .addCustomDetection((screen, status) -> {
                        // Stores any result except -1, so a -2 from a non-aspect page is kept too.
                        int s = findAspect(screen, profile, aspect);
                        if (s != -1) {
                            clickSlot.setValue(s);
                            return true;
                        }

                        return false;
                    })
            );

            // Click the specific needed aspect
            instructor.addInstruction(new Instruction()
                    // Record the aspect as missing if it was not found
                    .addCustomDetection((screen, status) -> {
                        // A negative stored slot means the aspect was not found; it is recorded as
                        // missing and this step fails.
                        if (clickSlot.intValue() >= 0) return true;

                        missingAspects.add(aspect);
                        return false;
                    })
                    .addClickSlotAction(clickSlot)
                    .setShouldDelay(false)
            );

            // Prevent player from clicking first aspect twice
            final int aspectSlot = i;
            // Passes when the search met a non-aspect page, or when the aspectSlot-th active
            // socket's name equals the aspect's name.
            instructor.addInstruction(new Instruction()
                    .addCustomDetection((screen, status) -> clickSlot.intValue() == -2
                            || screen.field_2797.method_7611(AbilityTreeConstants.ACTIVE_ASPECT_SLOTS.get(aspectSlot)).method_7677().method_7964().getString().equals(aspect.getName()))
            );
        }

        // If list of missing aspects is not empty, print them in chat.
        instructor.addInstruction(new Instruction()
                .addCustomAction((screen, status) -> {
                    // Joins names with commas and " and " before the last: for A, B, C, i=0 gets
                    // ", ", i=1 equals size-2 and gets " and ", i=2 gets nothing, giving "A, B and
                    // C"; one aspect gives just its name.
                    if (!missingAspects.isEmpty())
                        McUtils.sendError(class_2561.method_43470("§cYou do not own these aspects: \n").method_10852(IntStream.range(0, missingAspects.size()).mapToObj(i -> {
                                    class_5250 text = class_2561.method_43473().method_10852(missingAspects.get(i).getDisplayName());
                                    if (i < missingAspects.size() - 2) text.method_10852(class_2561.method_30163("§7, "));
                                    else if (i == missingAspects.size() - 2) text.method_10852(class_2561.method_30163("§7 and "));
                                    return text;
                                })
                                .reduce(class_2561.method_43473(), class_5250::method_10852)

                        ));
                })
                .setShouldDelay(false)
        );
    }

    /**
     * Scans slots 36 to 53 in order, skipping indexes rejected by method_40442 and empty slots.
     * Returns the first slot whose name equals the aspect's name, -2 as soon as an occupied slot's
     * name is not in the profile data, and -1 if neither happens. A match earlier in the range
     * wins over an unknown item later.
     */
    private int findAspect(class_465<?> screen, AspectTree.AspectProfile profile, Aspect aspect) {
        for (int i = 36; i < 54; i++) {
            if (screen.field_2797.method_40442(i)) {
                class_1735 slot = screen.field_2797.method_7611(i);
                if (slot.method_7681()) {
                    if (slot.method_7677().method_7964().getString().equals(aspect.getName())) return i;

                    // Item is not a known aspect, so this is not an aspect page
                    if (!profile.dataContainsName(slot.method_7677().method_7964().getString())) return -2;
                }
            }
        }

        return -1;
    }

    private void buildScanTree(int delay) {
        // The assert only runs with assertions enabled, and the cast below throws
        // ClassCastException otherwise; scanTree is the only caller using SCAN_TREE and it passes
        // a ScannedTree.
        assert tree instanceof ScannedTree;
        ScannedTree st = (ScannedTree) tree;

        // On failure the tree is dropped from the recent list in AbilityLoadouts.
        instructor.ifFail(status -> AbilityLoadouts.removeFromRecents(tree));
        toClassAbilityMenu(delay);
        toTopPage();

        // Collects active nodes from all pages while the steps run, in absolute coordinates where
        // page p's rows sit at y + (p - 1) * 6.
        List<Coordinate> coordinates = new ArrayList<>();
        // Page 1 is reached by toTopPage; each later page needs one next-page step.
        for (int i = 1; i <= AbilityTreeConstants.TREE_PAGES; i++) {
            if (i != 1) nextPage(i);
            int page = i;

            instructor.addInstruction(
                    new Instruction()
                            .addCustomAction((screen, status) -> {
                                for (class_1735 slot : screen.field_2797.field_7761) {
                                    if (slot.method_7681()) {
                                        class_1799 stack = slot.method_7677();
                                        // Only stacks carrying exactly one float in this component
                                        // are read as tree nodes.
                                        class_9280 data = stack.method_58694(class_9334.field_49637);
                                        if (data != null) {
                                            List<Float> floats = data.comp_3354();
                                            if (floats.size() == 1) {
                                                Coordinate coordinate = coordinateFromSlot(slot.field_7874);
                                                FullClassTree.Node info = tree.getFullTree().getNode("" + page, coordinate);
                                                // The node is looked up by page string and on-page
                                                // coordinate, and isActiveFloat decides from the
                                                // float whether it counts.
                                                if (info != null && info.isActiveFloat(floats.getFirst())) {
                                                    // Slot 13 on page 2: coordinateFromSlot gives (5,
                                                    // 2), stored as (5, 8).
                                                    coordinates.add(new Coordinate(coordinate.x(), coordinate.y() + (page - 1) * 6));
                                                }
                                            }
                                        }
                                    }
                                }

                                // The last page's step builds the tree data from every coordinate
                                // gathered by the earlier page steps.
                                if (page == AbilityTreeConstants.TREE_PAGES) tree.getTreeData().buildAbilityTree(coordinates, true);
                            })
                            .setShouldDelay(false)
            );
        }

        // Read the equipped aspects
        toAspectMenu(delay);
        instructor.addInstruction(
                new Instruction()
                        .addCustomAction((screen, status) -> {
                            // Adds each equipped socket's name to the profile, skipping locked
                            // sockets.
                            for (int i : AbilityTreeConstants.ACTIVE_ASPECT_SLOTS) {
                                class_1735 slot = screen.field_2797.field_7761.get(i);
                                if (slot.method_7681()) {
                                    class_1799 stack = slot.method_7677();
                                    String name = stack.method_7964().getString();
                                    if (name.contains("Locked Aspect Socket")) continue;
                                    st.getAspectProfile().add(name);
                                }
                            }
                        })
                        .setShouldDelay(false)
        );
        // The current tree is set through the client's execute queue rather than directly inside
        // the step.
        instructor.addInstruction(
                new Instruction()
                        .addCustomAction((screen, status) -> McUtils.getMinecraft().execute(() -> LoadoutsBridge.setCurrentTree(tree)))
        );
    }

    /**
     * Reverses coordinateFromSlot on a page of six rows and nine columns: (5, 8) gives x=4, y=7 %
     * 6 = 1, slot 9*1+4 = 13. Rows past 6 fold onto their page.
     */
    private int slotIdFromCoordinates(Coordinate coordinate) {
        int x = coordinate.x() - 1;
        int y = (coordinate.y() - 1) % 6;

        return 9 * y + x;
    }

    /**
     * Slot 13 gives (13 % 9 + 1, 13 / 9 + 1) = (5, 2).
     */
    private Coordinate coordinateFromSlot(int slotId) {
        return new Coordinate(slotId % 9 + 1, Math.floorDiv(slotId, 9) + 1);
    }

    /**
     * Clicks slot 84 only from other screens, then waits until the tree or ultimate title shows.
     * The added wait is 1000 - delay but at least 1: delay 300 adds 700, delay 1500 adds 1.
     */
    private void toClassAbilityMenu(int delay) {
        List<String> acceptedTitles = List.of(ScreenType.ABILITY_TREE.getTitle(), ScreenType.ABILITY_ULTIMATE.getTitle());
        instructor.addInstruction(new Instruction()
                .addCustomDetection((screen, status) -> !acceptedTitles.contains(screen.method_25440().getString()))
                .addClickSlotAction(84)
                .addDelay(Math.max(1000 - delay, 1))
                .addCustomDetection((screen, status) -> acceptedTitles.contains(screen.method_25440().getString()))
        );
    }

    /**
     * Same pattern as toClassAbilityMenu, with slot 85 and the reset title.
     */
    private void toResetTreeMenu(int delay) {
        instructor.addInstruction(new Instruction()
                .addCustomDetection((screen, status) -> !screen.method_25440().getString().equals(ScreenType.ABILITY_RESET.getTitle()))
                .addClickSlotAction(85)
                .addDelay(Math.max(1000 - delay, 1))
                .addTitleDetection(ScreenType.ABILITY_RESET.getTitle(), false)
        );
    }

    /**
     * Same pattern, with slot 86 and the aspect menu title.
     */
    private void toAspectMenu(int delay) {
        instructor.addInstruction(new Instruction()
                .addCustomDetection((screen, status) -> !screen.method_25440().getString().equals(ScreenType.ASPECT.getTitle()))
                .addClickSlotAction(86)
                .addDelay(Math.max(1000 - delay, 1))
                .addTitleDetection(ScreenType.ASPECT.getTitle(), false)
        );
    }

    /**
     * Clicks slot 57 and waits until that slot is empty, ignoring tolerance; the page counting
     * that follows treats this as page 1.
     */
    private void toTopPage() {
        instructor.addInstruction(new Instruction()
                .addClickSlotAction(57)
                .addCustomDetection((screen, status) -> !screen.field_2797.method_7611(57).method_7681())
                .setBypassTolerance(true)
        );
    }

    /**
     * Slot 57 steps back a page and slot 59 forward; the click carries no delay and a separate
     * step waits for the target page.
     */
    private void previousPage(int targetPage) {
        instructor.addInstruction(new Instruction()
                .addClickSlotAction(57)
                .setShouldDelay(false)
        );
        addPageDetection(targetPage);
    }

    private void nextPage(int targetPage) {
        instructor.addInstruction(new Instruction()
                .addClickSlotAction(59)
                .setShouldDelay(false)
        );
        addPageDetection(targetPage);
    }

    private void addPageDetection(int targetPage) {
        Instruction instruction = new Instruction();
        appendPageDetection(instruction, targetPage);
        instructor.addInstruction(instruction);
    }

    /**
     * Recognises a page by one of its nodes, waiting until that node's slot name contains the
     * node's trimmed name. An unknown or empty page only logs a warning, leaving the instruction
     * without a detection.
     */
    private void appendPageDetection(Instruction instruction, int targetPage) {
        Collection<FullClassTree.Node> nodes = tree.getFullTree().getPages().getOrDefault("" + targetPage, new HashMap<>()).values();
        if (nodes.isEmpty()) {
            LOGGER.warn("Ability instruction builder: Skipping page detection because page {} has no full node", targetPage);
        } else {
            // Takes whichever node the collection yields first; the detection needs only one node
            // that belongs to the page.
            FullClassTree.Node fullNode = nodes.stream().toList().getFirst();

            instruction.addSlotNameStringContainDetection(slotIdFromCoordinates(fullNode.getCoordinates()), fullNode.getName().getText().getString().trim());
        }
    }

}
