/*
 * Builds one square color button for a single color config and places it at the end of the entry.
 * Its end offset is a 0.035 fraction of the entry width. The button receives configScreen from the
 * parent builder. getTotalSuffixWidth reserves the 20-pixel side, that offset and the small gap.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.screen.config.widget.ColorWidget;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.List;

public class ColorSettingBuilder extends ScreenSummonableSettingBuilder {
    private final ColorConfigImpl config;

    private final float suffixSpace = 0.035f;
    private final int colorButtonSide = 20;

    public ColorSettingBuilder(ColorConfigImpl config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        return List.of(
                new EntryChild(buildColorButton())
                        .setXEndOffsetPc(suffixSpace)
                        .setFocusOnHover(true)
        );
    }

    private ColorWidget buildColorButton() {
        return new ColorWidget(config, colorButtonSide, configScreen);
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        return colorButtonSide + getSpace(entryWidth, suffixSpace) + getSmallSpace(entryWidth);
    }

    @Override
    public ColorConfigImpl getConfig() {
        return config;
    }
}
