/*
 * Builds two color buttons for a config that holds a maximum and a minimum color. When clicked,
 * each button opens a ColorConfigScreen for its own sub-config, with configScreen passed along.
 * Both buttons are 20 by 20 pixels, and each carries a fixed tooltip naming which color it edits.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.DoubleColorConfig;
import com.welraro.screen.config.color.ColorConfigScreen;
import com.welraro.screen.config.widget.ColorWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_7919;

public class DoubleColorSettingBuilder extends ScreenSummonableSettingBuilder {
    private final DoubleColorConfig config;

    private final float suffixSpace = 0.035f;
    private final int buttonsSpace = 10;
    private final int colorButtonLength = 20;

    public DoubleColorSettingBuilder(DoubleColorConfig config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        // The maximum button sits at the 0.035 end offset. The minimum button adds a further
        // 30-pixel end offset (a 20-pixel button plus a 10-pixel gap), so it is drawn to the left
        // of the maximum button.
        return List.of(
                new EntryChild(buildMaxColorButton())
                        .setXEndOffsetPc(suffixSpace)
                        .setFocusOnHover(true),
                new EntryChild(buildMinColorButton())
                        .setXEndOffsetPc(suffixSpace).setXEndOffset(colorButtonLength + buttonsSpace)
                        .setFocusOnHover(true)
        );
    }

    private ColorWidget buildMinColorButton() {
        ColorWidget cw = new ColorWidget(config.getMinColorConfig(), colorButtonLength, colorButtonLength,
                button -> McUtils.setScreen(new ColorConfigScreen(configScreen, config.getMinColorConfig())));
        cw.method_47400(class_7919.method_47407(class_2561.method_30163("Edit Minimum Color")));
        return cw;
    }

    private ColorWidget buildMaxColorButton() {
        ColorWidget cw = new ColorWidget(config.getMaxColorConfig(), colorButtonLength, colorButtonLength,
                button -> McUtils.setScreen(new ColorConfigScreen(configScreen, config.getMaxColorConfig())));
        cw.method_47400(class_7919.method_47407(class_2561.method_30163("Edit Maximum Color")));
        return cw;
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Example: 2 * 20 + 10 = 50 pixels for the two buttons and the gap between them, before
        // the fractional end offset and the small gap are added.
        return 2 * colorButtonLength + buttonsSpace + getSpace(entryWidth, suffixSpace) + getSmallSpace(entryWidth);
    }

    @Override
    public DoubleColorConfig getConfig() {
        return config;
    }
}
