/*
 * Keeps the ConfigScreen passed to setParentScreen so subclasses can hand it to widgets they
 * build. The method is final, so the field is always stored.
 */
package com.welraro.screen.config.setting;

import com.welraro.screen.config.ConfigScreen;

public abstract class ScreenSummonableSettingBuilder implements SettingBuilder {

    protected ConfigScreen configScreen;

    @Override
    public final SettingBuilder setParentScreen(ConfigScreen configScreen) {
        this.configScreen = configScreen;
        return SettingBuilder.super.setParentScreen(configScreen);
    }
}
