/*
 * Acts as a parent data manager that keeps no data of its own and delegates storage to named child
 * managers, each writing to "<key>.json" under the parent's path. Fields registered on the parent
 * serve as templates: each child receives its own clone, both when the child is created and when a
 * field is added later. Dirty marks on a child propagate up, so the parent's save pass reaches
 * every child, while load and delete fan out to all managers that getManagers returns.
 */
package com.welraro.core.persistent.manager;

import com.welraro.core.persistent.component.Instantiatable;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

public abstract class InstantiatableDataManager<K> extends StaticDataManager implements Instantiatable<K, DataManager> {
    /**
     * Child managers by string key; subclasses decide how entries are added.
     */
    protected final Map<String, DataManager> instances = new HashMap<>();

    protected InstantiatableDataManager(Path root) {
        super(root);
    }

    protected DataManager instantiateManager(K childKey) {
        return this.instantiateManagerStr(this.convertInstanceKey(childKey));
    }

    protected DataManager instantiateManagerStr(String childKey) {
        return this.instantiateManagerStr(childKey, DataManager::load);
    }

    protected DataManager instantiateManagerStr(String childKey, Consumer<DataManager> onInit) {
        // Keys are lowercased only in the file name, so "Bob" and "bob" map to the same file but
        // stay distinct map keys.
        DataManager manager = new DataManager(this.filePath.resolve(childKey.toLowerCase() + ".json"), false) {
            @Override
            protected void onInitialize() {
                onInit.accept(this);
            }

            @Override
            public void markDirty() {
                // Propagating to the parent sets the parent's dirty flag, which save(boolean)
                // checks before visiting any child.
                super.markDirty();
                InstantiatableDataManager.this.markDirty();
            }
        };
        // Gives the new child a clone of every field already registered on the parent, so fields
        // added before creation are present.
        this.values().forEach(d -> manager.addField(d.clone()));
        return manager;
    }

    @Override
    public Map<String, DataManager> instances() {
        // Returns a fresh map, so callers can't add or remove children, though the DataManager
        // values are the live children.
        return new HashMap<>(this.instances);
    }

    protected Optional<DataManager> getInstanceSafe(K k) {
        return Optional.ofNullable(this.getInstance(k));
    }

    protected void saveInstance(K k) {
        this.getInstanceSafe(k).ifPresent(DataManager::save);
    }

    @Override
    public final <F extends GenericDataField<?>> F addField(F field) {
        return Instantiatable.super.addField(field);
    }

    @Override
    public <T, F extends GenericDataField<T>>  InstantiatedDataField<K, F> instantiateField(F field) {
        // Registers the template on the parent through the superclass, bypassing the
        // Instantiatable default used by addField, then clones it into existing children; later
        // children get it through instantiateManagerStr.
        super.addField(field);
        this.getManagers().forEach(m -> m.addField(field.clone()));
        return new InstantiatedDataField<>(this, field);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <D extends GenericDataField<?>> Optional<D> getField(String key, D rootField) {
        // Returns empty unless rootField is one of the parent's registered templates and a child
        // exists for the key; the child's copy is then found by the template's key, which makes
        // the unchecked cast rely on clones keeping the template's type.
        if (!fields().containsValue(rootField)) {
            return Optional.empty();
        }
        DataManager m = this.getInstanceStr(key);
        if (m != null) {
            return (Optional<D>) m.getFromKey(rootField.getKey());
        }
        return Optional.empty();
    }

    protected abstract Collection<DataManager> getManagers();

    @Override
    public void load() {
        this.getManagers().forEach(DataManager::load);
    }

    @Override
    protected void save(boolean despiteClean) {
        // The flag is cleared before children are saved, and every child receives the same
        // despiteClean value.
        if (dirty || despiteClean) {
            this.dirty = false;
            this.getManagers().forEach(m -> m.save(despiteClean));
        }
    }

    @Override
    protected final void saveSelf() {
        // A parent has no data file of its own; its data lives in the children.
        throw new UnsupportedOperationException("Cannot use saveSelf() on an instantiatable!");
    }

    @Override
    public void delete() {
        // Children are deleted but stay in the instances map; DynamicDataManager.deleteInstance
        // also removes the entry.
        this.getManagers().forEach(DataManager::delete);
    }
}
