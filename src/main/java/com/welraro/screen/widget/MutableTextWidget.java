/*
 * Text widget with a fixed size and a replaceable message, drawn with TextUtils.drawScrollableText
 * inside its own bounds in opaque white.
 */
package com.welraro.screen.widget;

import com.welraro.util.text.TextUtils;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_7842;

public class MutableTextWidget extends class_7842 {

    public MutableTextWidget(class_2561 message, class_327 textRenderer, int width, int height) {
        super(message, textRenderer);
        // The size is written into the inherited fields after the superclass constructor,
        // replacing the size that constructor set.
        super.field_22758 = width;
        super.field_22759 = height;
    }

    public void setText(class_2561 text) {
        super.field_22754 = text;
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_2561 text = method_25369();
        class_327 textRenderer = method_48977();
        // The first coordinate is the horizontal centre: x 10 and width 100 give (10 + 10 + 100) /
        // 2 = 60.
        TextUtils.drawScrollableText(context, textRenderer, text,
                (method_46426() + method_46426() + method_25368()) / 2,
                method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(),
                0xFFFFFFFF);
    }
}
