/*
 * Draws an empty aspect slot as the circle-shade texture tinted with EMPTY_SLOT_COLOR; it is
 * created at 0, 0, is placed by its owner, and overrides no input methods.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.constant.Constants;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public class EmptyAspectSlotWidget extends class_339 {

    private static final int EMPTY_SLOT_COLOR = 0x80111111;

    public EmptyAspectSlotWidget(int width, int height) {
        super(0, 0, width, height, class_2561.method_43473());
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25291(class_10799.field_56883, Constants.Texture.CIRCLE_SHADE, method_46426(), method_46427(), 0, 0,
                method_25368(), method_25364(), method_25368(), method_25364(), EMPTY_SLOT_COLOR);
    }

    /**
     * Left empty, so this slot adds nothing to the builder.
     */
    @Override
    protected void method_47399(class_6382 builder) {
    }
}
