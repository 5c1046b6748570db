/*
 * Supplies no config and no widgets, for entries that need a builder but show no controls.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.component.ConfigSetting;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.List;

public class EmptySettingBuilder implements SettingBuilder {
    @Override
    public ConfigSetting<?> getConfig() {
        return null;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        return List.of();
    }
}
