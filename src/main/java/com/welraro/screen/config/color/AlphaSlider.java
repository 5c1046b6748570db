/*
 * A horizontal slider that picks an alpha value from 0 to 255. It paints a white strip that goes
 * from transparent to opaque and marks the current alpha with a black vertical line. A click or
 * drag turns the mouse x position into an alpha, stores it and passes it to the onChange callback.
 * setColorAlpha stores a value without calling the callback.
 */
package com.welraro.screen.config.color;

import java.util.function.Consumer;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_6382;

public class AlphaSlider extends class_339 {

    /**
     * updateAlpha keeps this value within 0–255 by clamping, but setColorAlpha stores its argument
     * as given.
     */
    private int colorAlpha; // 0–255
    private final Consumer<Integer> onChange;

    public AlphaSlider(int x, int y, int width, int height, Consumer<Integer> onChange) {
        super(x, y, width, height, class_2561.method_43470(""));
        this.onChange = onChange;
        this.colorAlpha = 255;   // default alpha at the beginning
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw gradient from white transparent to white opaque
        int segments = 64;
        for (int i = 0; i < segments; i++) {
            // With 64 segments, i = 32 gives alphaFrac 0.5 and a = 127, while the last segment (i
            // = 63) gives 251, so the strip stops just short of full opacity.
            float alphaFrac = (float) i / segments;
            int a = (int) (alphaFrac * 255);
            int color =  (a << 24) | 0x00FFFFFF;
            // Multiplying before the integer division makes neighbouring segments share edges and
            // makes the last x1 land exactly on the right edge; with width 100, i = 63 spans 98 to
            // 100.
            int x0 = this.method_46426() + i * this.field_22758 / segments;
            int x1 = this.method_46426() + (i + 1) * this.field_22758 / segments;
            context.method_25294(x0, this.method_46427(), x1, this.method_46427() + this.field_22759, color);
        }

        // Draw selector
        int selectorX = class_3532.method_15340(this.method_46426() + (int)(colorAlpha / 255f * (this.field_22758 - 1)), this.method_46426(), this.method_46426() + this.field_22758 - 1);
        context.method_51742(selectorX, this.method_46427() - 1, this.method_46427() + this.field_22759, 0xFF000000);
    }

    @Override
    public void method_25348(class_11909 mouseButtonEvent, boolean doubleClick) {
        updateAlpha(mouseButtonEvent.comp_4798());
    }

    @Override
    protected void method_25349(class_11909 mouseButtonEvent, double dragX, double dragY) {
        updateAlpha(mouseButtonEvent.comp_4798());
    }

    private void updateAlpha(double mouseX) {
        // With width 100 and the mouse 50 px right of the left edge, this gives 0.5 * 255 = 127,
        // and a drag past either end clamps to 0 or 255.
        this.colorAlpha = class_3532.method_15340((int)((mouseX - this.method_46426()) / this.field_22758 * 255), 0, 255);
        // The callback fires on every click and on every drag step.
        this.onChange.accept(this.colorAlpha);
    }


    @Override
    protected void method_47399(class_6382 builder) {
    }

    // Getters and setters
    public int getColorAlpha() {
        return colorAlpha;
    }

    public AlphaSlider setColorAlpha(int colorAlpha) {
        this.colorAlpha = colorAlpha;
        return this;
    }
}
