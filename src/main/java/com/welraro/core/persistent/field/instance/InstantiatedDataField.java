package com.welraro.core.persistent.field.instance;

import com.welraro.core.persistent.component.Instantiatable;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.util.general.LogUtils;

import java.util.Optional;

import org.slf4j.Logger;

/**
 * A wrapper of a generic data field that is used as a constant when instantiating a {@link Instantiatable}.
 */
public class InstantiatedDataField<K, D extends GenericDataField<?>> {
    protected static final Logger LOGGER = LogUtils.getLogger("Instantiated Data");

    protected final Instantiatable<K,?> parent;
    protected final D field;

    public InstantiatedDataField(Instantiatable<K,?> parent, D field) {
        this.parent = parent;
        this.field = field;
    }

    /**
     * Get the corresponding field at an instance.
     *
     * @return The field at the instance, or the root field if it does not exist
     */
    public D getField(K key) {
        Optional<D> opt = parent.getField(key, field);
        if (opt.isEmpty()) {
            LOGGER.error("Cannot find field \"{}\" from child instance of {}! Returning empty field.",
                    field.getKey(), getClass().getCanonicalName(), new Throwable("Stack Trace"));
        }
        return opt.orElse(field);
    }
}
