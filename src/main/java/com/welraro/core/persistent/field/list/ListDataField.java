/*
 * A field whose value is a list of E; the element's setting is wrapped in a ListDataSetting. get
 * returns a new ArrayList copy. Each modifier edits that copy and stores it through set(List), so
 * the stored list is replaced and never edited in place.
 */
package com.welraro.core.persistent.field.list;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.setting.DataSetting;
import com.welraro.core.persistent.setting.DataSettings;
import com.welraro.core.persistent.setting.ListDataSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * List field.
 * Copies the list on all modifications to prevent accidental modifications.
 */
public class ListDataField<E> extends GenericDataField<List<E>> {
    public ListDataField(String key, Class<E> elementClass) {
        // List.of() is immutable, which works because every modifier copies before it writes.
        this(key, List.of(), elementClass);
    }

    public ListDataField(String key, List<E> defaultValue, Class<E> elementClass) {
        // DataSettings picks the element setting from the element class.
        super(key, defaultValue, new ListDataSetting(DataSettings.getSettingFromClass(elementClass)));
    }

    public ListDataField(String key, List<E> defaultValue, DataSetting<E> elementSetting) {
        super(key, defaultValue, new ListDataSetting(elementSetting));
    }

    public ListDataField(String key, List<E> defaultValue, Class<E> elementClass, DataManager manager) {
        super(key, defaultValue, new ListDataSetting(DataSettings.getSettingFromClass(elementClass)), manager);
    }

    public ListDataField(String key, List<E> defaultValue, DataSetting<E> elementSetting, DataManager manager) {
        super(key, defaultValue, new ListDataSetting(elementSetting), manager);
    }

    @Override
    public boolean isEmpty() {
        // Checks the stored list directly, without copying it.
        return super.get().isEmpty();
    }

    @Override
    public List<E> get() {
        return new ArrayList<>(super.get());  // For field safety, return a copy
    }

    public void add(E element) {
        // The new list is handed to the inherited set(List).
        List<E> copy = get();
        copy.add(element);
        set(copy);
    }

    public void remove(E element) {
        List<E> copy = get();
        // Removes only the first equal element. If the element is absent the list is unchanged,
        // but set is still called.
        copy.remove(element);
        set(copy);
    }

    /**
     * With E = Integer, remove(3) binds to this overload and removes index 3, not the value 3. A
     * bad index throws IndexOutOfBoundsException.
     */
    public void remove(int index) {
        List<E> copy = get();
        copy.remove(index);
        set(copy);
    }

    /**
     * Update an element by index.
     */
    public void set(int index, E element) {
        List<E> copy = get();
        // Throws IndexOutOfBoundsException when the index is outside 0..size()-1.
        copy.set(index, element);
        set(copy);
    }

    public int size() {
        // Copies the whole list just to count it.
        return get().size();
    }

    @Override
    public ListDataField<E> clone() {
        return (ListDataField<E>) super.clone();
    }
}
