package com.welraro.core.persistent.field.instance;

import com.welraro.core.persistent.component.Instantiatable;
import com.welraro.core.persistent.field.GenericDataField;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class NumberInstantiatedDataField<K, N extends Number> extends InstantiatedDataField<K, GenericDataField<N>> {
    public NumberInstantiatedDataField(Instantiatable<K, ?> parent, GenericDataField<N> field) {
        super(parent, field);
    }

    /**
     * Sum all numeric values from corresponding data fields from all instances.
     */
    public N sum() {
        List<Number> values = parent.instances().keySet().stream()
                .map(e -> parent.getField(e, field)).flatMap(Optional::stream)
                .map(e -> (Number) e.get())
                .collect(Collectors.toList());
        Number first = values.isEmpty() ? null : values.get(0);
        if (first instanceof Integer) {
            return (N) Integer.valueOf((int) values.stream().mapToLong(Number::longValue).sum());
        }
        if (first instanceof Long) {
            return (N) Long.valueOf(values.stream().mapToLong(Number::longValue).sum());
        }
        double sum = values.stream().mapToDouble(Number::doubleValue).sum();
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
        return sum().doubleValue() / parent.instances().size();
    }
}
