/*
 * Lays out an aspect picker: square aspect buttons in a seven-column grid along the bottom of the
 * widget, with the space above left for a five-slot arch. The constructor only computes sizes, and
 * initBrowseWidgets must run afterwards to fill aspectWidgets, which is the same list returned as
 * children. Subclasses swap the button kind through createBrowseWidget and place slot widgets at
 * the coordinates from createDisplaySlots.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.screen.widget.AbstractContainerWidget;
import com.welraro.util.navigation.Coordinate;
import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.abilitytree.aspect.data.AspectDatabase;
import com.welraro.wynncraft.abilitytree.tree.trees.AspectTree;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;

public class AspectsWidget extends AbstractContainerWidget {
    protected final AspectTree loadout;
    protected final int listHeight;
    protected final int itemSide;
    /**
     * Holds every child widget; subclasses append their own widgets here too.
     */
    protected final List<class_339> aspectWidgets = new ArrayList<>();

    public AspectsWidget(AspectTree loadout, class_437 parent, class_310 client, int x, int y, int width, int height) {
        super(parent, client, x, y, width, height, class_2561.method_43473());

        this.loadout = loadout;
        AspectDatabase aspects = loadout.getAspectDatabase();

        // Seven cells per row, each itemSide plus a 1-pixel gap, with 8 pixels held back; a width
        // of 148 gives (148 - 8) / 7 - 1 = 19.
        this.itemSide = (width - 8) / 7 - 1;
        // The row count rounds up, so 20 aspects with itemSide 19 give 20 * 3 + 3 = 63.
        this.listHeight = (itemSide + 1) * Math.ceilDiv(aspects.size(), 7) + 3;
    }

    /**
     * This constructor does not call it, so a subclass can first set the fields its
     * createBrowseWidget override reads.
     */
    protected void initBrowseWidgets() {
        aspectWidgets.clear();

        AspectDatabase aspects = loadout.getAspectDatabase();
        // Centres the grid, which is seven cells wide; with method_25368() of 148 and itemSide 19
        // the offset is (148 - 140) / 2 = 4.
        int startX = method_46426() + (method_25368() - (itemSide + 1) * 7) / 2;
        int startY = method_46427() + method_25364() - listHeight + 2;

        int c = 0;
        for (Aspect aspect : aspects.getAspects()) {
            AspectButtonWidget widget = createBrowseWidget(aspect);
            // Index 9 lands in column 9 % 7 = 2 of row 1.
            widget.method_48229(startX + c % 7 * (itemSide + 1), startY + Math.floorDiv(c, 7) * (itemSide + 1));
            aspectWidgets.add(widget);
            ++c;
        }
    }

    protected AspectButtonWidget createBrowseWidget(Aspect aspect) {
        return new AspectButtonWidget(aspect, itemSide, itemSide, AspectButtonWidget.Context.browse(this::clampTextX));
    }

    /**
     * Keeps text inside a 2-pixel margin: with method_46426() 0, method_25368() 148 and textWidth
     * 60, a startX of 120 becomes 86. Text wider than the widget is pinned to the left margin
     * because max is applied last.
     */
    protected int clampTextX(int startX, int textWidth) {
        return Math.max(method_46426() + 2, Math.min(method_46426() + method_25368() - textWidth - 2, startX));
    }

    @Override
    public List<? extends class_364> method_25396() {
        return aspectWidgets;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Drawn before the children so the buttons appear on top.
        renderBackground(context);

        super.method_48579(context, mouseX, mouseY, delta);
    }

    protected void renderBackground(class_332 context) {
        context.method_25290(class_10799.field_56883, BuildLoadoutWidget.BACKGROUND, method_46426(), method_46427(), 0, 0,
                method_25368(), method_25364(), method_25368(), method_25364());
        context.method_25294(method_46426(), method_46427() + method_25364() - listHeight, method_46426() + method_25368(),
                method_46427() + method_25364(), 0x35000000);

        context.method_73198(method_46426(), method_46427(), method_25368(), method_25364() - listHeight, Integer.MIN_VALUE);
        context.method_73198(method_46426(), method_46427() + method_25364() - listHeight, method_25368(), listHeight, Integer.MIN_VALUE);
    }

    /**
     * Creates the coordinates for the display slots. The order of the coordinates is from left to right
     */
    protected List<Coordinate> createDisplaySlots() {
        int spaceY = (int) (itemSide * 0.6);
        int boxHeight = itemSide + spaceY * 2;
        // Centres the arch vertically in the area above the grid.
        int topY = method_46427() + (method_25364() - listHeight - boxHeight) / 2;

        int spaceX = (int) (itemSide * 0.35);
        int boxWidth = itemSide * 5 + spaceX * 4;
        int leftX = method_46426() + (method_25368() - boxWidth) / 2;

        // The middle slot sits highest and each step outward drops by spaceY; an itemSide of 19
        // gives spaceY 11 and spaceX 6.
        return List.of(
                new Coordinate(leftX, topY + spaceY * 2),
                new Coordinate(leftX + spaceX + itemSide, topY + spaceY),
                new Coordinate(leftX + (spaceX + itemSide) * 2, topY),
                new Coordinate(leftX + (spaceX + itemSide) * 3, topY + spaceY),
                new Coordinate(leftX + (spaceX + itemSide) * 4, topY + spaceY * 2)
        );
    }

}
