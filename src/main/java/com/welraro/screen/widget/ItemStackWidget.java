/*
 * Widget that shows one item stack centred in its bounds, with an optional slot sprite,
 * decorations and a hover tooltip, and narrates the stack's name. setStack turns null or empty
 * input into field_8037, so the stored stack is never null. The chainable setters toggle the three
 * extras.
 */
package com.welraro.screen.widget;

import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6381;
import net.minecraft.class_6382;

public class ItemStackWidget extends class_339 {

    private static final int ITEM_SIZE = 16;
    private static final class_2960 SLOT_SPRITE = class_2960.method_60656("container/slot");

    private class_1799 stack = class_1799.field_8037;

    private boolean decorations = true;
    private boolean slotBackground = true;
    private boolean itemTooltip = true;

    public ItemStackWidget(int x, int y, class_1799 stack) {
        // The default 18x18 leaves a one-pixel border around the 16-pixel item.
        this(x, y, 18, 18, stack);
    }

    public ItemStackWidget(int x, int y, int width, int height, class_1799 stack) {
        super(x, y, width, height, class_2561.method_43473());
        setStack(stack);
    }

    public void setStack(class_1799 stack) {
        this.stack = stack == null || stack.method_7960() ? class_1799.field_8037 : stack;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Empty stacks and stacks matching field_8162 draw only the optional slot background and
        // skip the item, decorations and tooltip.
        if (stack.method_7960() || stack.method_31574(class_1802.field_8162)) {
            if(slotBackground) renderSlotBackground(context);
            return;
        }
        if(slotBackground) renderSlotBackground(context);
        // Centring example: width 18 gives x + (18 - 16) / 2 = x + 1. When the difference is odd,
        // integer division drops the extra pixel.
        int itemX = method_46426() + (method_25368() - ITEM_SIZE) / 2;
        int itemY = method_46427() + (method_25364() - ITEM_SIZE) / 2;
        context.method_51428(stack, itemX, itemY, 0);
        if(decorations) context.method_51431(class_310.method_1551().field_1772, stack, itemX, itemY);
        // The tooltip follows the pointer and is drawn only while method_25367 is true.
        if(itemTooltip && method_25367()) {
            context.method_51446(class_310.method_1551().field_1772, stack, mouseX, mouseY);
        }
    }

    private void renderSlotBackground(class_332 context) {
        context.method_52706(class_10799.field_56883, SLOT_SPRITE, method_46426(), method_46427(), method_25368(), method_25364());
    }

    @Override
    protected void method_47399(class_6382 builder) {
        // Narration is a translatable text with the stack's name as its only argument.
        builder.method_37034(class_6381.field_33788, class_2561.method_43469("narration.item", new Object[]{this.stack.method_7964()}));
    }

    public class_1799 getStack() {
        return stack;
    }

    public ItemStackWidget setDecorations(boolean decorations) {
        this.decorations = decorations; return this;
    }

    public ItemStackWidget setSlotBackground(boolean slotBackground) {
        this.slotBackground = slotBackground; return this;
    }

    public ItemStackWidget setItemTooltip(boolean itemTooltip) {
        this.itemTooltip = itemTooltip; return this;
    }
}
