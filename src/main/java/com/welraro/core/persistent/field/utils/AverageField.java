/*
 * Keeps a running mean and a sample count as two child fields of one keyed map field. Each entry
 * updates the mean incrementally from the stored mean and count, so past values are never kept.
 * merge combines two such fields into the first, weighting each mean by its count.
 */
package com.welraro.core.persistent.field.utils;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;

/**
 * This field represents the average over time
 */
public class AverageField extends ParentMapDataField<String> {
    private final DataField<Double> average;
    private final DataField<Integer> count;

    public AverageField(String key) {
        super(key);
        this.average = addField(new DataField<>("average", 0.0D));
        this.count = addField(new DataField<>("count", 0));
    }

    public void entry(Number number) {
        int count = this.count.get();

        // The old sum is rebuilt as mean times count before the new value is added. For example, a
        // mean of 4.0 over 3 entries plus an entry of 8 gives (12 + 8) / 4 = 5.0.
        double newAverage = (this.average.get() * count + number.doubleValue()) / (count + 1);

        this.average.set(newAverage);
        this.count.set(count + 1);
    }

    /**
     * @param field get average will be stored in this field
     * @param target will take average from this averageField
     *
     * @return field
     */
    public static AverageField merge(AverageField field, AverageField target) {
        int incomingCount = target.count.get();
        // An empty target leaves the field unchanged, and this also keeps the weighted formula
        // from dividing by zero when both counts are 0.
        if (incomingCount == 0) return field;

        int existingCount = field.count.get();
        if (existingCount == 0) {
            field.average.set(target.average.get());
            field.count.set(incomingCount);
        } else {
            // For example, a field with mean 2.0 over 2 entries merged with a target of mean 5.0
            // over 1 entry gives (4 + 5) / 3 = 3.0, with a count of 3.
            double merged = (field.average.get() * existingCount + target.average.get() * incomingCount) / (existingCount + incomingCount);
            field.average.set(merged);
            field.count.set(existingCount + incomingCount);
        }
        return field;
    }

    public double getAverage() {
        return this.average.get();
    }

    public int getCount() {
        return this.count.get();
    }

    @Override
    public AverageField clone() {
        // The new instance has the same key but starts at mean 0.0 and count 0, because the stored
        // values are not copied.
        return new AverageField(key);
    }
}
