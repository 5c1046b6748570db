/*
 * Adds creation and removal of keyed instances to Instantiatable. Typed keys are turned into
 * strings by convertInstanceKey and handed to the string-keyed methods that an implementer
 * supplies.
 */
package com.welraro.core.persistent.component;

import java.util.function.BiFunction;

public interface DynamicInstantiatable<K, I> extends Instantiatable<K, I> {
    default I addOrGetInstance(K key) {
        return addOrGetInstanceStr(convertInstanceKey(key));
    }

    I addOrGetInstanceStr(String key);

    default void removeInstance(K key) {
        removeInstanceStr(convertInstanceKey(key));
    }

    void removeInstanceStr(String key);

    default void clearInstances() {
        for (String key : instances().keySet()) {
            removeInstanceStr(key);
        }
    }

    /**
     * Makes sure an instance exists under the key, then passes that instance and target to the
     * function.
     */
    default void mergeInstanceStr(String key, I target, BiFunction<? super I, ? super I, ? extends I> function) {
        addOrGetInstanceStr(key);
        function.apply(getInstanceStr(key), target);
    }
}
