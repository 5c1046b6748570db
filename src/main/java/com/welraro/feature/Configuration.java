/*
 * Defines a Feature subclass whose constructors only forward to Feature, either under a parent
 * Feature or in a ConfigCategory; the category-based constructors always pass the fixed flags true
 * and false.
 */
package com.welraro.feature;

import com.welraro.persistent.config.component.ConfigCategory;
import com.welraro.util.text.render.AbstractRenderNode;

/**
 * Acts as a category for a series of features and sub-features
 */
public class Configuration extends Feature {

    public Configuration(String displayName, String description, Feature parent) {
        super(displayName, description, parent);
    }

    public Configuration(String displayName, String description, ConfigCategory category) {
        // The cast selects the icon overload, since a bare null would match both four-argument
        // constructors and fail to compile as ambiguous.
        this((AbstractRenderNode<?>) null, displayName, description, category);
    }

    protected Configuration(AbstractRenderNode<?> icon, String displayName, String description, ConfigCategory category) {
        super(icon, displayName, description, true, category, false);
    }

    protected Configuration(String id, String displayName, String description, ConfigCategory category) {
        // Like the icon constructor, but passes an explicit id and a null icon.
        super(null, id, displayName, description, true, category, false);
    }
}
