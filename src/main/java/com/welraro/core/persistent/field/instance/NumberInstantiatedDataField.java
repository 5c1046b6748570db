package com.welraro.core.persistent.field.instance;

import com.welraro.core.persistent.component.Instantiatable;
import com.welraro.core.persistent.field.GenericDataField;

import java.util.Optional;

public class NumberInstantiatedDataField<K, N extends Number> extends InstantiatedDataField<K, GenericDataField<N>> {
    public NumberInstantiatedDataField(Instantiatable<K, ?> parent, GenericDataField<N> field) {
        super(parent, field);
    }

    /**
     * Sum all numeric values from corresponding data fields from all instances.
     */
    public N sum() {
        double sum = parent.instances().keySet().stream()
                .map(e -> parent.getField(e, field)).flatMap(Optional::stream)
                .mapToDouble(e -> e.get().doubleValue())
                .sum();
        return (N) ((Double) sum);
    }

    /**
     * Get the average of all numeric values from corresponding data fields from all instances.
     */
    public double average() {
        int size = parent.instances().size();
        if (size == 0) {
            return 0;
        }
        return (double) sum() / parent.instances().size();
    }
}
