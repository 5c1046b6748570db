/*
 * Builds a numeric setting row of three widgets: a subtract button, a text field that shows the
 * config's current value, and an add button, placed from the row's right end toward the left.
 * Subclasses supply add, subtract and update, which change the config. Each edit path then calls
 * refresh, which rewrites the field from the config, and maxColor, which starts a colour flash.
 * renderTitle calls updateColor every frame to fade the field from that flash back to white.
 * buildSettingWidgets must run before refresh or rendering, because both use the textWidget it
 * creates.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.Config;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;

public abstract class NumberSettingBuilder implements SettingBuilder {
    protected final Config<?> config;
    /**
     * Step size, set at construction or by setDelta, for the subclasses' add and subtract.
     */
    protected double delta;
    private final int textSpace = 50;
    private float suffixSpace = 0.015f;
    private final int buttonSide = 15;
    /**
     * Assigned by buildTextWidget; refresh, the unfocus handler and updateColor all write to this
     * instance.
     */
    protected TextFieldWidget textWidget;

    // From -20 to 20
    private float colorDelta = 0f;
    /**
     * Length of a flash in ticks: colorDelta starts at plus or minus this value and moves toward
     * zero by tickDelta on each rendered frame.
     */
    private final static float transitionTick = 20f;
    private final static int defaultAddColor = ColorInteger.LIGHT_GREEN;
    private final static int defaultSubtractColor = ColorInteger.LIGHT_RED;
    private final static int addColor = ColorInteger.PURE_GREEN;
    private final static int subtractColor = ColorInteger.PURE_RED;

    protected NumberSettingBuilder(Config<?> config, double delta) {
        this.config = config;
        this.delta = delta;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        return List.of(buildAddButton(), buildSubtractButton(), buildTextWidget());
    }

    @Override
    public void refresh() {
        SettingBuilder.super.refresh();
        // Passes the config's current string to the field, so the field always reflects the stored
        // value after an edit.
        this.textWidget.method_1852(getNumberText().getString());
    }

    @Override
    public void onReset() {
        // A reset always shows the red subtract flash.
        this.maxColor(false);
    }

    public void maxColor(boolean positive) {
        // The sign selects the add or subtract colour pair, and the magnitude is the flash time
        // left.
        colorDelta = positive ? transitionTick : -transitionTick;
    }

    protected EntryChild buildAddButton() {
        return new EntryChild(new TextButtonWidget(
                buttonSide,
                buttonSide,
                class_2561.method_30163("+"),
                defaultAddColor,
                addColor,
                t -> {
                    // The flash starts before the value changes and refresh runs, so the next
                    // rendered frame already uses the new colour.
                    this.maxColor(true);
                    this.add();
                    this.refresh();
                }
        )).setXEndOffsetPc(suffixSpace);
    }

    protected EntryChild buildSubtractButton() {
        // Offset by textSpace + buttonSide = 65 from the end, which puts it left of both the text
        // field and the add button.
        return new EntryChild(new TextButtonWidget(
                buttonSide,
                buttonSide,
                class_2561.method_30163("-"),
                defaultSubtractColor,
                subtractColor,
                t -> {
                    this.maxColor(false);
                    this.subtract();
                    this.refresh();
                }
        )).setXEndOffsetPc(suffixSpace).setXEndOffset(textSpace+buttonSide);
    }

    protected EntryChild buildTextWidget() {
        // Offset by buttonSide (15) in buildTextWidget's return, so the field sits between the add
        // button at offset 0 and the subtract button at 65.
        this.textWidget = new TextFieldWidget(
                McUtils.getTextRenderer(),
                textSpace,
                9,
                getNumberText()
        );
        this.textWidget.setOnUnfocus(w -> {
            // The text is captured before update runs, because update may change the field.
            String text = w.method_1882();
            this.update(w);
            // With an integer config, typing "5" gives "5" equals "5" and a green flash. Typing
            // "05" that stores 5 fails the match and flashes red, as does any input that leaves
            // the config's string different from the text. The comparison must come before
            // refresh, which overwrites the field.
            boolean success = text.equals(getNumberText().getString());
            this.refresh();
            this.maxColor(success);
        });

        return new EntryChild(this.textWidget).setXEndOffsetPc(suffixSpace).setXEndOffset(buttonSide).setFocusableOnClick(true);
    }

    protected class_2561 getNumberText() {
        // Uses the value's toString, so the format shown in the field matches the one the unfocus
        // handler compares against.
        return class_2561.method_43470(config.get().toString());
    }
    protected abstract void add();
    protected abstract void subtract();
    protected abstract void update(TextFieldWidget t);

    @Override
    public void renderTitle(class_332 context, int x, int y, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta, boolean selected) {
        SettingBuilder.super.renderTitle(context, x, y, entryWidth, entryHeight, mouseX, mouseY, hovered, tickDelta, selected);
        // Advances the flash once per title render, so the fade speed follows the frame's
        // tickDelta.
        this.updateColor(tickDelta);
    }

    public void updateColor(float tickDelta) {
        int color = ColorInteger.WHITE;

        if (colorDelta != 0f) {
            if (colorDelta > 0f) {
                // For example, colorDelta = 20 gives fraction 20 / 20 = 1.0. After a frame with
                // tickDelta 0.5 it becomes 19.5, giving fraction 0.975.
                color = ColorUtils.colorGradient(defaultAddColor, addColor, colorDelta/transitionTick);
                // Clamping at zero stops the fade from crossing into the subtract branch. At zero
                // the colour stays white.
                this.colorDelta = Math.max(0f, colorDelta-tickDelta);
            } else {
                // Dividing by -20 makes the fraction positive: colorDelta = -10 gives 0.5.
                color = ColorUtils.colorGradient(defaultSubtractColor, subtractColor, colorDelta/(-transitionTick));
                this.colorDelta = Math.min(0f, colorDelta+tickDelta);
            }
        }

        this.textWidget.method_1868(ColorUtils.fullAlpha(color));
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // For example, entryWidth 400 gives (int)(0.015 × 400) = 6, plus 15 × 2, plus 50, for 86
        // pixels.
        return (int)(suffixSpace*entryWidth) + buttonSide*2 + textSpace;
    }
    @Override
    public Config<?> getConfig() {
        return config;
    }

    public NumberSettingBuilder setDelta(double delta) {
        this.delta = delta;
        return this;
    }
    public NumberSettingBuilder setSuffixSpace(float suffixSpace) {
        this.suffixSpace = suffixSpace;
        return this;
    }
}
