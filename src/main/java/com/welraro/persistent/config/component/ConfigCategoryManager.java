/*
 * Keeps an ordered list of config categories and remembers which category was last selected. Only
 * classes in this package can add categories or assign the selection directly, and getCategories
 * returns the live list.
 */
package com.welraro.persistent.config.component;

import com.welraro.core.manager.Manager;

import java.util.ArrayList;
import java.util.List;

public class ConfigCategoryManager extends Manager {
    ConfigCategory lastSelected;

    private final List<ConfigCategory> categories = new ArrayList<>();

    void addCategory(ConfigCategory category) {
        this.categories.add(category);
    }

    public void setRootCategory() {
        // Resets the selection to the catch-all ConfigCategories.ALL rather than to null.
        this.lastSelected = ConfigCategories.ALL;
    }

    public int size() {
        return this.categories.size();
    }

    public ConfigCategory getLastSelected() {
        return this.lastSelected;
    }

    public List<ConfigCategory> getCategories() {
        return this.categories;
    }
}
