/*
 * String setting whose length limits and optional set of allowed values reject an attempt
 * outright, keeping the current value instead of adjusting the string.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class StringDataSetting extends DataSetting<String> {
    private final Set<String> fixedValues = new HashSet<>();
    @Nullable
    private Integer minLength;
    @Nullable
    private Integer maxLength;

    @Override
    public String parse(JsonElement element) {
        return element.getAsString();
    }

    @Override
    public String applyConstraint(String attemptValue, String currentValue) {
        // Each failed check returns currentValue: with maxLength 5, an attempt of "toolong" (7
        // characters) keeps the old value, and with fixed {"on", "off"}, "maybe" does too.
        int len = attemptValue.length();
        if (minLength != null && len < minLength) return currentValue;
        if (maxLength != null && len > maxLength) return currentValue;
        // An empty fixed set allows any string; the match is exact and case-sensitive.
        if (!fixedValues.isEmpty() && fixedValues.stream().noneMatch(v -> v.equals(attemptValue)))
            return currentValue;
        return attemptValue;
    }

    @Override
    public void minSize(int size) {
        minLength = size;
    }

    @Override
    public void maxSize(int size) {
        maxLength = size;
    }

    @Override
    public void fixed(String... values) {
        Collections.addAll(fixedValues, values);
    }
}
