/*
 * Configuration entry with an empty description. Its only content is a button that opens the
 * leaderboard screen.
 */
package com.welraro.feature.legacy;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Configuration;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.screen.leaderboard.VisionLeaderboardScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;

import net.minecraft.class_2561;

public class WelraroLeaderboardsFeature extends Configuration {
    public WelraroLeaderboardsFeature() {
        super(
                "Welraro Leaderboards",
                "",
                ConfigCategories.UNCATEGORIZED
        );

        addAuthors("FeatureAuthor");

        // The first colour blends red and white halfway, and ColorInteger.RAID is passed as the
        // second colour. Each click builds a new VisionLeaderboardScreen and sets it as the
        // current screen.
        createTextButton(
                class_2561.method_30163("Open Menu"),
                ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.WHITE, 0.5), ColorInteger.RAID,
                button -> McUtils.setScreen(new VisionLeaderboardScreen())
        ).setDisplayName("Welraro Leaderboards Menu");
    }
}
