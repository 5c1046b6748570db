/*
 * Shows a FixedValueWidget for a fixed-value config at the end of the entry and forwards refreshes
 * to it. Each buildSettingWidgets call creates a new widget and keeps it. refresh therefore
 * reaches only the most recently built widget, and does nothing before the first build.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.screen.config.widget.FixedValueWidget;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.List;

public class FixedValueSettingBuilder implements SettingBuilder {
    private final FixedValueConfig<?> config;
    private float suffixSpace = 0.025f;

    private FixedValueWidget widget;

    public FixedValueSettingBuilder(FixedValueConfig<?> config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        widget = new FixedValueWidget(config);
        return List.of(
                new EntryChild(widget)
                        .setXEndOffsetPc(suffixSpace)
        );
    }

    @Override
    public void refresh() {
        SettingBuilder.super.refresh();
        if (widget == null) {
            return;
        }
        widget.refresh();
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Reserves a fixed 100 pixels for the widget plus the fractional end offset, which
        // setSuffixSpace can change.
        return getSpace(entryWidth, suffixSpace) + 100;
    }

    @Override
    public FixedValueConfig<?> getConfig() {
        return config;
    }

    public FixedValueSettingBuilder setSuffixSpace(float suffixSpace) {
        this.suffixSpace = suffixSpace;
        return this;
    }
}
