/*
 * List setting that delegates each JSON array item to an element setting and returns unmodifiable
 * lists. Its constraint keeps only allowed elements, rejects lists that are too short and trims
 * lists that are too long.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class ListDataSetting<T> extends DataSetting<List<T>> {
    /**
     * Parses every array item, so its parse rules and exceptions apply to each element.
     */
    private final DataSetting<T> elementSetting;
    /**
     * When non-empty, this acts as a whitelist; matching uses the elements' equals and hashCode.
     */
    private final Set<T> fixedElements = new HashSet<>();
    @Nullable
    private Integer minSize;
    @Nullable
    private Integer maxSize;

    public ListDataSetting(DataSetting<T> elementSetting) {
        this.elementSetting = elementSetting;
    }

    @Override
    public List<T> parse(JsonElement element) {
        JsonArray array = element.getAsJsonArray();
        List<T> result = new ArrayList<>();
        for (JsonElement e : array) {
            result.add(elementSetting.parse(e));
        }
        return Collections.unmodifiableList(result);
    }

    @Override
    public List<T> applyConstraint(List<T> attemptValue, List<T> currentValue) {
        // Copies the list first, because the incoming list may be unmodifiable, as the lists built
        // by parse are.
        attemptValue = new ArrayList<>(attemptValue);
        if (!fixedElements.isEmpty()) {
            attemptValue.removeIf(e -> !fixedElements.contains(e));
        }
        int size = attemptValue.size();
        // Size is checked after filtering, so with fixed {a, b} and minSize 2, [a, c] filters down
        // to [a] and the current value is kept.
        if (minSize != null && size < minSize) return currentValue;
        if (maxSize != null) {
            // Trims from the front, so maxSize 3 turns [a, b, c, d, e] into [c, d, e], keeping the
            // newest tail.
            while (attemptValue.size() > maxSize) {
                attemptValue.removeFirst();
            }
        }
        return Collections.unmodifiableList(attemptValue);
    }

    @Override
    public void minSize(int size) {
        this.minSize = size;
    }

    @Override
    public void maxSize(int size) {
        this.maxSize = size;
    }

    public void fixedElement(T... values) {
        Collections.addAll(fixedElements, values);
    }
}
