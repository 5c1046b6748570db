/*
 * Builds the config row for an overlay: a toggle for the overlay's enabled setting and, to its
 * left, an "Edit Overlay" button that opens OverlayManagementScreen for this config.
 * buildSettingWidgets creates both widgets and keeps the button so onReset can later restore its
 * colour. refresh also refreshes the enabled setting's own builder. getTotalSuffixWidth adds the
 * same offsets and widths used to place the two widgets.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.screen.config.OverlayManagementScreen;
import com.welraro.screen.config.widget.SettingToggleWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.util.List;

import net.minecraft.class_2561;

public class OverlaySettingBuilder extends ScreenSummonableSettingBuilder implements SettingBuilder {

    /**
     * The overlay config whose enabled setting drives the toggle and which is handed to the
     * management screen.
     */
    private final OverlayConfig config;

    private static final int toggleWidth = 30;
    /**
     * Fractions of the entry width: suffixSpace is the gap at the row's end, and space is the
     * extra gap between the toggle and the button.
     */
    private static final float suffixSpace = 0.025f;
    private static final float space = 0.005f;
    private static final class_2561 buttonText = class_2561.method_30163("Edit Overlay");
    /**
     * Stays null until buildButton runs, so onReset does nothing before the row is built.
     */
    private TextButtonWidget textButtonWidget;

    public OverlaySettingBuilder(OverlayConfig config) {
        // The cast needs the enabled setting's builder to be a BooleanSettingBuilder; any other
        // builder throws ClassCastException here.
        this.config = config;
        ((BooleanSettingBuilder) config.getEnabledConfig().getSettingBuilder()).setToggleActionPhrase("overlay");
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        // The button's end offset adds the toggle's width and the small gap, so it sits just left
        // of the toggle instead of overlapping it.
        return List.of(
                new EntryChild(buildEnabledToggle()).setXEndOffsetPc(suffixSpace).setFocusOnHover(true),
                new EntryChild(buildButton()).setXEndOffsetPc(suffixSpace+space).setXEndOffset(toggleWidth)
        );
    }

    public SettingToggleWidget buildEnabledToggle() {
        return new SettingToggleWidget(toggleWidth, config.getEnabledConfig());
    }

    public TextButtonWidget buildButton() {
        // Each call replaces the stored button, so onReset only affects the most recently built
        // one.
        textButtonWidget = new TextButtonWidget(
                getButtonWidth(),
                15,
                OverlaySettingBuilder.buttonText,
                13172735,
                ColorInteger.AQUA,
                t -> {
                    // configScreen comes from the superclass and is passed along with this config
                    // to the new screen.
                    McUtils.setScreen(new OverlayManagementScreen(configScreen, this.getConfig()));
                }
        );
        return textButtonWidget;
    }

    @Override
    public void onReset() {
        if (textButtonWidget == null) return;
        textButtonWidget.toMaxColor();
    }

    private int getButtonWidth() {
        // The label's width plus 4 pixels of padding, so the button always fits its text.
        return McUtils.getTextRenderer().method_27525(buttonText) + 4;
    }

    @Override
    public void refresh() {
        super.refresh();
        config.getEnabledConfig().getSettingBuilder().refresh();
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // For a 400-pixel entry the truncated fraction gives about 12, so the suffix is about 12 +
        // 30 + the button width.
        return (int)((suffixSpace+space)*entryWidth) + toggleWidth + getButtonWidth();
    }

    @Override
    public OverlayConfig getConfig() {
        return config;
    }
}
