/*
 * Extends the keyed-children model with children created and removed at run time by string key.
 * New children come from instantiateManagerStr and are stored in the shared instances map, which
 * backs both key listing and the manager collection used for load, save and delete.
 */
package com.welraro.core.persistent.manager;

import com.welraro.core.persistent.component.DynamicInstantiatable;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Set;

public abstract class DynamicDataManager<K> extends InstantiatableDataManager<K> implements DynamicInstantiatable<K, DataManager> {
    protected DynamicDataManager(Path root) {
        super(root);
    }

    @Override
    public DataManager addOrGetInstanceStr(String k) {
        // Idempotent: an existing child is returned unchanged, so repeated calls never replace or
        // reload it.
        if (this.hasInstanceStr(k)) {
            return this.getInstanceStr(k);
        }
        DataManager m = this.instantiateManagerStr(k);
        this.instances.put(k, m);
        return m;
    }

    @Override
    public void removeInstanceStr(String k) {
        if (!this.hasInstanceStr(k)) {
            return;
        }
        this.instances.remove(k);
    }

    public boolean deleteInstance(String k) {
        if (!this.hasInstanceStr(k)) {
            return false;
        }
        // The child deletes its data before being dropped from the map; a missing key returns
        // false without side effects.
        this.getInstanceStr(k).delete();
        this.instances.remove(k);
        return true;
    }

    public Set<String> getKeys() {
        // This is the map's live key view, so removals through it change this manager's children.
        return this.instances.keySet();
    }

    @Override
    protected Collection<DataManager> getManagers() {
        return this.instances.values();
    }
}
