/*
 * Tracks which config keys are global in a static concurrent set, and any key never registered
 * counts as profile-scoped. ConfigProfileManager uses isGlobal to decide whether a field is saved
 * to global.json or to the active profile file.
 */
package com.welraro.persistent.config.profile;

import com.welraro.core.persistent.field.GenericDataField;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether a config field persists in the active profile file or in global.json.
 */
public enum ConfigScope {
    PROFILE,
    GLOBAL;

    private static final Set<String> GLOBAL_KEYS = ConcurrentHashMap.newKeySet();

    public static boolean isGlobal(String key) {
        return GLOBAL_KEYS.contains(key);
    }

    public static boolean isGlobal(GenericDataField<?> field) {
        // A null field is never global.
        return field != null && isGlobal(field.getKey());
    }

    public static void registerGlobal(String key) {
        GLOBAL_KEYS.add(key);
    }

    public static void registerGlobal(Collection<GenericDataField<?>> fields) {
        for (GenericDataField<?> field : fields) {
            registerGlobal(field.getKey());
        }
    }
}
