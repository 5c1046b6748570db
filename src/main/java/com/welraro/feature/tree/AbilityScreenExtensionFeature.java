/*
 * Adds loadout widgets and automation buttons to whitelisted ability screens when they open, and
 * keeps the buttons' tooltips, click gates and text style in step with the game state.
 * onWynnScreen must run first: it records the open screen, reads the class from slot 84 and
 * creates the three buttons that updateWidgetTooltip later edits. Later slot updates (84 and 85),
 * loadout changes and instructor start or finish each call updateWidgetTooltip again, which
 * recomputes assignable and aspectsAssignable. Closing any container clears currentTreeScreen,
 * which turns off the scroll and packet handlers until the next whitelisted screen opens.
 */
package com.welraro.feature.tree;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.MouseEvents;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.Config;
import com.welraro.screen.config.setting.IntegerSettingBuilder;
import com.welraro.screen.macro.Instructor;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.abilitytree.tree.screen.AbilityLoadoutsScreen;
import com.welraro.wynncraft.abilitytree.tree.screen.BuildLoadoutWidget;
import com.welraro.wynncraft.abilitytree.tree.screen.LoadoutSelector;
import com.welraro.wynncraft.abilitytree.tree.screen.LoadoutsBridge;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.abilitytree.tree.trees.AspectTree;
import com.welraro.wynncraft.abilitytree.tree.trees.InstructorBuilder;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.screen.ScreenType;
import com.welraro.wynncraft.screen.event.WynnScreenEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_364;
import net.minecraft.class_465;
import net.minecraft.class_7919;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * Holds per-screen state in instance fields, so only one extended screen is tracked at a time.
 */
public class AbilityScreenExtensionFeature extends Feature {
    private final Config<Boolean> allowModify;
    private final Config<Integer> autoAssignDelay;
    private final Config<Boolean> autoReset;

    public AbilityScreenExtensionFeature(Feature parent) {
        super("Ability Tree UI Extension", "Add ability loadout UIs to ability screen\nIncludes Auto Assign, Scan Tree & Aspects, an ability loadout display & a selector for it", true, parent);
        addAuthors("SampleDev");

        allowModify = createConfig("allowModify", false)
                .setDisplayName("Allow Modify")
                .setDescription("Allows modifications to saved loadouts in the extension loadout display");

        createTitle("Auto Tree Assign");
        // Defaults to 200, limited to 100 to 2000 in steps of 10, and passed as the delay argument
        // to every InstructorBuilder call below.
        autoAssignDelay = createConfig("autoAssignDelay", 200).modify(i -> i.min(100).max(2000))
                .modifyBuilder(b -> ((IntegerSettingBuilder) b).setDelta(10))
                .setDisplayName("Delay")
                .setDescription("Delay of instructions for auto assign, failsafe system automatically adjusts delay");
        autoReset = createConfig("autoReset", true)
                .setDisplayName("Auto Reset")
                .setDescription("Always automatically reset the ability tree before assigning\nWelraro recognizes if your tree is already modifiable without resetting with shards");
    }

    private static AbilityScreenExtensionFeature getInstance() {
        return Feature.getInstance(AbilityScreenExtensionFeature.class);
    }

    /**
     * Reads the config value on each call, so a changed setting takes effect without reopening the
     * screen.
     */
    public static boolean autoReset() {
        return getInstance().autoReset.get();
    }

    /**
     * ASPECT is the only entry that sets isTree to false.
     */
    public static final ScreenType[] WHITELIST = new ScreenType[]{ScreenType.ABILITY_TREE, ScreenType.ABILITY_ULTIMATE, ScreenType.ABILITY_RESET, ScreenType.ASPECT};

    /**
     * Non-null from a whitelisted open until the next container close; the scroll, packet and
     * state checks return early while it is null.
     */
    @Nullable
    private class_465<?> currentTreeScreen;

    /**
     * Picks both the autoSpecific label and whether that button builds a tree or an aspects
     * instructor.
     */
    private boolean isTree = true;
    /**
     * UNKNOWN means the class could not be read, and updateWidgetTooltip then skips the
     * class-mismatch warning.
     */
    private CharacterType currentClass = CharacterType.UNKNOWN;

    /**
     * Kept after the instructor finishes; instructing() asks it whether it is still running.
     */
    private Instructor currentInstructor;

    private TextButtonWidget autoSpecific;
    private TextButtonWidget autoAssign;
    private TextButtonWidget scanTree;

    /**
     * Both flags are recomputed only by updateWidgetTooltip and gate the auto buttons' click
     * handlers.
     */
    private boolean assignable = false;
    private boolean aspectsAssignable = false;

    @EventHandler(phase = Phase.POST)
    public void onWynnScreen(WynnScreenEvents.ClientOpen event) {
        if (!Arrays.asList(WHITELIST).contains(event.getType())) return;

        this.isTree = !event.getType().equals(ScreenType.ASPECT);
        class_465<?> screen = event.getScreen();
        this.currentTreeScreen = screen;

        // Reset before reading so a class from an earlier screen is not kept when slot 84 is
        // empty.
        currentClass = CharacterType.UNKNOWN;
        extractCurrentClassFromMenu();

        int screenWidth = screen.field_22789;
        int screenHeight = screen.field_22790;
        int bgWidth = screen.field_2792;
        int bgHeight = screen.field_2779;

        // With screenWidth 480 this gives min(50, 33) = 33; with screenHeight 270 verticalSpace is
        // min(50, 27) = 27.
        int horizontalSpace = Math.min(50, (int) (screenWidth * 0.07));
        int verticalSpace = Math.min(50, (int) (screen.field_22790 * 0.1));

        // Half the free width beside the background minus two gaps, capped at 400: for widths 480
        // and 176, (480 - 176) / 2 - 66 = 86.
        int widgetWidth = Math.min((screenWidth - bgWidth) / 2 - horizontalSpace * 2, 400);

        AbilityTree tree = LoadoutsBridge.getCurrentTree();

        // Placed right of the background at (480 + 176) / 2 + 33 = 361, height 270 - 54 = 216 for
        // the example values.
        screen.method_37063(new BuildLoadoutWidget(tree, screen, McUtils.getMinecraft(), widgetWidth, screen.field_22790 - verticalSpace * 2, (screenWidth + bgWidth) / 2 + horizontalSpace, verticalSpace, allowModify.get()));
        // Mirrors the loadout widget on the left: x = 152 - 86 - 33 = 33, leaving one gap to the
        // screen edge and one to the background.
        screen.method_37063(new LoadoutSelector(screen, McUtils.getMinecraft(), widgetWidth, screen.field_22790 - verticalSpace * 2, (screenWidth - bgWidth) / 2 - widgetWidth - horizontalSpace, verticalSpace, allowModify.get()));

        // List order sets the top-to-bottom order of the buttons in addTopWidgets.
        List<TextButtonWidget> widgets = new ArrayList<>();

        TextButtonWidget treeScreenPortal = new TextButtonWidget(class_2561.method_30163("Open Ability Loadouts"), ColorInteger.DARK_GREEN, b -> McUtils.setScreen(new AbilityLoadoutsScreen()));
        treeScreenPortal.method_47400(class_7919.method_47407(class_2561.method_43470("Click to open welraro ability loadouts management menu").method_54663(ColorInteger.GREEN)));

        widgets.add(treeScreenPortal);

        // Scanning is gated only by instructing(), not by the assignable flags, and uses the class
        // read from slot 84.
        scanTree = new TextButtonWidget(class_2561.method_30163("Scan Tree & Aspects"), ColorInteger.AQUA, b -> {
            if (instructing()) {
                McUtils.sendError("Already instructing");
                return;
            }

            try {
                currentInstructor = InstructorBuilder.scanTree(currentClass, autoAssignDelay.get(), 10);

                startInstructor();
            } catch (Exception e) {
                // A builder or start failure is logged and shown in chat rather than thrown out of
                // the click handler.
                LOGGER.warn("Error while scanning tree", e);
                McUtils.sendError("Error while scanning tree: " + e.getLocalizedMessage());
            }
        });

        widgets.add(scanTree);

        autoAssign = new TextButtonWidget(class_2561.method_30163("Auto Tree & Aspects"), ColorInteger.GOLD, b -> {
            // Returns silently when not assignable; the tooltip already explains why.
            if (!this.assignable) {
                return;
            }
            if (instructing()) {
                McUtils.sendError("Already instructing");
                return;
            }

            // The loadout is read at click time, so a selection made after the screen opened is
            // used.
            currentInstructor = InstructorBuilder.autoAssign(LoadoutsBridge.getCurrentTree(), autoAssignDelay.get(), 10);

            startInstructor();
        });

        widgets.add(autoAssign);

        // The label is fixed at open time from isTree, while the gate below follows the flag for
        // the current screen kind.
        autoSpecific = new TextButtonWidget(class_2561.method_30163("Auto " + (isTree ? "Tree" : "Aspects")), ColorInteger.YELLOW, b -> {
            if (isTree ? !this.assignable : !aspectsAssignable) {
                return;
            }
            if (instructing()) {
                McUtils.sendError("Already instructing");
                return;
            }
            currentInstructor = isTree ? InstructorBuilder.autoTree(LoadoutsBridge.getCurrentTree(), autoAssignDelay.get(), 10) : InstructorBuilder.autoAspects(LoadoutsBridge.getCurrentTree(), autoAssignDelay.get(), 10);

            startInstructor();
        });

        widgets.add(autoSpecific);

        // First refresh happens only here, after all three buttons exist, since
        // updateWidgetTooltip dereferences them.
        updateWidgetTooltip();

        // Replaces the callback on each open, so selecting another loadout refreshes this screen's
        // buttons.
        LoadoutsBridge.setOnSetTree(t -> updateWidgetTooltip());

        addTopWidgets(widgets, screen);
    }

    @EventHandler(phase = Phase.PRE)
    public void onScreenClose(ContainerEvents.Close event) {
        // Runs for any container close, not only whitelisted ones, so handlers stop after the tree
        // screen goes away.
        currentTreeScreen = null;
    }

    @EventHandler(phase = Phase.PRE)
    public void onMouseScroll(MouseEvents.Scroll event) {
        if (currentTreeScreen == null) return;

        double mouseX = event.getMouseX();
        double mouseY = event.getMouseY();

        double horizontalAmount = event.getHorizontalAmount();
        double verticalAmount = event.getVerticalAmount();

        // Every child under the cursor gets the scroll, even after one has handled it; any one
        // returning true cancels the event.
        for (class_364 child : currentTreeScreen.method_25396()) {
            if (child.method_25405(mouseX, mouseY)) {
                if (child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                    event.cancel();
                }
            }
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onContainerUpdate(S2CPacketEvents.ContainerUpdate event) {
        if (currentTreeScreen == null) return;

        // Updates with container id 0 are ignored.
        if (event.getContainerId() == 0) return;
        List<class_1799> items = event.getItems();
        // Slot 84 must exist in the packet to read the class; slot 85 is read later from the
        // screen handler, not from this list.
        if (items.size() >= 85) {
            extractCurrentClass(items.get(84));
            updateWidgetTooltip();
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onSlotUpdate(S2CPacketEvents.SlotUpdate event) {
        if (currentTreeScreen == null) return;

        if (event.getSlotId() == 84) {
            extractCurrentClass(event.getStack());
        }
        // Either slot changes the result, since the tooltip depends on the class from 84 and on
        // the lore of 85.
        if (List.of(84, 85).contains(event.getSlotId())) {
            updateWidgetTooltip();
        }
    }

    private void addTopWidgets(List<TextButtonWidget> widgets, class_465<?> screen) {
        int screenWidth = screen.field_22789;
        int screenHeight = screen.field_22790;
        int bgHeight = screen.field_2779;

        int widgetHeight = 10;
        int spaceY = 2;

        // Stacks the buttons just above the background: with height 270, bgHeight 166 and four
        // buttons, 52 - 48 - 2 = 2; a negative result is clamped to 0.
        int startY = Math.max(0, (screenHeight-bgHeight)/2 - (widgets.size()) * (widgetHeight+spaceY) - 2);

        for (TextButtonWidget widget : widgets) {
            // Each button is centred using its own width, so buttons of different text lengths
            // stay centred.
            widget.method_48229((screenWidth - widget.method_25368()) / 2, startY);
            screen.method_37063(widget);
            startY += widgetHeight + spaceY;
        }
    }

    private void extractCurrentClassFromMenu() {
        // On open the handler already holds the items, so this reads them directly instead of
        // waiting for a packet.
        if (currentTreeScreen == null) return;

        // 84 slot is normally the class indicator
        int index = 84;

        // Checks that index 84 is a valid slot and that it holds a stack before reading it.
        if (currentTreeScreen.field_2797.method_40442(index) && currentTreeScreen.field_2797.method_7611(index).method_7681()) {
            class_1799 stack = currentTreeScreen.field_2797.method_7611(index).method_7677();
            extractCurrentClass(stack);
        }
    }

    private void extractCurrentClass(class_1799 stack) {
        String name = stack.method_7964().getString();
        // Only names containing " Abilities" are used; for "Warrior Abilities" the colour prefix
        // is removed and "Warrior" goes to fromName. Other names leave currentClass unchanged.
        if (name.contains(" Abilities")) {
            currentClass = CharacterType.fromName(GeneralUtils.removeColorPrefix(name).replace(" Abilities", ""));
        }
    }

    private void startInstructor() {
        // The finish callback is registered before start so completion refreshes the buttons; the
        // refresh after start shows the active-instructor tooltip.
        if (currentInstructor != null) {
            currentInstructor.onFinish(status -> updateWidgetTooltip());
            currentInstructor.start();
            updateWidgetTooltip();
        }
    }

    private boolean instructing() {
        return currentInstructor != null && currentInstructor.isInstructing();
    }

    private void updateWidgetTooltip() {
        // Cleared first so any branch that does not set them leaves both buttons disabled.
        assignable = false;
        aspectsAssignable = false;

        boolean instructing = instructing();

        scanTree.method_47400(class_7919.method_47407(class_2561.method_43470("Click to scan your current ability tree and aspects").method_54663(ColorInteger.AQUA)));

        // Branch order sets priority: a running instructor, then no loadout, then a class
        // mismatch, then the slot 85 state.
        if (instructing) {
            class_7919 t = class_7919.method_47407(class_2561.method_30163("§cInstructor \"" + currentInstructor.getDescription() + "\" is active!"));
            autoSpecific.method_47400(t);
            autoAssign.method_47400(t);
            scanTree.method_47400(t);
        } else if (LoadoutsBridge.getCurrentTree() == null) {
            class_7919 t = class_7919.method_47407(class_2561.method_30163("§4⚠ §cNo selected ability loadout"));
            autoSpecific.method_47400(t);
            autoAssign.method_47400(t);
        } else {
            CharacterType treeClass = LoadoutsBridge.getCurrentTree().getCharacterType();
            // A mismatch only counts when the class is known, so an unread class still allows
            // assignment.
            if (!treeClass.equals(currentClass) && currentClass != CharacterType.UNKNOWN) {
                class_7919 t = class_7919.method_47407(class_2561.method_43470("§4⚠ §cSelected ability loadout is for ").method_10852(treeClass.getNameWithIcon()).method_27693("§c, your current character is ").method_10852(currentClass.getNameWithIcon()));
                autoSpecific.method_47400(t);
                autoAssign.method_47400(t);
            } else {
                AssignableState state = abilitiesChangeable();
                autoAssign.method_47400(class_7919.method_47407(class_2561.method_30163(state.getMessage("tree & aspects"))));
                autoSpecific.method_47400(class_7919.method_47407(class_2561.method_30163(state.getMessage(isTree ? "tree" : "aspects"))));

                // True for ASSIGNABLE and UNKNOWN, so a state that cannot be detected still allows
                // tree assignment.
                if (state.canAssignTree()) {
                    this.assignable = true;
                }

                if (!isTree) {
                    // Aspects need an AspectTree loadout and any state but CANNOT_CHANGE, so
                    // NOT_SAFE still allows them and the tooltip is replaced with the ASSIGNABLE
                    // text.
                    if (state.canAssignAspect() && LoadoutsBridge.getCurrentTree() instanceof AspectTree) {
                        this.aspectsAssignable = true;
                        autoSpecific.method_47400(class_7919.method_47407(class_2561.method_30163(AssignableState.ASSIGNABLE.getMessage("aspects"))));
                    } else if (!(LoadoutsBridge.getCurrentTree() instanceof AspectTree)) {
                        class_7919 t = class_7919.method_47407(class_2561.method_30163("§4⚠ §cSelected ability loadout does not contain aspects information"));
                        autoSpecific.method_47400(t);
                    }
                }


            }
        }

        // Copies each label and sets a style flag to the negation of its gate; for scanTree the
        // flag follows whether an instructor is running.
        autoSpecific.method_25355(autoSpecific.method_25369().method_27661().method_27694(style -> style.method_36140(isTree ? !this.assignable : !aspectsAssignable)));
        autoAssign.method_25355(autoAssign.method_25369().method_27661().method_27694(style -> style.method_36140(!this.assignable)));
        scanTree.method_25355(scanTree.method_25369().method_27661().method_27694(style -> style.method_36140(instructing)));
    }

    /**
     * Each state carries a format string whose %s is filled with the target name by getMessage.
     */
    private enum AssignableState {
        UNKNOWN("§4Error: §cCannot detect state\n§aClick to automatically assign the selected ability loadout's %s!"),
        CANNOT_CHANGE("§4⚠ §cYou cannot change your %s right now"),
        NOT_SAFE("§4⚠ §cYou must be in a safe zone to assign a new tree"),
        ASSIGNABLE("§aClick to automatically assign the selected ability loadout's %s!");

        private final String message;

        AssignableState(String message) {
            this.message = message;
        }

        public boolean canAssignTree() {
            return this.equals(AssignableState.ASSIGNABLE) || this.equals(AssignableState.UNKNOWN);
        }

        public boolean canAssignAspect() {
            // Only CANNOT_CHANGE blocks aspects, unlike canAssignTree, which also rejects
            // NOT_SAFE.
            return !this.equals(AssignableState.CANNOT_CHANGE);
        }

        public String getMessage(String name) {
            return String.format(message, name);
        }
    }

    private AssignableState abilitiesChangeable() {
        // No screen means nothing can be changed; a missing slot, empty slot or absent lore yields
        // UNKNOWN instead.
        if (currentTreeScreen == null) return AssignableState.CANNOT_CHANGE;
        class_1703 screenHandler = currentTreeScreen.field_2797;
        if (!screenHandler.method_40442(85)) return AssignableState.UNKNOWN;
        class_1735 slot = screenHandler.method_7611(85);

        if (!slot.method_7681()) return AssignableState.UNKNOWN;

        class_9290 lore = slot.method_7677().method_58694(class_9334.field_49632);
        if (lore == null) return AssignableState.UNKNOWN;

        // The first matching line decides, and within a line CANNOT_CHANGE is tested before
        // NOT_SAFE; when no line matches, the state is ASSIGNABLE.
        for (class_2561 line : lore.comp_2400()) {
            if (line.getString().contains("You cannot change your")) return AssignableState.CANNOT_CHANGE;
            if (line.getString().contains("Not in a safe zone")) return AssignableState.NOT_SAFE;
        }

        return AssignableState.ASSIGNABLE;
    }
}
