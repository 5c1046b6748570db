/*
 * Holds one fixed-choice setting, in the uncategorized category, that picks how the ability tree
 * is shown. Other code reads it statically through getDisplayStyle.
 */
package com.welraro.feature.legacy;

import com.welraro.feature.Configuration;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.component.ConfigCategories;

@Deprecated
public class AbilityTreeCommandConfiguration extends Configuration {
    public AbilityTreeCommandConfiguration() {
        super(
                "Ability Tree Command",
                "Ability Tree can be displayed by clicking on level badge of Raid Info & Statistic command " +
                "and Skill Point component of Statistic command",
                ConfigCategories.UNCATEGORIZED
        );

        addAuthors("FeatureAuthor");
    }

    /**
     * Stored under the key displayStyle with SCREEN as the default, and limited to the
     * DisplayStyle constants.
     */
    private final FixedValueConfig<DisplayStyle> displayStyle = createFixedValueConfig("displayStyle", DisplayStyle.SCREEN)
            .setDisplayName("Display Style")
            .setDescription("Displaying style of ability tree");

    /**
     * Reads the value through the instance that getInstance returns, so each call gives the
     * current setting rather than a copy made earlier.
     */
    public static DisplayStyle getDisplayStyle() {
        return getInstance(AbilityTreeCommandConfiguration.class).displayStyle.get();
    }

    /**
     * The private name field holds the display label returned by getName. Enum.name() is separate
     * and still gives PAGE, FULL or SCREEN, which are the identifiers to match in code.
     */
    public enum DisplayStyle implements FixedValueConfig.FixedValueEnum<DisplayStyle> {
        PAGE("Chat: Pages", "Prints tree pages in chat"),
        FULL("Chat: Full", "Prints full tree in chat"),
        SCREEN("GUI", "Opens a GUI");

        private final String name;
        private final String description;

        DisplayStyle(String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }
}
