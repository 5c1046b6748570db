package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.widget.AbstractContainerWidget;
import com.welraro.screen.widget.Describable;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.entrylist.EntryBuilder;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.screen.widget.entrylist.ParentEntryList;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityLoadouts;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.abilitytree.tree.trees.SavedBuild;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.character.WynncraftCharacter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

/**
 * The loadout list beside the loadout widget: tabs for the recent, saved and per-character trees, and the trees of the
 * chosen scope below them. Clicking a tree makes it the current one ({@link LoadoutsBridge#setCurrentTree}).
 * When modifiable, saved trees can be reordered and empty ones created.
 */
public class LoadoutSelector extends AbstractContainerWidget {
    private static final int TAB_HEIGHT = 14;
    private static final int TAB_SPACE = 2;
    private static final int ITEM_HEIGHT = 24;
    private static final int SMALL_BUTTON = 10;
    private static final int CLASS_BUTTON = 12;

    private final boolean modifiable;
    private final List<class_339> children = new ArrayList<>();
    private final List<TextButtonWidget> tabs = new ArrayList<>();
    private final SelectorList list;
    @Nullable
    private Scope populatedScope = null;

    public LoadoutSelector(class_437 parent, class_310 client, int width, int height, int x, int y, boolean modifiable) {
        super(parent, client, x, y, width, height, class_2561.method_43473());
        this.modifiable = modifiable;

        Scope[] scopes = Scope.values();
        for (int i = 0; i < scopes.length; i++) {
            Scope scope = scopes[i];
            int tabX = x + i * width / scopes.length;
            int tabWidth = x + (i + 1) * width / scopes.length - tabX;
            TextButtonWidget tab = new TextButtonWidget(tabWidth, TAB_HEIGHT, class_2561.method_43470(scope.getName()),
                    ColorInteger.GRAY, ColorInteger.YELLOW, b -> LoadoutsBridge.setCurrentScope(scope));
            tab.method_48229(tabX, y);
            tab.useBackgroundAndBorder(true);
            tab.method_47400(class_7919.method_47407(class_2561.method_43470(scope.getTooltip()).method_54663(ColorInteger.GRAY)));
            tabs.add(tab);
        }
        children.addAll(tabs);

        this.list = new SelectorList(client, width, height - TAB_HEIGHT - TAB_SPACE, x, y + TAB_HEIGHT + TAB_SPACE, ITEM_HEIGHT);
        children.add(this.list);

        LoadoutsBridge.setSelector(this);
        repopulate();
    }

    @Override
    public List<class_339> method_25396() {
        return children;
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    /**
     * Rebuilds the list for {@link LoadoutsBridge#getCurrentScope()}, keeping the scroll while the scope stays the same.
     */
    public void repopulate() {
        Scope scope = LoadoutsBridge.getCurrentScope();
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(Scope.values()[i] == scope);
        }

        double scroll = this.list.method_44387();
        this.list.method_25339();
        switch (scope) {
            case RECENTS -> recentTrees().forEach(tree -> this.list.method_25321(treeEntry(tree, false)));
            case SAVED -> {
                if (modifiable) this.list.method_25321(newLoadoutEntry());
                // Highest ordinal on top, so "move up" moves up the list
                List<SavedBuild> saved = new ArrayList<>(SavedBuild.getTrees());
                saved.reversed().forEach(tree -> this.list.method_25321(treeEntry(tree, modifiable)));
            }
            case CHARACTERS -> characterTrees().forEach(tree -> this.list.method_25321(treeEntry(tree, false)));
        }
        this.list.method_44382(scope == populatedScope ? scroll : 0);
        this.populatedScope = scope;
    }

    private static List<AbilityTree> recentTrees() {
        List<AbilityTree> trees;
        synchronized (AbilityLoadouts.getRecents()) {
            trees = new ArrayList<>(AbilityLoadouts.getRecents());
        }
        // Most recent first
        return trees.reversed();
    }

    private static List<AbilityTree> characterTrees() {
        List<AbilityTree> trees = new ArrayList<>();
        for (WynncraftCharacter character : Wynncraft.character.getAllCharacters()) {
            Wynncraft.abilityTree.treeFromCharacter(character).ifPresent(trees::add);
        }
        return trees;
    }

    //// Entries ////

    private Entry treeEntry(AbilityTree tree, boolean movable) {
        List<EntryChild> widgets = new ArrayList<>();
        if (movable && tree instanceof SavedBuild saved) {
            TextButtonWidget up = new TextButtonWidget(SMALL_BUTTON, SMALL_BUTTON, class_2561.method_43470("▲"),
                    ColorInteger.GRAY, ColorInteger.GREEN, b -> {
                saved.moveUp();
                LoadoutsBridge.repopulateSelector();
            });
            up.field_22763 = saved.canMoveUp();
            up.method_47400(class_7919.method_47407(class_2561.method_43470("Move up").method_54663(ColorInteger.GRAY)));

            TextButtonWidget down = new TextButtonWidget(SMALL_BUTTON, SMALL_BUTTON, class_2561.method_43470("▼"),
                    ColorInteger.GRAY, ColorInteger.RED, b -> {
                saved.moveDown();
                LoadoutsBridge.repopulateSelector();
            });
            down.field_22763 = saved.canMoveDown();
            down.method_47400(class_7919.method_47407(class_2561.method_43470("Move down").method_54663(ColorInteger.GRAY)));

            widgets.add(new EntryChild(up).setXEndOffset(2).setYStartOffset(1));
            widgets.add(new EntryChild(down).setXEndOffset(2).setYEndOffset(1));
        }
        int suffix = widgets.isEmpty() ? 0 : SMALL_BUTTON + 2;
        return new Entry(builder(widgets, tree, suffix), tree);
    }

    private Entry newLoadoutEntry() {
        List<EntryChild> widgets = new ArrayList<>();
        CharacterType[] types = CharacterType.valid();
        for (int i = 0; i < types.length; i++) {
            CharacterType type = types[i];
            TextButtonWidget create = new TextButtonWidget(CLASS_BUTTON, CLASS_BUTTON, class_2561.method_43470(type.getIcon()),
                    type.getColor(), ColorInteger.WHITE, b -> createEmpty(type));
            create.useBackgroundAndBorder(true);
            create.method_47400(class_7919.method_47407(class_2561.method_43470("Create an empty ")
                    .method_10852(type.getColoredName())
                    .method_10852(class_2561.method_43470(" loadout"))));
            // Right to left, in class order from the left
            widgets.add(new EntryChild(create).setXEndOffset(2 + (types.length - 1 - i) * (CLASS_BUTTON + 2)));
        }
        Describable describable = new Describable() {
            @Override
            public class_2561 getName() {
                return class_2561.method_43470("+ New Loadout").method_54663(ColorInteger.GREEN);
            }

            @Override
            public class_2561 getDescription() {
                return class_2561.method_43470("Pick a class").method_54663(ColorInteger.DARK_GRAY);
            }
        };
        return new Entry(builder(widgets, describable, types.length * (CLASS_BUTTON + 2)), null);
    }

    private static void createEmpty(CharacterType type) {
        try {
            LoadoutsBridge.setCurrentTree(SavedBuild.emptyTreeFromClass(type));
        } catch (MissingApiDataException e) {
            McUtils.sendError("Cannot create a " + type.getName() + " loadout, " + e.getLocalizedMessage());
        }
    }

    private static EntryBuilder builder(List<EntryChild> widgets, Describable describable, int extraSuffix) {
        return new EntryBuilder() {
            @Override
            public List<EntryChild> buildWidgets() {
                return widgets;
            }

            @Override
            public Describable getDescribable() {
                return describable;
            }

            @Override
            public int getTotalSuffixWidth(int entryWidth) {
                return EntryBuilder.super.getTotalSuffixWidth(entryWidth) + extraSuffix;
            }
        };
    }

    //// Render ////

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_48579(context, mouseX, mouseY, delta);
        if (this.list.method_25396().isEmpty()) {
            Scope scope = populatedScope == null ? LoadoutsBridge.getCurrentScope() : populatedScope;
            context.method_27534(McUtils.getTextRenderer(), class_2561.method_43470(scope.getEmptyText()),
                    this.list.method_46426() + this.list.method_25368() / 2,
                    this.list.method_46427() + ITEM_HEIGHT / 2,
                    ColorUtils.fullAlpha(ColorInteger.GRAY));
        }
    }

    public enum Scope implements NameLinkedEnum<Scope> {
        RECENTS("Recents", "Loadouts you opened lately", "No recent loadouts"),
        SAVED("Saved", "Your saved loadouts", "No saved loadouts"),
        CHARACTERS("Characters", "The trees of your characters, as last seen in game", "Open your ability tree in game");

        private final String name;
        private final String tooltip;
        private final String emptyText;

        Scope(String name, String tooltip, String emptyText) {
            this.name = name;
            this.tooltip = tooltip;
            this.emptyText = emptyText;
        }

        @Override
        public String getName() {
            return name;
        }

        public String getTooltip() {
            return tooltip;
        }

        public String getEmptyText() {
            return emptyText;
        }
    }

    private class SelectorList extends ParentEntryList<Entry> {
        private SelectorList(class_310 client, int width, int height, int x, int y, int itemHeight) {
            super(client, width, height, x, y, itemHeight);
        }
    }

    private class Entry extends ParentEntryList.ParentEntry<Entry> {
        private final EntryBuilder builder;
        @Nullable
        private final AbilityTree tree;

        private Entry(EntryBuilder builder, @Nullable AbilityTree tree) {
            super(builder);
            this.builder = builder;
            this.tree = tree;
        }

        private boolean isCurrent() {
            return tree != null && tree.equals(LoadoutsBridge.getCurrentTree());
        }

        @Override
        protected boolean highlightOnHover() {
            return tree != null;
        }

        @Override
        protected void onClick(class_11909 click) {
            if (tree != null) LoadoutsBridge.setCurrentTree(tree);
        }

        @Override
        protected void renderTitle(class_332 context, int mouseX, int mouseY, boolean hovered, float delta) {
            boolean current = isCurrent();
            if (current) {
                context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(),
                        ColorUtils.addAlpha(ColorInteger.WHITE, 50));
            }
            builder.renderTitle(context, method_46426(), method_46427(), method_25368(), method_25364(), mouseX, mouseY, hovered, delta, current);
        }
    }
}
