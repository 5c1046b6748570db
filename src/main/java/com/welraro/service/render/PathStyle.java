package com.welraro.service.render;

import com.welraro.persistent.config.FixedValueConfig;

/**
 * How a registered path is drawn in the world (see {@link PathRegistrationUtils}).
 */
public enum PathStyle implements FixedValueConfig.FixedValueEnum<PathStyle> {
    LINE("Line", "A thin line along the path"),
    TUBE("Tube", "A smoothed tube with bands flowing along the path"),
    DOTS("Dots", "Dots along the path, brighter when near you");

    private final String name;
    private final String description;

    PathStyle(String name, String description) {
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
