/*
 * Exposes a list-valued config entry by wrapping a ListDataField that is registered with
 * CONFIG_MANAGER under the same key. Adding and removing go straight to the field, while replacing
 * an element reads the list, changes it and writes it back.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.list.ListDataField;
import com.welraro.core.persistent.setting.DataSetting;
import com.welraro.core.persistent.setting.DataSettings;

import java.util.List;

public class ListConfig<T> extends GenericConfig<List<T>, ListDataField<T>, ListConfig<T>> {


    /**
     * The per-element setting is looked up from the element class.
     */
    public ListConfig(String key, List<T> defaultValue, Class<T> classType) {
        super(key, new ListDataField<>(key, defaultValue, DataSettings.getSettingFromClass(classType), CONFIG_MANAGER));
    }

    public ListConfig(String key, List<T> defaultValue, DataSetting<T> settings) {
        super(key, new ListDataField<>(key, defaultValue, settings, CONFIG_MANAGER));
    }

    public void add(T element) {
        data.add(element);
    }

    public void set(int index, T element) {
        List<T> copy = data.get();
        // An index at or past the end is ignored, so index 3 on a three-element list changes
        // nothing.
        if (copy.size() <= index) return;
        copy.set(index, element);
        // The changed list is passed back through the field's set.
        data.set(copy);
    }

    public void remove(T element) {
        data.remove(element);
    }

    public void remove(int index) {
        data.remove(index);
    }
}
