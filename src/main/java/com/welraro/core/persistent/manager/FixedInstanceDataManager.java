/*
 * Creates one child data manager per constant of an enum during construction, keyed through
 * convertInstanceKey, so the set of children is fixed for the lifetime of the manager.
 */
package com.welraro.core.persistent.manager;

import java.nio.file.Path;
import java.util.Collection;

public abstract class FixedInstanceDataManager<E extends Enum<E>> extends InstantiatableDataManager<E> {

    protected FixedInstanceDataManager(Path root, Class<E> clazz) {
        super(root);
        for (E e : clazz.getEnumConstants()) {
            this.instances.put(this.convertInstanceKey(e), this.instantiateManager(e));
        }
    }

    @Override
    protected Collection<DataManager> getManagers() {
        return this.instances.values();
    }
}
