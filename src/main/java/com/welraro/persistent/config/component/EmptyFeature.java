/*
 * Feature subclass with no behaviour of its own; each constructor only forwards its arguments to
 * Feature. The shortest constructor passes a null category, and the longest also forwards the reg
 * flag.
 */
package com.welraro.persistent.config.component;

import com.welraro.feature.Feature;

public class EmptyFeature extends Feature {
    public EmptyFeature(String displayName, String description, boolean defaultEnabled) {
        // A null category here means the feature is created without an explicit category.
        this(displayName, description, defaultEnabled, null);
    }

    public EmptyFeature(String displayName, String description, boolean defaultEnabled, ConfigCategory optionalCategory) {
        super(displayName, description, defaultEnabled, optionalCategory);
    }

    public EmptyFeature(String displayName, String description, boolean defaultEnabled, ConfigCategory optionalCategory, boolean reg) {
        super(displayName, description, defaultEnabled, optionalCategory, reg);
    }
}
