/*
 * Shows one class's ability tree as a scrolling list of node rows, with a fixed strip of archetype
 * icons drawn below the list. init asks the tree for its node layout page by page, turns each Node
 * into a button and adds one Entry per row that has at least one button. When the widget is
 * modifiable, left and right clicks on ability nodes change the tree data and then call init
 * again, so every button and archetype icon is rebuilt from the new state. The archetype icons sit
 * outside the list and are drawn after it in method_48579.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.feature.tree.BuildLoadoutConfiguration;
import com.welraro.screen.widget.CustomButtonWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.screen.widget.entrylist.ParentEntryList;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WiderTooltip;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_1144;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

public class AbilityTreeWidget extends ParentEntryList<AbilityTreeWidget.Entry> {
    private final int nodeLength;
    /**
     * Field initializers run after the super constructor call, so this reads the value set up
     * there. It is the same seventh of the width that the constructor takes off the list height.
     */
    private final int archetypeHeight = method_25368() / 7;
    private final boolean modifiable;
    private List<class_339> archetypeWidgets = new ArrayList<>();

    public AbilityTreeWidget(AbilityTree tree, class_437 parent, class_310 client, int width, int height, int x, int y, boolean modifiable) {
        // The list is handed the height minus width / 7, leaving room for the archetype strip. The
        // last argument is (width - 10) / 9; for width 280 the strip takes 40 and this argument is
        // 30.
        super(client, width, height - width / 7, x, y, (width - 10) / 9);
        this.modifiable = modifiable;
        // Nine node columns share method_25322(); init places column i at i * nodeLength, so a
        // row's gaps keep their place.
        nodeLength = method_25322() / 9;
        this.init(tree);
    }

    @Override
    protected boolean method_73379() {
        return false;
    }

    /**
     * Builds one icon per archetype, spaced two sevenths apart. For entries 0, 1 and 2 the x
     * offset is 1/7, 3/7 and 5/7 of method_25368(); with 280 that gives 40, 120 and 200. Each icon
     * sits 4 below the list's bottom and is 8 smaller than the strip height. A null tree gives an
     * empty, immutable list.
     */
    protected List<class_339> createArchetypeWidgets(AbilityTree tree) {
        if (tree == null) return List.of();
        int size = archetypeHeight - 8;
        List<class_339> widgets = new ArrayList<>();
        FullClassTree fullTree = tree.getFullTree();
        int entryCount = 0;
        for (Map.Entry<String, FullClassTree.Archetype> entry : fullTree.getArchetypes().entrySet()) {
            String key = entry.getKey();
            FullClassTree.Archetype archetype = entry.getValue();
            class_2960 texture = fullTree.getArchetypeTexture(key);
            TextBlock block = new TextBlock();
            block.addLine(archetype.getName().getText());
            block.addLine(archetype.getDescription().getText());
            int x = method_46426() + method_25368() * (entryCount * 2 + 1) / 7;
            int y = method_46427() + method_25364() + 4;
            widgets.add(new class_339(x, y, size, size, class_2561.method_43473()) {
                {
                    this.method_47400(class_7919.method_47407(block.toText()));
                }

                @Override
                protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                    context.method_25290(class_10799.field_56883, texture, this.method_46426(), this.method_46427(), 0, 0, this.method_25368(), this.method_25364(), this.method_25368(), this.method_25364());
                    // The count is read from the tree data on every render, so it follows changes
                    // without the icon being rebuilt. It is hidden when zero.
                    int amount = tree.getTreeData().getArchetypes().getOrDefault(key, 0);
                    if (amount != 0) {
                        class_327 textRenderer = McUtils.getTextRenderer();
                        class_2561 text = class_2561.method_30163(amount + "");
                        // Right-aligns the count to the icon's right edge, with its top one font
                        // height above the icon's bottom edge.
                        int textX = this.method_46426() + this.method_25368() - textRenderer.method_27525(text);
                        int textY = this.method_46427() + this.method_25364();
                        context.method_51439(textRenderer, text, textX, textY - textRenderer.field_2000, -1, true);
                    }
                }

                @Override
                protected void method_47399(class_6382 builder) {}
            });
            entryCount++;
        } return widgets;
    }

    protected void init(AbilityTree tree) {
        // This runs before the null check, so a null tree still gets this call but adds no rows.
        this.method_25339();
        if (tree == null) return;
        tree.buildTreeNodes(modifiable).getMap().forEach((page, pageNodeMap) -> {
            for (int l = 0; l < pageNodeMap.getMap().size(); l++) {
                List<AbilityTree.BaseNode> line = pageNodeMap.getMap().get(l);
                List<EntryChild> widgets = new ArrayList<>();
                for (int i = 0; i < line.size(); i++) {
                    Object element = line.get(i);
                    // Elements that are not Node produce no button, but their index still moves
                    // later buttons one column to the right.
                    if (element instanceof AbilityTree.Node node) {
                        class_339 widget = widgetFromNode(tree, node);
                        if (widget != null) {
                            widget.method_55445(nodeLength, nodeLength);
                            widgets.add(new EntryChild(widget).setXStartOffset(i * nodeLength).setXStartOffsetPc(0f).setFocusOnHover(true));
                        }
                    }
                }
                if (!widgets.isEmpty()) this.method_25321(new Entry(widgets, page, l == 0));
            }
        });
        // The archetype icons are rebuilt on every init as well, so their list is replaced and
        // never added to.
        archetypeWidgets = this.createArchetypeWidgets(tree);
    }

    protected class_339 widgetFromNode(AbilityTree tree, AbilityTree.Node node) {
        // Builds a button for one node. The press action is empty, because clicks are handled in
        // the overridden method_25402.
        return new CustomButtonWidget(node.getTexture(), node.getHoverTexture(), 0, 0, class_2561.method_43473(), b -> {}) {
            private @Nullable FullClassTree.Archetype archetype;
            // -1 means no glow. A colour is only taken when the node has an archetype and
            // archetypeGlow() is on when the button is built, so turning the setting on takes
            // effect at the next init.
            private int archetypeColor = -1;

            {
                if (node.getHover() != null) {
                    this.method_47400(WiderTooltip.of(node.getHover(), 1000));
                }
                this.style = Style.FADE;

                if (node.getTreeNode() instanceof AbilityNode abilityNode) {
                    FullClassTree.Node fullNode = tree.getFullTree().getNode(abilityNode);
                    if (fullNode != null) {
                        fullNode.getArchetype().ifPresent(entry -> {
                            this.archetype = entry.getValue();
                            if (BuildLoadoutConfiguration.archetypeGlow()) archetypeColor = entry.getValue().getColor();
                        });
                    }
                }
            }

            @Override
            public void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
                // The shade is drawn before the button so it shows beneath it, tinted with the
                // archetype colour at alpha 85.
                if (archetypeColor != -1) context.method_25291(class_10799.field_56883, Constants.Texture.CIRCLE_SHADE, this.method_46426(), this.method_46427(), 0, 0, this.method_25368(), this.method_25364(), this.method_25368(), this.method_25364(), ColorUtils.addAlpha(archetypeColor, 85));
                super.method_75752(context, mouseX, mouseY, delta);
            }

            @Override
            public boolean method_25402(class_11909 mouseButtonEvent, boolean doubleClick) {
                // Clicks only act when the widget is modifiable, the node is an AbilityNode and
                // the superclass accepts the click. Otherwise, and when the node is neither
                // appendable (button 0) nor active (button 1), the method returns false.
                if (AbilityTreeWidget.this.modifiable && node.getTreeNode() instanceof AbilityNode && super.method_25402(mouseButtonEvent, doubleClick)) {
                    switch (mouseButtonEvent.method_74245()) {
                        case 0 -> {
                            if (node.isAppendable()) {
                                // Button 0 adds the node's coordinates and rebuilds the data.
                                // Button 1 removes them. Pitch 1.5 or 0.5 tells an add from a
                                // remove by sound.
                                tree.getTreeData().addCoordinateAndRebuild(node.getTreeNode().getCoordinates());
                                McUtils.playSound(class_3417.field_19197, 1.5f, 1);
                                // The whole list is rebuilt because one change can affect which
                                // other nodes are appendable or active. The method returns right
                                // away, since this button has just been replaced.
                                AbilityTreeWidget.this.init(tree);
                                return true;
                            }
                        } case 1 -> {
                            if (node.isActive()) {
                                tree.getTreeData().removeCoordinate(node.getTreeNode().getCoordinates());
                                McUtils.playSound(class_3417.field_19197, 0.5f, 1);
                                AbilityTreeWidget.this.init(tree);
                                return true;
                            }
                        }
                    } return false;
                } return false;
            }

            @Override
            protected boolean method_25351(class_11910 mouseButtonInfo) {
                // Only button indexes 0 and 1 are accepted, the same two the click switch handles.
                return mouseButtonInfo.comp_4801() == 0 || mouseButtonInfo.comp_4801() == 1;
            }

            @Override
            public void method_25354(class_1144 soundManager) {}
        };
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_48579(context, mouseX, mouseY, delta);
        // The archetype icons are drawn after the list so they lie on top of it in the strip
        // below.
        archetypeWidgets.forEach(w -> w.method_25394(context, mouseX, mouseY, delta));
    }

    @Override
    protected void method_57715(class_332 context) {
        // The background texture is stretched over the list plus the archetype strip. Then a dark
        // one-pixel line is drawn on the left edge of the list area, and a faint band covers the
        // strip, starting one below the list.
        context.method_25290(class_10799.field_56883, BuildLoadoutWidget.BACKGROUND, this.method_46426(), this.method_46427(), 0, 0, this.method_25368(), this.method_25364() + archetypeHeight, this.method_25368(), this.method_25364());
        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + 1, this.method_46427() + this.method_25364(), 0x80000000);
        context.method_25294(this.method_46426(), this.method_46427() + this.method_25364() + 1, this.method_46426() + this.method_25368(), this.method_46427() + this.method_25364() + archetypeHeight, 0x35000000);
    }

    /**
     * One list row of node buttons. It carries its page name and, for the first row of a page,
     * draws a labelled divider along its top edge.
     */
    public static class Entry extends ParentEntryList.ParentEntry<Entry> {
        private final String page;
        private final boolean startOfPage;

        public Entry(List<EntryChild> clickableList, String page, boolean startOfPage) {
            super(clickableList);
            this.page = page;
            this.startOfPage = startOfPage;
        }

        @Override
        public void method_25343(class_332 guiGraphics, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            // The indicator is drawn before the children so the node buttons paint over it.
            this.renderPageIndicator(guiGraphics, this.method_46426(), this.method_46427(), method_25368());
            super.method_25343(guiGraphics, mouseX, mouseY, hovered, tickDelta);
        }

        protected void renderPageIndicator(class_332 context, int x, int y, int entryWidth) {
            if (startOfPage && BuildLoadoutConfiguration.pageIndicator()) {
                class_327 textRenderer = McUtils.getTextRenderer();
                class_2561 indicator = class_2561.method_43470("Page " + page).method_54663(ColorInteger.DARK_GRAY);
                // Centres the label vertically on the row's top y. The divider then runs from 8
                // past the label's width (3 after the label ends, since the label starts at x + 5)
                // to 5 short of the right edge, and is two high around y.
                int startY = y - textRenderer.field_2000 / 2;
                int startX = x + 5;
                context.method_51439(textRenderer, indicator, startX, startY, -1, true);
                startX = x + textRenderer.method_27525(indicator) + 8;
                int endX = x + entryWidth - 5;
                context.method_25294(startX, y - 1, endX, y + 1, 0xA015161A);
            }
        }
    }
}
