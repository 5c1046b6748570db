/*
 * Declares the settings entry for the statistics command, listing it as uncategorized with a usage
 * hint and one boolean option that defaults to off.
 */
package com.welraro.feature.command;

import com.welraro.feature.Configuration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;

public class StatisticCommandConfiguration extends Configuration {
    public StatisticCommandConfiguration() {
        super("Statistic Command", "/statistics <player name>", ConfigCategories.UNCATEGORIZED);

        addAuthors("Pinecrest42");
    }
    /**
     * Off by default, so component previews stay as they are unless a user turns this on.
     */
    public final Config<Boolean> previewNumber = createConfig("previewNumber", false)
            .setDisplayName("Preview Number")
            .setDescription("Replace the Profession, Dungeon and Raid component preview with their total count");
}
