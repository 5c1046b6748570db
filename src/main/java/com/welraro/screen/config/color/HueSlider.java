/*
 * A horizontal slider that picks a hue from 0 to 360 and starts at 240. It paints 180 opaque
 * segments of fully saturated, full-value hues using ColorUtils.hsvToRgb, and marks the current
 * hue with a black vertical line. A click or drag turns the mouse x position into a hue and passes
 * it to onChange. setHue clamps its value and does not call the callback.
 */
package com.welraro.screen.config.color;

import com.welraro.util.text.ColorUtils;

import java.util.function.Consumer;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_6382;

public class HueSlider extends class_339 {

    private float hue; // 0–360
    private final Consumer<Float> onChange;

    public HueSlider(int x, int y, int width, int height, Consumer<Float> onChange) {
        super(x, y, width, height, class_2561.method_43470(""));
        this.onChange = onChange;
        this.hue = 240f;   // default hue at the beginning
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw the hue gradient
        int segments = 180;
        for (int i = 0; i < segments; i++) {
            // Each segment covers 2 degrees, so i = 90 gives 180° and the last segment starts at
            // 358°.
            float h = (float) i / segments * 360f;
            // Setting the top byte makes every segment fully opaque, whatever alpha hsvToRgb
            // returns.
            int color = ColorUtils.hsvToRgb(h, 1f, 1f) | 0xFF000000;
            int x0 = this.method_46426() + i * this.field_22758 / segments;
            int x1 = this.method_46426() + (i + 1) * this.field_22758 / segments;
            context.method_25294(x0, this.method_46427(), x1, this.method_46427() + this.field_22759, color);
        }

        // Draw selector
        int selectorX = class_3532.method_15340(this.method_46426() + (int)(hue / 360f * (this.field_22758 - 1)), this.method_46426(), this.method_46426() + this.field_22758 - 1);
        // selectorX maps the hue onto 0 to width-1, so hue 360 stays on the last pixel. The line
        // runs from one pixel above the top down to the bottom edge.
        context.method_51742(selectorX, this.method_46427() - 1, this.method_46427() + this.field_22759, 0xFF000000);
    }

    @Override
    public void method_25348(class_11909 mouseButtonEvent, boolean doubleClick) {
        updateHue(mouseButtonEvent.comp_4798());
    }

    @Override
    protected void method_25349(class_11909 mouseButtonEvent, double dragX, double dragY) {
        updateHue(mouseButtonEvent.comp_4798());
    }

    private void updateHue(double mouseX) {
        // With width 180 and the mouse 45 px in, this gives 90°, and positions past either end
        // clamp to 0 or 360.
        hue = class_3532.method_15363((float)((mouseX - this.method_46426()) / this.field_22758 * 360.0), 0f, 360f);
        this.onChange.accept(this.hue);
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }

    // Getters and setters
    public void setHue(float hue) {
        // Because this does not call onChange, the screen can set the hue without starting another
        // color update.
        this.hue = class_3532.method_15363(hue, 0f, 360f);
    }

    public float getHue() {
        return hue;
    }

}
