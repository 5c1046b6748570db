package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.manager.DataManager;

public abstract class DataSetting<T> {
    protected DataSetting() {
    }

    @SuppressWarnings("SameReturnValue")
    public T initDefault(T value) {
        return value;
    }

    /**
     * Parse a {@code JsonElement} into a data instance
     *
     * @param element {@code JsonElement} to parse
     * @return Data instance
     */
    public abstract T parse(JsonElement element);

    /**
     * Data validation based on configured constraints.
     *
     * @param attemptValue valid parsed data candidate
     * @param currentValue current data that will be replaced if validation succeeds
     * @return Constrained data value
     */
    public abstract T applyConstraint(T attemptValue, T currentValue);

    /**
     * Convert data instance to json element
     *
     * @param value data to be converted
     * @return Json element
     */
    public JsonElement toJsonElement(T value) {
        return DataManager.GSON.toJsonTree(value);
    }

    /**
     * Minimum constraint.<br>
     * Applicable on Numerals, Durations and LocalTimes.
     *
     * @param value serializable value
     */
    public void min(T value) {
        throw new UnsupportedOperationException("This data type does not accept min setting");
    }

    /**
     * Maximum constraint.<br>
     * Applicable on Numerals, Durations and LocalTimes.
     *
     * @param value serializable value
     */
    public void max(T value) {
        throw new UnsupportedOperationException("This data type does not accept max setting");
    }

    /**
     * Minimum size constraint.<br>
     * Applicable on Strings, Lists, Maps.
     *
     * @param size serializable value
     */
    public void minSize(int size) {
        throw new UnsupportedOperationException("This data type does not accept min size setting");
    }

    /**
     * Maximum size constraint.<br>
     * Applicable on Strings, Lists, Maps.
     *
     * @param size serializable value
     */
    public void maxSize(int size) {
        throw new UnsupportedOperationException("This data type does not accept max size setting");
    }

    /**
     * Fixed possible values.<br>
     * Applicable on Strings.
     *
     * @param values serializable values
     */
    @SuppressWarnings("unchecked")
    public void fixed(T... values) {
        throw new UnsupportedOperationException("This data type does not accept fixed setting");
    }

    /**
     * Fixed possible keys.<br>
     * Applicable on Maps.
     *
     * @param values serializable values
     */
    public void fixedKeys(String... values) {
        throw new UnsupportedOperationException("This data type does not accept fixed keys setting");
    }
}
