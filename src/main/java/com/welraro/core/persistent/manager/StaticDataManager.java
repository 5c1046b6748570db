/*
 * Registers each instance in a class-wide map keyed by its runtime class, and getInstance creates
 * the instance on first request through its no-argument constructor. markDirty is fixed so
 * subclasses hook in through onMarkDirty, which runs before the base dirty handling.
 */
package com.welraro.core.persistent.manager;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Data managers only have exactly one instance.
 */
public abstract class StaticDataManager extends DataManager {
    private static final Map<Class<? extends StaticDataManager>, StaticDataManager> instances = new HashMap<>();

    protected StaticDataManager(Path path) {
        super(path);
        // Registering in the constructor is what lets getInstance discard newInstance's result and
        // read the map instead; a second construction of the same class replaces the stored
        // instance.
        instances.put(this.getClass(), this);
    }

    @Override
    public final void markDirty() {
        this.onMarkDirty();
        super.markDirty();
    }

    protected void onMarkDirty() {}

    protected static <T extends StaticDataManager> T getInstance(Class<T> clazz) {
        StaticDataManager manager;
        synchronized (instances) {
            if (!instances.containsKey(clazz)) {
                try {
                    Constructor<T> constructor = clazz.getDeclaredConstructor();
                    // setAccessible lets private constructors be used; a missing or throwing
                    // constructor is rethrown as RuntimeException.
                    constructor.setAccessible(true);
                    constructor.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Failed to instantiate " + clazz.getName(), e);
                }
            }
            manager = instances.get(clazz);
        }
        return clazz.cast(manager);
    }
}
