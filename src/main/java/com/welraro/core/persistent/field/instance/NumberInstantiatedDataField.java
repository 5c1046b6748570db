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
        // Values are summed as doubles, and instances that have no value for this field are
        // skipped.
        double sum = parent.instances().keySet().stream()
                .map(e -> parent.getField(e, field)).flatMap(Optional::stream)
                .mapToDouble(e -> e.get().doubleValue())
                .sum();
        // the sum in the field's own number type
        if (field.getDefaultValue() instanceof Integer) return (N) Integer.valueOf((int) sum);
        // The double is narrowed by cast, which truncates toward zero.
        if (field.getDefaultValue() instanceof Long) return (N) Long.valueOf((long) sum);
        // Any other default type falls back to a Double.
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
        // The divisor counts every instance, including those with no value, e.g. values 4 and 6
        // over three instances give 10/3.
        return sum().doubleValue() / parent.instances().size();
    }
}
