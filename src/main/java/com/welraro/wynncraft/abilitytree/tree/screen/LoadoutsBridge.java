/*
 * Static state shared by the loadout widget, the loadout selector and a tree-change listener,
 * holding the current tree and selector scope. Setting a tree chooses a scope from the tree's
 * kind, which repopulates the selector. It then reinitialises the widget and notifies the
 * listener.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityLoadouts;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.abilitytree.tree.trees.SavedBuild;

import java.util.function.Consumer;

public class LoadoutsBridge {
    private static BuildLoadoutWidget loadoutWidget;
    private static LoadoutSelector selector;
    private static Consumer<AbilityTree> onSetTree;
    private static AbilityTree currentTree;
    /**
     * Stays RECENTS until a tree is set or a scope is set directly.
     */
    private static LoadoutSelector.Scope currentScope = LoadoutSelector.Scope.RECENTS;

    public static void setLoadoutWidget(BuildLoadoutWidget newWidget) {
        double scroll = 0;
        // The method_44387 value carries over only when the new widget holds an equal loadout;
        // otherwise 0 is passed to method_44382.
        if (loadoutWidget != null && loadoutWidget.loadout != null && loadoutWidget.loadout.equals(newWidget.loadout)) {
            scroll = loadoutWidget.method_44387();
        }
        loadoutWidget = newWidget;
        loadoutWidget.method_44382(scroll);
    }

    public static void setCurrentTree(AbilityTree tree) {
        currentTree = tree;
        if (tree != null) {
            LoadoutSelector.Scope scope;
            // A SavedBuild is SAVED even if it also appears in recents; non-saved trees not in
            // recents fall to CHARACTERS.
            if (tree instanceof SavedBuild) scope = LoadoutSelector.Scope.SAVED;
            else if (AbilityLoadouts.getRecents().contains(tree)) scope = LoadoutSelector.Scope.RECENTS;
            else scope = LoadoutSelector.Scope.CHARACTERS;
            setCurrentScope(scope);
        }
        // A null tree leaves the scope unchanged but still reinitialises the widget with null.
        if (loadoutWidget != null) loadoutWidget.init(currentTree);
        if (onSetTree != null) onSetTree.accept(tree);
    }

    public static void setCurrentScope(LoadoutSelector.Scope scope) {
        setCurrentScope(scope, true);
    }

    public static void setCurrentScope(LoadoutSelector.Scope scope, boolean repopulateSelector) {
        currentScope = scope;
        // Passing false only records the scope, skipping ordinal normalisation and repopulation.
        if (repopulateSelector) {
            SavedBuild.normalizeOrdinals(true);
            repopulateSelector();
        }
    }

    public static void repopulateSelector() {
        if (selector != null) {
            // The repopulation is queued on the Minecraft executor instead of being called
            // directly; nothing happens if no selector is set.
            McUtils.getMinecraft().execute(selector::repopulate);
        }
    }

    public static void setSelector(LoadoutSelector selector) {
        LoadoutsBridge.selector = selector;
    }

    public static void setOnSetTree(Consumer<AbilityTree> onSetTree) {
        LoadoutsBridge.onSetTree = onSetTree;
    }

    public static AbilityTree getCurrentTree() {
        return currentTree;
    }

    public static LoadoutSelector.Scope getCurrentScope() {
        return currentScope;
    }
}
