/*
 * Keeps a list of JSON elements and shows each one as a clone of a template field, keyed by its
 * index as a string and parented to this list. getField builds such a clone and initializes it
 * from the stored element. When a clone reports a change through markDirty(instance), its key is
 * parsed back to an index and its JSON replaces that slot. The modifiers here edit currentValue in
 * place and then call markDirty, which only forwards to the parent.
 */
package com.welraro.core.persistent.field.list;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.component.ParentData;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.setting.JsonElementDataSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This data field contains a list field of fields.
 * A series of <i>cloned</i> and <i>initialized</i> JSON fields
 * are pooled up into a list field for reading and for modifications.
 */
public class FieldedListDataField<D extends GenericDataField<?>> extends ListDataField<JsonElement> implements ParentData {
    /**
     * Origin JSON field stored as a template
     */
    protected D field;

    public FieldedListDataField(String key, D field) {
        // The default is a new, empty, mutable list, and each element is kept as a JsonElement.
        super(key, new ArrayList<>(), new JsonElementDataSetting());
        this.field = field;
    }

    public FieldedListDataField(String key, D field, DataManager manager) {
        super(key, new ArrayList<>(), new JsonElementDataSetting(), manager);
        this.field = field;
    }

    @Override
    public Map<String, GenericDataField<?>> fields() {
        // No child fields are registered; element fields exist only as the clones that getField
        // builds on request.
        return Map.of();
    }

    /**
     * Converts the field list to a list of initialized and cloned JSON fields.
     */
    public List<D> fieldList() {
        List<D> list = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            // Each call builds new clone objects, so two calls to fieldList never return the same
            // field instances.
            D f = getField(i);
            if (f != null) {
                list.add(f);
            }
        }
        return list;
    }

    private D cloneFieldWithIndex(int index) {
        // The clone's key is the decimal index, so index 3 gives key "3", which
        // markDirty(instance) later parses back to 3.
        D clone = (D) field.clone(String.valueOf(index));
        // Making this list the clone's parent is what lets the clone's edits reach
        // markDirty(instance) below.
        clone.setParent(this);
        return clone;
    }

    public D getField(int index) {
        // An out-of-range index gives null instead of an exception.
        if (index < 0 || index >= size()) {
            return null;
        }
        D clone = cloneFieldWithIndex(index);
        // The stored element is read straight from currentValue, without the copy that get()
        // makes.
        clone.init(currentValue.get(index));
        return clone;
    }

    /**
     * Update the stored value in the field list.
     */
    @Override
    public void markDirty(GenericDataField<?> instance) {
        try {
            // A non-numeric key throws NumberFormatException, which is swallowed, so such an
            // instance is ignored. A key of "2" on a list of size 2 fails the range check and is
            // ignored too.
            int index = Integer.parseInt(instance.getKey());
            if (index > -1 && index < size()) {
                currentValue.set(index, instance.toJsonElement());
                markDirty();
            }
        } catch (NumberFormatException ignore) {}
    }

    @Override
    public <F extends GenericDataField<?>> F addField(F field) {
        // Elements are added as JSON through add, never as child fields.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void markDirty() {
        // No dirty state is kept here; the change is only passed up to the parent.
        markDirtyParent();
    }

    // Override all modifiers

    @Override
    public final boolean isEmpty() {
        // Reads currentValue directly and avoids the copy made by get().
        return currentValue.isEmpty();
    }

    @Override
    public List<JsonElement> get() {
        return super.get();
    }

    public void add(D field) {
        // Serializes the field, then uses the inherited add, which copies the list, appends, and
        // stores it with set(List).
        add(field.toJsonElement());
    }

    public void remove(D field) {
        remove(field.toJsonElement());
    }

    @Override
    public void remove(JsonElement element) {
        // indexOf compares with JsonElement equality and finds only the first match. A missing
        // element gives -1, which remove(int) ignores.
        int i = get().indexOf(element);
        remove(i);
    }

    @Override
    public void remove(int index) {
        // Unlike the inherited version, an index that is out of range is silently ignored.
        if (index > -1 && index < size()) {
            currentValue.remove(index);
            markDirty();
        }
    }

    public void set(int index, D field) {
        set(index, field.toJsonElement());
    }

    @Override
    public void set(int index, JsonElement element) {
        if (index > -1 && index < size()) {
            currentValue.set(index, element);
            markDirty();
        }
    }

    @Override
    public void toDefault() {
        // Copies defaultValue, so later in-place edits never change the default list.
        currentValue = new ArrayList<>(defaultValue);
        markDirty();
    }

    @Override
    public FieldedListDataField<D> clone() {
        // The clone gets its own template and its own list. The JsonElement objects inside the
        // list are still shared with the original.
        FieldedListDataField<D> clone = (FieldedListDataField<D>) super.clone();
        clone.field = (D) field.clone();
        clone.currentValue = new ArrayList<>(currentValue);
        return clone;
    }
}
