/*
 * Declares a global string-list config, empty by default, keyed "lbTypeFavoriteList".
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.setting.StringDataSetting;

import java.util.List;

public class NonFeatureConfig {

    public static final ListConfig<String> lbTypeFavoriteList = new ListConfig<>(
            "lbTypeFavoriteList", List.of(), new StringDataSetting()
    ).global();
}
