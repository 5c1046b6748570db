/*
 * Wraps one clickable widget, built before the builder, as the only widget of a setting row,
 * placed a small fraction of the entry width in from the row's end. The same widget instance is
 * kept and returned on every call to buildSettingWidgets, and its width sets the reserved suffix
 * width.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.component.VolatileConfigSetting;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.List;

import net.minecraft.class_339;

public class PressableSettingBuilder implements SettingBuilder {

    protected final VolatileConfigSetting<?> config;

    private static final float suffixSpace = 0.025f;
    /**
     * Shared across builds, so every row built from this builder holds this one widget and its
     * state.
     */
    protected final class_339 clickable;

    public PressableSettingBuilder(VolatileConfigSetting<?> config, class_339 clickable) {
        this.config = config;
        this.clickable = clickable;
    }

    @Override
    public boolean resetPrefixAlignment() {
        return true;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        return List.of(
                new EntryChild(this.clickable).setXEndOffsetPc(suffixSpace)
        );
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Adds the widget's own width to the two SettingBuilder spacing helpers: the suffixSpace
        // fraction and the small space.
        return clickable.method_25368() + getSpace(entryWidth, suffixSpace) + getSmallSpace(entryWidth);
    }

    @Override
    public VolatileConfigSetting<?> getConfig() {
        return config;
    }
}
