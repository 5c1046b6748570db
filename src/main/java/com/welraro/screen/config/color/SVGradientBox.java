/*
 * Draws a colour-picker box for the current hue, with saturation rising from left to right and
 * value falling from top to bottom, plus a small square marking the current pick. Clicks and drags
 * turn the pointer position into clamped saturation and value and pass both to the listener. The
 * hue changes only through setHue, which returns the box so calls can be chained.
 */
package com.welraro.screen.config.color;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.ColorUtils;

import java.util.function.Consumer;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_6382;

public class SVGradientBox extends class_339 {

    private float hue = 240f; // 0–360, we set blue by default
    private float saturation = 1f; // 0–1
    private float value = 1f; // 0–1
    private final Consumer<Float[]> onChange;

    public SVGradientBox(int x, int y, int width, int height, Consumer<Float[]> listener) {
        super(x, y, width, height, class_2561.method_43470(""));
        this.onChange = listener;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // 1. Draw the saturation-value box
        for (int i = 0; i < this.field_22758; i++) {
            // Saturation grows with the column index, so with width 100 column 50 gets 0.5 and the
            // last column reaches 0.99 rather than 1.
            float s = (float) i / this.field_22758;
            // OR-ing in 0xFF000000 makes each column fully opaque.
            int topColor = ColorUtils.hsvToRgb(hue, s, 1f) | 0xFF000000;
            int bottomColor = ColorUtils.hsvToRgb(hue, s, 0f) | 0xFF000000;
            context.method_25296(this.method_46426() + i, this.method_46427(), this.method_46426() + i + 1, this.method_46427() + this.field_22759, topColor, bottomColor);
        }

        // 2. Draw the square selector
        int selX = this.method_46426() + (int)(saturation * this.field_22758);
        // Value is inverted so that value 1 sits on the top edge; value 0.25 with height 80 puts
        // the marker 60 pixels down.
        int selY = this.method_46427() + (int)((1f - value) * this.field_22759);
        // Pick a color that contrasts with the sampled pixel
        int sampledRGB = ColorUtils.hsvToRgb(hue, saturation, value); // 0xRRGGBB
        int r = (sampledRGB >> 16) & 0xFF;
        int g = (sampledRGB >> 8) & 0xFF;
        int b = sampledRGB & 0xFF;

        // Calculate perceived luminance (0–255) and convert it to 0–1
        double brightness = (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;
        int contrastColor = ColorUtils.colorGradient(ColorInteger.WHITE, ColorInteger.BLACK, brightness);
        // The offset of 2 with a size of 4 centres the marker on the picked point.
        context.method_73198(selX - 2, selY - 2, 4, 4, 0xFF000000 | contrastColor);
    }

    @Override
    public void method_25348(class_11909 mouseButtonEvent, boolean doubleClick) {
        updateFromMouse(mouseButtonEvent.comp_4798(), mouseButtonEvent.comp_4799());
    }

    @Override
    protected void method_25349(class_11909 mouseButtonEvent, double dragX, double dragY) {
        updateFromMouse(mouseButtonEvent.comp_4798(), mouseButtonEvent.comp_4799());
    }

    @Override
    protected void method_47399(class_6382 builder) {

    }

    private void updateFromMouse(double mouseX, double mouseY) {
        // Clamping pins drags outside the box to its nearest edge.
        saturation = class_3532.method_15363((float) ((mouseX - this.method_46426()) / this.field_22758), 0f, 1f);
        value = 1f - class_3532.method_15363((float) ((mouseY - this.method_46427()) / this.field_22759), 0f, 1f);
        // A new two-element array of saturation then value is sent on every click or drag.
        this.onChange.accept(new Float[]{saturation, value});
    }

    // Getters / setters
    public int getColorARGB() {
        return ColorUtils.hsvToRgb(hue, saturation, value) | 0xFF000000;
    }
    /**
     * Neither setter calls the listener.
     */
    public void setSaturation(float s) {
        this.saturation = class_3532.method_15363(s, 0f, 1f);
    }

    public void setValue(float v) {
        this.value = class_3532.method_15363(v, 0f, 1f);
    }

    public SVGradientBox setHue(float hue) {
        // Hue is stored without clamping.
        this.hue = hue;
        return this;
    }
}
