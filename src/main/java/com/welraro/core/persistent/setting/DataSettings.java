/*
 * Picks a DataSetting for a value or class from a static registry filled once when the class
 * loads. getSettingFromValue builds settings directly for enums and records, sends any JsonElement
 * to the JsonElement entry, and passes other values on to getSettingFromClass. getSettingFromClass
 * makes a new instance by reflection.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import java.time.Duration;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

public final class DataSettings {
    private DataSettings() {}

    /**
     * Keys are matched by exact Class, so a subclass of a registered type is not found unless it
     * is handled before lookup.
     */
    private static final Map<Class<?>, Class<? extends DataSetting<?>>> settings = new HashMap<>();

    static {
        register(JsonElement.class, JsonElementDataSetting.class);
        register(Boolean.class, BooleanDataSetting.class);
        register(Integer.class, IntegerDataSetting.class);
        register(Long.class, LongDataSetting.class);
        register(Double.class, DoubleDataSetting.class);
        register(String.class, StringDataSetting.class);
        register(Duration.class, DurationDataSetting.class);
        register(LocalTime.class, LocalTimeDataSetting.class);
    }

    private static <T> void  register(Class<T> key, Class<? extends DataSetting<T>> value) {
        settings.put(key, value);
    }

    /**
     * Create a setting instance based on value.
     *
     * @param value the value to create setting for
     * @return setting
     */
    public static <T> DataSetting<T> getSettingFromValue(T value) {
        // The declaring class is used so that an enum constant with its own body still maps to its
        // enum type.
        if (value instanceof Enum<?> e) {
            //noinspection unchecked
            return (DataSetting<T>) (DataSetting<?>) new EnumDataSetting<>(e.getDeclaringClass());
        }
        if (value instanceof Record r) {
            //noinspection unchecked
            return (DataSetting<T>) (DataSetting<?>) new RecordDataSetting<>(r.getClass());
        }
        // Concrete JsonElement subclasses are not registry keys, so they are redirected to the
        // JsonElement.class entry.
        if (value instanceof JsonElement) {
            //noinspection unchecked
            return (DataSetting<T>) (DataSetting<?>) getSettingFromClass(JsonElement.class);
        }
        //noinspection unchecked
        return getSettingFromClass((Class<T>) value.getClass());
    }

    /**
     * Create a setting instance based on class
     *
     * @param clazz the class to create setting for
     * @return setting
     */
    public static <T> DataSetting<T> getSettingFromClass(Class<T> clazz) {
        if (!settings.containsKey(clazz)) {
            throw new UnsupportedDataTypeException("Class [" + clazz + "] is not supported");
        }
        // Each call builds a fresh setting through the public no-arg constructor, so constraints
        // set on one instance do not reach another.
        try {
            //noinspection unchecked
            return (DataSetting<T>) settings.get(clazz).getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class UnsupportedDataTypeException extends RuntimeException {
        protected UnsupportedDataTypeException(String e) {
            super(e);
        }
    }
}
