/*
 * Shows one loadout's aspects: the browse grid from AspectsWidget plus five arch slots that hold
 * the profile's chosen aspects, with empty placeholders for unused slots. Every button reports
 * changes through onAspectStateChanged, which refreshes each button's state and then rebuilds the
 * slots.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.util.navigation.Coordinate;
import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.abilitytree.tree.trees.AspectTree;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;

public class LoadoutAspectsWidget extends AspectsWidget {
    private static final int DISPLAY_SLOT_COUNT = 5;

    private final AspectTree.AspectProfile profile;
    private final boolean modifiable;

    private final List<class_339> slotWidgets = new ArrayList<>();

    public LoadoutAspectsWidget(AspectTree loadout, class_437 parent, class_310 client, int x, int y, int width, int height, boolean modifiable) {
        super(loadout, parent, client, x, y, width, height);
        this.profile = loadout.getAspectProfile();
        this.modifiable = modifiable;

        // profile and modifiable are assigned before this because the createBrowseWidget override
        // reads them.
        initBrowseWidgets();
        updateDisplays();
    }

    @Override
    protected AspectButtonWidget createBrowseWidget(Aspect aspect) {
        // Passes false here and true for slot buttons; that is the only difference between the two
        // contexts.
        return new AspectButtonWidget(aspect, itemSide, itemSide, AspectButtonWidget.Context.loadout(profile, modifiable, false, this::clampTextX, this::onAspectStateChanged));
    }

    public void updateDisplays() {
        // Removes the previous slot widgets from the shared child list before new ones are made,
        // so repeated calls do not pile up.
        aspectWidgets.removeAll(slotWidgets);
        slotWidgets.clear();

        List<Aspect> aspects = profile.getAspects();
        List<Coordinate> displaySlots = createDisplaySlots();

        for (int i = 0; i < DISPLAY_SLOT_COUNT; ++i) {
            Coordinate c = displaySlots.get(i);

            class_339 slotWidget;
            // Profile aspects fill the slots in order; with two aspects, slots 2 to 4 get
            // placeholders, and any aspect past the fifth gets no slot.
            if (i < aspects.size()) {
                Aspect aspect = aspects.get(i);
                slotWidget = new AspectButtonWidget(aspect, itemSide, itemSide, AspectButtonWidget.Context.loadout(profile, modifiable, true, this::clampTextX, this::onAspectStateChanged));
            } else {
                slotWidget = new EmptyAspectSlotWidget(itemSide, itemSide);
            }

            slotWidget.method_48229(c.x(), c.y());
            slotWidgets.add(slotWidget);
        }

        aspectWidgets.addAll(slotWidgets);
    }

    private void onAspectStateChanged() {
        for (class_339 widget : aspectWidgets) {
            if (widget instanceof AspectButtonWidget aspectButton) {
                aspectButton.updateState();
            }
        }
        // The slots are rebuilt after the buttons update, since the profile's aspect list may have
        // changed.
        updateDisplays();
    }
}
