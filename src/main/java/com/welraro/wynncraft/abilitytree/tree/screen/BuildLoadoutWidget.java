/*
 * Hosts one ability loadout: a title row at the top that is either editable or read-only, then one
 * widget for each tab that applies to the loadout, switched by a strip of tab buttons at the
 * bottom when there is more than one. init rebuilds the whole child list for a given loadout and
 * is rerun when the loadout changes, for example after saving a copy. getHelpers builds a separate
 * set of management, sharing and metadata controls that act on the current loadout and report
 * changes through LoadoutsBridge. tabWidgets remembers the latest widget built for each tab so
 * those controls can refresh the ability tree view.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.widget.AbstractContainerWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.CustomColorComponent;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.abilitytree.tree.trees.AspectTree;
import com.welraro.wynncraft.abilitytree.tree.trees.SavedBuild;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_7842;
import net.minecraft.class_7919;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuildLoadoutWidget extends AbstractContainerWidget {

    /**
     * Shared with AspectsWidget, which draws it as its backdrop.
     */
    public static final class_2960 BACKGROUND = class_2960.method_60655("welraro", "textures/wynncraft/tree/tree_background.png");

    /**
     * Null means no loadout is selected; getHelpers and createTitleWidget each handle that case.
     */
    @Nullable
    protected AbilityTree loadout;
    @NotNull
    protected CustomColorComponent title = new CustomColorComponent(class_2561.method_30163("Ability Loadout"));
    /**
     * Whether the hosting context allows edits at all; a loadout is editable only when both this
     * flag and the loadout's own isModifiable are true.
     */
    private final boolean contextModifiability;

    private class_339 titleWidget;
    /**
     * Kept across init, so a rebuild stays on the tab the user had chosen.
     */
    private Tab currentTab = Tab.ABILITY_TREE;
    /**
     * Written by every getWidgetMap call, including null for a tab that does not apply, so it
     * holds the widgets from the latest build.
     */
    private final Map<Tab, class_339> tabWidgets = new HashMap<>();
    private final List<class_339> children = new ArrayList<>();

    public BuildLoadoutWidget(AbilityTree tree, class_437 parent, class_310 client, int width, int height, int x, int y, boolean modifiable) {
        super(parent, client, x, y, width, height, class_2561.method_43473());
        this.contextModifiability = modifiable;

        // Chosen before init so getWidgets starts on the aspects tab when the aspect screen is
        // open.
        if (Wynncraft.screen.isOpened(ScreenType.ASPECT)) currentTab = Tab.ASPECTS;

        init(tree);

        // Registered only after init, once the children exist.
        LoadoutsBridge.setLoadoutWidget(this);
    }

    /**
     * Asks each tab for its widget within the given bounds and keeps only the non-null ones, in
     * enum order, so the map size counts the tabs that apply to this loadout.
     */
    private LinkedHashMap<Tab, class_339> getWidgetMap(@Nullable AbilityTree tree, class_437 parent, class_310 client, int width, int height, int x, int y, boolean modifiable) {
        LinkedHashMap<Tab, class_339> map = new LinkedHashMap<>();
        for (Tab t : Tab.values()) {
            class_339 w = t.getTabWidget(tree, parent, client, width, height, x, y, modifiable);
            tabWidgets.put(t, w);
            if (w != null) map.put(t, w);
        }

        return map;
    }

    protected List<class_339> getWidgets(@Nullable AbilityTree loadout) {
        boolean modifiable = contextModifiability && loadout != null && loadout.isModifiable();
        LinkedHashMap<Tab, class_339> tabMap = getWidgetMap(loadout, parent, client, method_25368(), method_25364(), method_46426(), method_46427(), modifiable);

        int size = tabMap.size();
        // With zero or one tab, that widget fills the full height and no tab buttons are made.
        if (size <= 1) return new ArrayList<>(tabMap.values());

        // Rebuilds the tab widgets 25 pixels shorter to leave room for the button strip; this
        // second call also replaces the entries in tabWidgets.
        tabMap.clear();
        tabMap.putAll(getWidgetMap(loadout, parent, client, method_25368(), method_25364()-25, method_46426(), method_46427(), modifiable));
        List<class_339> widgets = new ArrayList<>();
        int count = 0;

        Map<Tab, TextButtonWidget> tabButtonMap = new HashMap<>();
        for (var entry : tabMap.entrySet()) {
            Tab tab = entry.getKey();
            class_339 widget = entry.getValue();
            widget.field_22764 = currentTab.equals(tab);

            // The handler reads tabMap and tabButtonMap when clicked, and by then the loop has put
            // every tab's button into tabButtonMap.
            TextButtonWidget tabButton = new TextButtonWidget(class_2561.method_30163(tab.getName()), ColorInteger.GRAY, ColorInteger.YELLOW, button -> {
                currentTab = tab;

                for (var e : tabMap.entrySet()) {
                    e.getValue().field_22764 = e.getKey().equals(tab);
                }

                for (var te : tabButtonMap.entrySet()) {
                    te.getValue().setSelected(te.getKey().equals(tab));
                }
            });
            tabButtonMap.put(tab, tabButton);

            // The buttons split the width evenly along the bottom 25 pixels; with a width of 200
            // and two tabs, each is 100 wide, at offsets 0 and 100.
            tabButton.method_55444(method_25368() / size, 25, method_46426() + count * method_25368() / size, method_46427() + method_25364() - 25);
            tabButton.setTransitionTicks(2);
            tabButton.useBackgroundAndBorder(true);
            tabButton.setSelected(currentTab.equals(tab));

            // Each tab widget is followed by its own button in the child list.
            widgets.add(widget);
            widgets.add(tabButton);

            count++;
        }

        return widgets;
    }

    @Override
    public List<class_339> method_25396() {
        return children;
    }

    /**
     * Replaces the loadout, the title and every child; the title widget is always first in
     * children.
     */
    public void init(@Nullable AbilityTree loadout) {
        this.loadout = loadout;
        this.title = loadout == null ? new CustomColorComponent(class_2561.method_30163("§cNo selected loadout")) : new CustomColorComponent(loadout.getTitle());
        titleWidget = createTitleWidget(loadout);

        children.clear();
        children.add(titleWidget);
        children.addAll(getWidgets(loadout));
    }

    /**
     * Returns a read-only label unless a loadout is present and both the context and the loadout
     * allow edits.
     */
    protected class_339 createTitleWidget(@Nullable AbilityTree loadout) {
        if (loadout == null || !contextModifiability || !loadout.isModifiable()) {
        return new class_7842(method_46426() + 2, method_46427(), method_25368() - 4, 12, title.component(), McUtils.getTextRenderer()) {
            @Override
            public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                // Draws the title centred and scrolling within its row in place of the label's
                // usual drawing.
                TextUtils.drawScrollableText(context, method_48977(), field_22754, method_46426() + method_25368() / 2, method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), -1);
            }

            @Override
            public boolean method_25402(class_11909 event, boolean doubleClick) {
                // Returning false reports that the click was not handled.
                return false;
            }
        };
    }

        // Reaching here means loadout is non-null and editable, and the unfocus handler relies on
        // that.
        TextFieldWidget input = new TextFieldWidget(McUtils.getTextRenderer(), method_25368() - 4, 12, title);
        input.method_1880(200);
        input.method_1852(title.getRawString());
        input.method_48229(method_46426() + 2, method_46427());
        // The new title is written to the loadout only when the field loses focus, and it is
        // parsed from the field's raw text so formatting and colour codes apply.
        input.setOnUnfocus(widget -> loadout.setTitle(CustomColorComponent.fromString(widget.field_2092).component()));
        return input;
    }

    /**
     * True only when createTitleWidget built the text field, meaning the title can be edited.
     */
    public boolean titleModifiable() {
        return titleWidget instanceof TextFieldWidget;
    }

    /**
     * Builds the side controls for the current loadout under the Manage, Ability Tree, Share and
     * Metadata headings; Edit Title, Delete, and the Ability Tree and Metadata groups appear only
     * for a SavedBuild.
     */
    public List<class_339> getHelpers() {
        AbilityTree tree = this.loadout;
        if (tree == null) {
            return List.of(new class_7842(class_2561.method_30163("§cNo selected loadout"), McUtils.getTextRenderer()));
        }

        boolean savedTree = tree instanceof SavedBuild;
        List<class_339> wl = new ArrayList<>();

        wl.add(new class_7842(class_2561.method_30163("§l§nManage"), McUtils.getTextRenderer()));

        // The click handler is empty; the method_25402 override focuses the title field instead,
        // and typed characters and keys are forwarded to that field so editing continues while
        // this button holds focus.
        if (savedTree && titleModifiable()) {
            TextButtonWidget editTitle = new TextButtonWidget(class_2561.method_30163("Edit Title"), ColorInteger.GOLD, button -> {
            }) {
                @Override
                public boolean method_25402(class_11909 event, boolean doubleClick) {
                    if (super.method_25402(event, doubleClick)) {
                        titleWidget.method_25365(true);
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean method_25400(class_11905 characterEvent) {
                    return BuildLoadoutWidget.this.titleWidget.method_25400(characterEvent);
                }

                @Override
                public boolean method_25404(class_11908 keyEvent) {
                    return BuildLoadoutWidget.this.titleWidget.method_25404(keyEvent);
                }
            };
            editTitle.method_47400(class_7919.method_47407(class_2561.method_43470("Click the title or this to start editing & Press enter to update\n\nMinecraft formatting codes and custom color codes of the form &#ABCDEF are allowed").method_54663(ColorInteger.YELLOW)));
            wl.add(editTitle);
        }

        // Both save and copy store a new SavedBuild whose title is the old one prefixed with "Copy
        // of ", then rebuild this widget around it and make it the current tree.
        TextButtonWidget saveButton = new TextButtonWidget(class_2561.method_30163(savedTree ? "Copy Loadout" : "Save Loadout"), ColorInteger.GREEN, ColorInteger.DARK_GREEN, button -> {
            try {
                SavedBuild saved = tree.saveTree();
                saved.setTitle(class_2561.method_43470("§eCopy of ").method_10852(saved.getTitle()));
                init(saved);
                LoadoutsBridge.setCurrentTree(saved);
            } catch (MissingApiDataException e) {
                McUtils.sendError("Error while saving tree, " + e.getLocalizedMessage());
            }
        });
        saveButton.method_47400(class_7919.method_47407(class_2561.method_43470("Click to " + (savedTree ? "copy" : "save") + " this loadout").method_54663(ColorInteger.DARK_GREEN)));
        wl.add(saveButton);

        if (savedTree) {
            // After deleting, the current tree is cleared and the selector is repopulated so the
            // removed loadout no longer appears there.
            TextButtonWidget deleteButton = new TextButtonWidget(class_2561.method_30163("Delete Loadout"), ColorInteger.RED, ColorInteger.DARK_RED, button -> {
                assert tree instanceof SavedBuild;
                ((SavedBuild) tree).delete();

                LoadoutsBridge.setCurrentTree(null);
                LoadoutsBridge.repopulateSelector();
            });
            deleteButton.setDoubleClick(true);
            deleteButton.method_47400(class_7919.method_47407(class_2561.method_30163("§4Double-Click §cto delete this ability loadout from saved records")));
            wl.add(deleteButton);
        }

        if (savedTree) {
            wl.add(new class_7842(class_2561.method_30163("§l§nAbility Tree"), McUtils.getTextRenderer()));
            TextButtonWidget undoButton = new TextButtonWidget(class_2561.method_30163("Undo"), ColorInteger.RED, button -> {
                // After undoing, the ability tree widget from the latest build is reinitialised so
                // it shows the restored state; the instanceof check also covers a missing entry.
                tree.getTreeData().undo();
                if (tabWidgets.get(Tab.ABILITY_TREE) instanceof AbilityTreeWidget abilityTreeWidget) abilityTreeWidget.init(tree);
            });
            undoButton.method_47400(class_7919.method_47407(class_2561.method_43470("Click to undo").method_54663(ColorInteger.RED)));
            wl.add(undoButton);

            // Mirrors Undo, stepping forward through the tree's history.
            TextButtonWidget redoButton = new TextButtonWidget(class_2561.method_30163("Redo"), ColorInteger.YELLOW, button -> {
                tree.getTreeData().redo();
                if (tabWidgets.get(Tab.ABILITY_TREE) instanceof AbilityTreeWidget abilityTreeWidget) abilityTreeWidget.init(tree);
            });
            redoButton.method_47400(class_7919.method_47407(class_2561.method_43470("Click to redo").method_54663(ColorInteger.YELLOW)));
            wl.add(redoButton);
        }

        wl.add(new class_7842(class_2561.method_30163("§l§nShare"), McUtils.getTextRenderer()));

        TextButtonWidget shareToParty = new TextButtonWidget(class_2561.method_30163("Share with Party"), ColorInteger.YELLOW, ColorInteger.GOLD, button -> tree.shareWithParty());
        shareToParty.method_47400(class_7919.method_47407(class_2561.method_30163("§eClick to share this ability loadout with your party members")));
        wl.add(shareToParty);

        TextButtonWidget copyShareString = new TextButtonWidget(class_2561.method_30163("Copy Share String"), ColorInteger.GOLD, 0xFF8000, button -> {
            McUtils.setClipboard(tree.getShareString());
            McUtils.sendSuccess("Copied Ability Loadout share string to clipboard!");
        });
        copyShareString.method_47400(class_7919.method_47407(class_2561.method_30163("§eClick to copy ability loadout share string to your clipboard, send it in any chat to share the tree with welraro users")));
        wl.add(copyShareString);

        if (savedTree) {
            wl.add(new class_7842(class_2561.method_30163("§l§nMetadata"), McUtils.getTextRenderer()));
            class_7842 fileLoc = new class_7842(class_2561.method_30163("§8" + ((SavedBuild)tree).getFileName()), McUtils.getTextRenderer());
            fileLoc.method_47400(class_7919.method_47407(class_2561.method_30163("§7File location")));
            wl.add(fileLoc);

            class_7842 creation = new class_7842(class_2561.method_30163("§7" + ((SavedBuild)tree).getCreationDateString()), McUtils.getTextRenderer());
            creation.method_47400(class_7919.method_47407(class_2561.method_30163("§7Creation date")));
            wl.add(creation);
        }

        return wl;
    }

    /**
     * init overwrites this field from the loadout, so a title set here lasts only until the next
     * init.
     */
    public BuildLoadoutWidget setTitle(@NotNull CustomColorComponent title) {
        if (title == null) {
            throw new NullPointerException("title is marked non-null but is null");
        } else {
            this.title = title;
            return this;
        }
    }

    /**
     * Each constant supplies its tab widget, or null when the tab does not apply; both move their
     * widget down 15 pixels and shorten it by 15, below the 12-pixel title row.
     */
    private enum Tab implements NameLinkedEnum<Tab> {
        ABILITY_TREE("Ability Tree") {
            @Override
            public class_339 getTabWidget(@Nullable AbilityTree tree, class_437 parent, class_310 client, int width, int height, int x, int y, boolean modifiable) {
                return new AbilityTreeWidget(tree, parent, client, width, height - 15, x, y + 15, modifiable);
            }
        },
        ASPECTS("Aspects") {
            @Override
            public @Nullable class_339 getTabWidget(@Nullable AbilityTree tree, class_437 parent, class_310 client, int width, int height, int x, int y, boolean modifiable) {
                // Any other tree gets null here, which leaves a single tab and so no tab buttons.
                // LoadoutAspectsWidget takes x and y before width and height, unlike
                // AbilityTreeWidget.
                if (tree instanceof AspectTree a) return new LoadoutAspectsWidget(a, parent, client, x, y + 15, width, height - 15, modifiable);
                return null;
            }
        };
        private final String name;

        Tab(String name) {
            this.name = name;
        }

        @Nullable
        public abstract class_339 getTabWidget(@Nullable AbilityTree tree, class_437 parent, class_310 client, int width, int height, int x, int y, boolean modifiable);

        @Override
        public String getName() {
            return this.name;
        }
    }
}
