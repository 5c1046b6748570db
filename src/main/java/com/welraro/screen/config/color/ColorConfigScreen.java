/*
 * Builds a color picker screen whose working color is held by the preview widget as ARGB. A
 * saturation/value box, a hue slider and an alpha slider are stacked in a centered column, with a
 * row under them holding the preview, a hex text field, an apply button and a reset button. Hue
 * and saturation/value changes rebuild the preview's RGB from the box, alpha changes replace only
 * its top byte, and the apply button parses the hex field into it. This class writes to the config
 * only in save, which runs when the screen closes.
 */
package com.welraro.screen.config.color;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.ColorConfig;
import com.welraro.screen.BaseScreen;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.widget.ResetButtonWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.text.ColorUtils;

import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

public class ColorConfigScreen extends BaseScreen {

    private final ColorConfig config;
    private AlphaSlider alphaSlider;
    private HueSlider hueSlider;
    private SVGradientBox svBox;
    private ColorPreviewWidget preview;
    private class_342 hexField;

    public ColorConfigScreen(ConfigScreen parent, ColorConfig config) {
        super(parent);
        this.config = config;
    }

    @Override
    protected void method_25426() {
        int screenWidth = this.field_22789;
        int screenHeight = this.field_22790;

        // Example: on a 400×300 screen the box is 80 px square at (160, 60), the hue slider sits
        // at y 150, the alpha slider at y 172 and the preview row at y 194.
        int squareSize = (int) (screenWidth * 0.2);
        int centerX = screenWidth / 2;

        int startX = centerX - squareSize / 2;
        int startY = (int) (screenHeight * 0.2);
        int spacing = 10;
        int sliderHeight = 12;

        // Saturation / Value box (drawn in SVGradientBox itself)
        this.svBox = new SVGradientBox(
                startX, startY,
                squareSize, squareSize,
                this::onSVChanged
        );
        this.method_37063(this.svBox);

        // Hue slider
        this.hueSlider = new HueSlider(
                startX, startY + squareSize + spacing,
                squareSize, sliderHeight,
                this::onHueChanged
        );
        this.method_37063(this.hueSlider);

        // Alpha slider
        this.alphaSlider = new AlphaSlider(
                startX, startY + squareSize + spacing * 2 + sliderHeight,
                squareSize, sliderHeight,
                alpha -> updateAlphaOnly()
        );
        this.method_37063(this.alphaSlider);


        // Preview, HEX FIELD, UPDATE, RESET
        int previewRowY = startY + squareSize + spacing * 3 + sliderHeight * 2;
        int previewSize = 20;
        // The text field is sized to fit "#000000" plus one extra character, with 10 px of
        // padding.
        int textFieldWidth = this.field_22793.method_1727("#000000_") + 10;
        class_2561 updateText = class_2561.method_30163("✔");
        int updateButtonWidth = this.field_22793.method_27525(updateText) + 2;
        int resetButtonWidth = 12;
        // The four row items and the three gaps between them are summed, so the row can be
        // centered on centerX.
        int totalLineWidth = previewSize + spacing + textFieldWidth + spacing + updateButtonWidth + spacing + resetButtonWidth;
        int previewRowStartX = centerX - totalLineWidth / 2;
        int previewRowEndX = centerX + totalLineWidth / 2;


        // Small preview widget
        this.preview = new ColorPreviewWidget(
                previewRowStartX, previewRowY, previewSize, previewSize,
                config.getColor()
        );
        this.method_37063(this.preview);

        // Hex field
        this.hexField = new class_342(
                this.field_22793,
                previewRowStartX + previewSize + spacing, previewRowY,
                textFieldWidth, previewSize,
                net.minecraft.class_2561.method_43470("")
        );
        this.hexField.method_1888(true);
        this.method_37063(this.hexField);

        // Apply hex button
        TextButtonWidget updateButton = new TextButtonWidget(updateButtonWidth, previewSize, updateText, ColorInteger.WHITE, ColorInteger.GREEN,
                b -> applyHexColor());
        // The button's x is past the preview, the first gap, the text field and the second gap.
        updateButton.method_48229(previewRowStartX + previewSize + textFieldWidth + spacing * 2, previewRowY);
        updateButton.method_47400(class_7919.method_47407(class_2561.method_30163("Apply hex")));
        this.method_37063(updateButton);

        ResetButtonWidget resetButton = new ResetButtonWidget(config, resetButtonWidth, previewSize,
                b -> initializeWidgetsColor());
        resetButton.method_48229(previewRowEndX - resetButtonWidth, previewRowY);
        this.method_37063(resetButton);


        // Done button
        this.method_37063(
                class_4185.method_46430(net.minecraft.class_2561.method_43470("Done"), button -> this.method_25419())
                        .method_46433(centerX - 75, screenHeight - 25)
                        .method_46431()
        );

        // This must run after all the widgets above exist, because initializeWidgetsColor writes
        // into each of them.
        initializeWidgetsColor();
    }

    private void initializeWidgetsColor() {
        int color = config.getColor();  // ARGB
        // The result is indexed as hue [0], saturation [1] and value [2].
        float[] hsv = ColorUtils.toHSV(color);
        // Set hue slider
        this.hueSlider.setHue(hsv[0]);

        // Set SV box
        this.svBox.setHue(hsv[0]);
        this.svBox.setSaturation(hsv[1]);
        this.svBox.setValue(hsv[2]);

        // Set alpha slider
        this.alphaSlider.setColorAlpha((color >> 24) & 0xFF);

        // Set preview
        this.preview.setColor(color);

        // Hex field
        this.hexField.method_1852(String.format("#%06X", color & 0xFFFFFF));
    }

    private void onHueChanged(float hue) {
        // The box must get the new hue before updateColorFromHSV reads its color back.
        this.svBox.setHue(hue);
        updateColorFromHSV();
    }

    private void onSVChanged(Float[] sv) {
        // The array is not used; the color is read back from svBox.
        updateColorFromHSV();
    }

    private void updateColorFromHSV() {
        // The box's own alpha bits are dropped, and alpha always comes from the slider.
        int rgb = this.svBox.getColorARGB() & 0xFFFFFF;
        int argb = (this.alphaSlider.getColorAlpha() << 24) | rgb;

        this.preview.setColor(argb);
        this.hexField.method_1852(String.format("#%06X", rgb));
    }

    private void updateAlphaOnly() {
        // Only alpha changes here: the preview's RGB is kept and the hex field, which shows RGB
        // only, stays as it is.
        int rgb = this.preview.getColor() & 0xFFFFFF;
        int argb = (this.alphaSlider.getColorAlpha() << 24) | rgb;
        this.preview.setColor(argb);
    }

    private void applyHexColor() {
        // Every "#" is removed and surrounding spaces are trimmed, so "#FF8000" becomes FF8000 and
        // is then parsed as 0xFF8000.
        String text = this.hexField.method_1882().replace("#", "").trim();
        try {
            int rgb = Integer.parseInt(text, 16);
            int argb = (this.alphaSlider.getColorAlpha() << 24) | rgb;

            // Update visuals
            this.preview.setColor(argb);

            // Set widgets
            float[] hsv = ColorUtils.toHSV(rgb);
            this.hueSlider.setHue(hsv[0]);
            this.svBox.setHue(hsv[0]);
            this.svBox.setSaturation(hsv[1]);
            this.svBox.setValue(hsv[2]);

        } catch (NumberFormatException ignored) {
            // Reset hex field to the last valid color
            int fallbackRGB = this.preview.getColor() & 0xFFFFFF;
            this.hexField.method_1852(String.format("#%06X", fallbackRGB));
        }
    }


    private void save() {
        // The preview's ARGB is split into its RGB and alpha parts for the config.
        this.config.setRGB(this.preview.getColor() & 0xFFFFFF);
        this.config.setAlpha((this.preview.getColor() >> 24) & 0xFF);
    }

    @Override
    public void method_25419() {
        // Saving happens before the parent close logic runs, and the Done button reaches this
        // method as well.
        this.save();
        super.method_25419();
    }
}
