/*
 * Shows the ability tree loadouts screen: a build widget in the middle third, a list of that
 * widget's helper widgets on the right, and a loadout selector on the left. The tree being shown
 * is kept as shared state in LoadoutsBridge rather than in the screen. Some constructors build the
 * tree on a background task: they clear the shared tree, build a new one and store it, and hold
 * the building flag while this runs. Each init rebuilds the widgets from whatever tree is current,
 * and registers a callback so the helper list is rebuilt when a new tree is set.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.BaseScreen;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.screen.widget.entrylist.ParentEntryList;
import com.welraro.util.general.McUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.text.CustomColorComponent;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityIcon;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.abilitytree.tree.trees.PlayerTree;
import com.welraro.wynncraft.character.CharacterType;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_7842;

public class AbilityLoadoutsScreen extends BaseScreen {
    /**
     * True only while a background constructor task is building the tree, so init can show a
     * "Building tree..." title instead of a stale tree.
     */
    private boolean building = false;

    /**
     * Reopens whatever tree LoadoutsBridge currently holds, with the client's current screen as
     * the parent.
     */
    public AbilityLoadoutsScreen() { this(LoadoutsBridge.getCurrentTree(), McUtils.getMinecraft().field_1755); }

    public AbilityLoadoutsScreen(String id, CharacterType characterType, List<Coordinate> coordinates, class_2561 title) {
        this.customTitle = HybridTextLine.newLine().addTexture(AbilityIcon.MAGE.getPulseTexture()).addSpace().addText("Welraro Ability Tree Loadouts");
        CompletableFuture.supplyAsync(() -> {
            try {
                this.building = true;
                // Clearing first means a screen opened during the build does not show the previous
                // tree.
                LoadoutsBridge.setCurrentTree(null);
                AbilityTree tree = new AbilityTree(id, characterType, coordinates);
                tree.setTitle(title);
                LoadoutsBridge.setCurrentTree(tree);
            } catch (Exception e) {
                // Reports the failure before the finally block resets the building flag.
                failed(e);
                LOGGER.warn("Error initializing tree from coordinate for {}", this.getClass().getCanonicalName(), e);
            } finally {
                this.building = false;
            }
            return null;
        });
    }

    public AbilityLoadoutsScreen(AbilityTree tree) { this(tree, McUtils.getMinecraft().field_1755); }

    public AbilityLoadoutsScreen(AbilityTree tree, class_437 parent) {
        super(parent);
        this.customTitle = HybridTextLine.newLine().addTexture(AbilityIcon.MAGE.getPulseTexture()).addSpace().addText("Welraro Ability Tree Loadouts");
        // The tree is set right away, with no background build, so the building flag stays false.
        LoadoutsBridge.setCurrentTree(tree);
    }

    public AbilityLoadoutsScreen(MinecraftPlayer player, String characterUuid, class_437 parent) {
        super(parent);
        this.customTitle = HybridTextLine.newLine().addTexture(AbilityIcon.MAGE.getPulseTexture()).addSpace().addText("Welraro Ability Tree Loadouts");
        CompletableFuture.supplyAsync(() -> {
            try {
                this.building = true;
                LoadoutsBridge.setCurrentTree(null);
                WynncraftPlayer wynncraftPlayer = player.getWynncraftPlayer();
                // The player tree is looked up from the given character UUID on a background task,
                // off the client thread.
                PlayerTree tree = PlayerTree.of(wynncraftPlayer, characterUuid);
                LoadoutsBridge.setCurrentTree(tree);
            } catch (Exception e) {
                failed(e);
                LOGGER.warn("Error initializing player tree for {}", this.getClass().getCanonicalName(), e);
            } finally {
                this.building = false;
            }
            return null;
        });
    }

    /**
     * Runs on the client thread through execute because background tasks call it; it closes this
     * screen and then shows the error message to the user.
     */
    public void failed(Exception e) {
        McUtils.getMinecraft().execute(() -> {
            this.method_25419();
            McUtils.sendError("Failed at building tree: " + e.getLocalizedMessage());
        });
    }

    private static class EntryList extends ParentEntryList<EntryList.Entry> {
        public EntryList(class_437 parent, class_310 client, int width, int height, int x, int y, int itemHeight) {
            super(client, width, height, x, y, itemHeight);
        }

        @Override
        protected boolean method_73379() {
            return false;
        }

        private static class Entry extends ParentEntryList.ParentEntry<EntryList.Entry> {
            public Entry(List<EntryChild> clickableList) {
                super(clickableList);
            }

            @Override
            protected void playButtonSound() {}
        }

        /**
         * Clears the list and adds one single-child Entry for each helper of the loadout widget.
         * Each helper that is not a class_7842 is resized two pixels smaller than method_25322 and
         * field_62109, so it fits inside its row.
         */
        protected void refreshWidgets(BuildLoadoutWidget loadoutWidget) {
            this.method_25339();
            loadoutWidget.getHelpers().forEach(w -> {
                if (!(w instanceof class_7842)) w.method_55445(this.method_25322() - 2, this.field_62109 - 2);
                this.method_25321(new Entry(List.of(new EntryChild(w))));
            });
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.addReturnButton();
        this.addVersionMarker();
        AbilityTree tree = LoadoutsBridge.getCurrentTree();
        // Layout for a width of 480: the build widget is 160 wide at x 160, and it is 50 pixels
        // shorter than the screen.
        BuildLoadoutWidget loadoutWidget = new BuildLoadoutWidget(tree, this, this.field_22787, this.field_22789 / 3, this.field_22790 - 50, this.field_22789 / 3, 20, true);
        if (this.building) {
            loadoutWidget.setTitle(new CustomColorComponent(class_2561.method_43470("Building tree...").method_54663(ColorInteger.DARK_GREEN)));
        }
        this.method_37063(loadoutWidget);

        // For a width of 480 the helper list is 120 wide at x 350. It starts at y 50 and is 100
        // pixels shorter than the screen.
        EntryList utils = new EntryList(this, this.field_22787, this.field_22789 / 4, this.field_22790 - 100, this.field_22789 * 2 / 3 + 30, 50, 20);
        utils.refreshWidgets(loadoutWidget);
        // A background build that finishes after init refreshes this list through this callback,
        // and each init replaces any earlier callback.
        LoadoutsBridge.setOnSetTree(t -> utils.refreshWidgets(loadoutWidget));
        this.method_37063(utils);

        // For a width of 480 the selector is placed at x 160 − 120 − 30 = 10, to the left of the
        // build widget.
        this.method_37063(new LoadoutSelector(this, this.field_22787, this.field_22789 / 4, this.field_22790 - 100, this.field_22789 / 3 - this.field_22789 / 4 - 30, 50, true));
    }
}
