/*
 * Supplies Mod Menu's config screen factory; the constructor reference passes Mod Menu's argument
 * unchanged to ConfigScreen's constructor.
 */
package com.welraro.core.compat.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.welraro.screen.config.ConfigScreen;

public class ModMenuConfig implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ConfigScreen::new;
    }
}
