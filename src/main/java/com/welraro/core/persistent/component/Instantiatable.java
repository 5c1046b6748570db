/*
 * Holds parent data whose fields are instantiated from a root field rather than added directly,
 * with instances in a string-keyed map. Each lookup by a typed key converts it with
 * convertInstanceKey and delegates to the string version. Merging applies a function to each pair
 * of matching instances.
 */
package com.welraro.core.persistent.component;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;

import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

public interface Instantiatable<K, I> extends ParentData {
    @Override
    default <F extends GenericDataField<?>> F addField(F field) {
        // Always throws, so callers reaching this interface through ParentData must use
        // instantiateField instead.
        throw new UnsupportedOperationException("This method is not supported for " + this.getClass().getCanonicalName() + ", use instantiateField() instead!");
    }

    <T, F extends GenericDataField<T>> InstantiatedDataField<?, F> instantiateField(F root);

    default <D extends GenericDataField<?>> Optional<D> getField(K key, D rootField) {
        return getField(convertInstanceKey(key), rootField);
    }

    <D extends GenericDataField<?>> Optional<D> getField(String key, D rootField);

    /**
     * Overriding this changes the key format for every typed lookup and check.
     */
    default String convertInstanceKey(K key) {
        return KeyConverter.convert(key);
    }

    Map<String, I> instances();

    default I getInstance(K key) {
        return getInstanceStr(convertInstanceKey(key));
    }

    default I getInstanceStr(String key) {
        return instances().get(key);
    }

    default boolean hasInstance(K key) {
        return hasInstanceStr(convertInstanceKey(key));
    }

    default boolean hasInstanceStr(String key) {
        return instances().containsKey(key);
    }

    default void mergeInstance(Instantiatable<K, I> target, BiFunction<? super I, ? super I, ? extends I> function) {
        for (Map.Entry<String, I> entry : target.instances().entrySet()) {
            mergeInstanceStr(entry.getKey(), entry.getValue(), function);
        }
    }

    /**
     * Throws when the key is absent here, so mergeInstance stops at the first target key this
     * holder lacks, after handling the entries before it.
     */
    default void mergeInstanceStr(String key, I target, BiFunction<? super I, ? super I, ? extends I> function) {
        if (hasInstanceStr(key)) {
            function.apply(getInstanceStr(key), target);
        } else throw new UnsupportedOperationException("Cannot merge {key: " + key + ", target: " + target + "}: " + this + " does not contain '" + key + "'");
    }
}
