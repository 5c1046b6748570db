/*
 * Turns a key into a storage string: enums by name() even when they implement PersistableKey,
 * PersistableKey by persistKey(), and anything else by String.valueOf.
 */
package com.welraro.core.persistent.component;

public final class KeyConverter {
    private KeyConverter() {}

    public static String convert(Object key) {
        if (key instanceof Enum<?> e) {
            return e.name();
        }
        if (key instanceof PersistableKey k) {
            return k.persistKey();
        }

        return String.valueOf(key);
    }
}
