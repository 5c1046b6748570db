/*
 * Owner of keyed data fields: implementers supply the backing map and dirty handling, and the
 * default methods keep each field's parent link in step with that map.
 */
package com.welraro.core.persistent.component;

import com.welraro.core.persistent.field.GenericDataField;

import java.util.Map;

public interface ParentData {

    Map<String, GenericDataField<?>> fields();

    boolean isInitialized();

    /**
     * Rejects a field bound to another parent or a key already present before touching the map, so
     * a failed add leaves both the map and the field unchanged.
     */
    default <F extends GenericDataField<?>> F addField(F field) {
        field.checkBound();
        Map<String, GenericDataField<?>> fields = fields();
        if (fields.containsKey(field.getKey())) {
            throw new IllegalArgumentException("Duplicated key");
        }
        fields.put(field.getKey(), field);
        field.setParent(this);
        return field;
    }

    default GenericDataField<?> removeField(String key) {
        GenericDataField<?> field = fields().remove(key);
        if (field != null) {
            field.setParent(null);
        }
        return field;
    }

    default GenericDataField<?> removeField(GenericDataField<?> f) {
        return removeField(f.getKey());
    }

    void markDirty();

    /**
     * The default ignores which field changed; implementers may override it to track single
     * fields.
     */
    default void markDirty(GenericDataField<?> field) {
        markDirty();
    }

}
