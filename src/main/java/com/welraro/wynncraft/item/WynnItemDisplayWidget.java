/*
 * Draws an item stack centred over a circular shade tinted by rarity, with optional stack
 * decorations and a shiny icon in the corner. Both setStack and setShiny reapply the glint flag,
 * so the stack's glint follows whether a ShinyTracker is set. Narration is empty.
 */
package com.welraro.wynncraft.item;

import com.welraro.constant.Constants;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.text.ColorUtils;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.parsers.ShinyTracker;

import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public class WynnItemDisplayWidget extends class_339 {
    private static final int ITEM_SIZE = 16;

    private class_1799 stack = class_1799.field_8037;
    private final WynnRarity rarity;
    private boolean decorations = true;
    @Nullable
    private ShinyTracker shiny;

    public WynnItemDisplayWidget(int width, int height, class_1799 stack, @Nullable WynnRarity rarity) {
        super(0, 0, width, height, class_2561.method_43473());
        // A null rarity becomes UNKNOWN so rendering can always read a colour.
        this.rarity = rarity == null ? WynnRarity.UNKNOWN : rarity;
        this.setStack(stack);
    }

    public void setStack(class_1799 stack) {
        // Null or empty input becomes the shared empty stack. A real stack is kept by reference,
        // so the glint change below modifies the caller's stack in place.
        this.stack = stack == null || stack.method_7960() ? class_1799.field_8037 : stack;
        this.applyShinyGlint();
    }

    public void setShiny(@Nullable ShinyTracker shiny) {
        this.shiny = shiny;
        this.applyShinyGlint();
    }

    private void applyShinyGlint() {
        // Skipping empty stacks keeps the shared empty constant from being modified.
        if (stack.method_7960()) { return; }
        if (shiny != null) {
            stack.method_57379(class_9334.field_49641, true);
        } else {
            stack.method_57381(class_9334.field_49641);
        }
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // The shade is always drawn, stretched to the widget size, in the rarity colour at alpha
        // 96.
        context.method_25291(class_10799.field_56883, Constants.Texture.CIRCLE_SHADE, method_46426(), method_46427(),
                0, 0, method_25368(), method_25364(), method_25368(), method_25364(), ColorUtils.addAlpha(this.rarity.getColor(), 96));

        // Empty or air stacks show only the shade.
        if (stack.method_7960() || stack.method_31574(class_1802.field_8162)) { return; }

        // Centres the 16-pixel item; for a width of 24 the offset is (24-16)/2 = 4.
        int itemX = this.method_46426() + (method_25368() - ITEM_SIZE) / 2;
        int itemY = this.method_46427() + (method_25364() - ITEM_SIZE) / 2;

        context.method_51428(stack, itemX, itemY, 0);
        if (decorations) {
            context.method_51431(class_310.method_1551().field_1772, stack, itemX, itemY);
        }

        if (shiny != null) {
            class_327 font = class_310.method_1551().field_1772;
            // Drawn at the widget's top-left corner in colour -1 with shadow.
            context.method_51439(font, WynncraftIcon.SHINY.getIconText(), this.method_46426(), this.method_46427(), -1, true);
        }
    }

    @Override
    protected void method_47399(class_6382 builder) { }

    public class_1799 getStack() {
        return stack;
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public WynnItemDisplayWidget setDecorations(boolean decorations) {
        this.decorations = decorations;
        return this;
    }
}
