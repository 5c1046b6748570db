/*
 * Holds one keyed value with a default, converting it to and from Gson JSON through a DataSetting
 * and running callbacks on change. Every write ends in the protected set(value, initialization),
 * which applies the setting's constraint and fires the attempt action; outside initialization it
 * also fires the success or fail action and marks the owning ParentData dirty. A field has at most
 * one parent, assigned by ParentData.addField, and can be initialized from JSON once.
 */
package com.welraro.core.persistent.field;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.component.ParentData;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.setting.DataSetting;
import com.welraro.core.persistent.setting.DataSettings;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

@SuppressWarnings("unused")
public abstract class GenericDataField<T> implements Cloneable {

    /**
     * Not final so that clone(String) can rename a copy.
     */
    protected String key;
    protected final T defaultValue;

    protected ParentData parent;

    /**
     * Shared by reference with every clone, so calling min, max or setting on a clone also changes
     * the original's constraints.
     */
    protected DataSetting<T> dataSetting;

    protected BiConsumer<T, T> attemptAction;
    protected BiConsumer<T, T> successfulAction;
    protected BiConsumer<T, T> failAction;
    /**
     * Checked only for non-initialization writes; a false result drops the value without running
     * any action.
     */
    protected Function<T, Boolean> changeRequirement;

    protected T currentValue;

    private boolean initialized = false;

    /**
     * The DataSetting is chosen from the default value itself.
     */
    public GenericDataField(String key, T defaultValue) {
        this(key, defaultValue, DataSettings.getSettingFromValue(defaultValue));
    }

    public GenericDataField(String key, T defaultValue, DataManager manager) {
        this(key, defaultValue);
        manager.addField(this);
    }

    /**
     * The default passes through the setting's initDefault before being stored, and the field
     * starts at that stored default.
     */
    protected GenericDataField(String key, T defaultValue, DataSetting<T> dataSetting) {
        this.key = key;
        this.dataSetting = dataSetting;
        this.defaultValue = this.dataSetting.initDefault(defaultValue);
        currentValue = this.defaultValue;
    }

    protected GenericDataField(String key, T defaultValue, DataSetting<T> dataSetting, DataManager manager) {
        this(key, defaultValue, dataSetting);
        manager.addField(this);
    }

    public T get() {
        return currentValue;
    }

    /**
     * The flag is set before parsing, so a second call throws even when the first parse failed;
     * later loads go through setFromElement.
     */
    public void init(JsonElement element) {
        if (!initialized) {
            initialized = true;
            updateFromElement(element, true);
        } else throw new UnsupportedOperationException("Cannot initialize twice, use setFromElement() to update the field with JsonElement!");
    }

    public boolean isEmpty() {
        return false;
    }

    public void setFromElement(JsonElement element) {
        updateFromElement(element, false);
    }

    /**
     * Applies the parsed value as an initialization: the change requirement, success and fail
     * actions and dirty mark are skipped, and the once-only init flag is left as it is.
     */
    public void setFromElementForce(JsonElement element) {
        try {
            set(dataSetting.parse(element), true);
        } catch (Throwable t) {
            DataManager.LOGGER.warn("Cannot reload field {} from JsonElement {}!", this, element, t);
        }
    }

    /**
     * Any Throwable from parsing or from set, callbacks included, is logged and swallowed; a parse
     * failure leaves the current value unchanged.
     */
    private void updateFromElement(JsonElement element, boolean initialization) {
        try {
            set(dataSetting.parse(element), initialization);
        } catch (Throwable t) {
            DataManager.LOGGER.warn("Cannot update field {} from JsonElement {}!", this, element, t);
        }
    }

    public JsonElement toJsonElement() {
        return dataSetting.toJsonElement(get());
    }

    public JsonElement defaultToJsonElement() {
        return dataSetting.toJsonElement(defaultValue);
    }

    public void set(T value) {
        set(value, false);
    }

    /**
     * Null is ignored in every mode. Example: with the current value 5, set(5) stores 5, runs the
     * attempt and fail actions, and still marks the parent dirty.
     */
    protected void set(T value, boolean initialization) {
        // Do not set to null
        if (value == null) {
            return;
        }

        // Prevent successful set if the requirement is not met
        if (!initialization && changeRequirement != null && !changeRequirement.apply(value)) {
            return;
        }

        // Captured before the overwrite so that every callback receives the new value first and
        // the previous one second.
        T previousValue = currentValue;
        T newValue = dataSetting.applyConstraint(value, currentValue);
        currentValue = newValue;

        invokeAttemptAction(newValue, previousValue);

        if (!initialization) {
            // Compares the constrained result, not the requested value, so a request that
            // applyConstraint maps back to the current value runs the fail action.
            if (!previousValue.equals(newValue)) {
                invokeSuccessAction(newValue, previousValue);
            } else {
                invokeFailedAction(newValue, previousValue);
            }

            markDirtyParent();
        }
    }

    protected void markDirtyParent() {
        if (hasParent()) {
            parent.markDirty(this);
        }
    }

    /**
     * Uses the normal write path, so a change requirement can block the reset.
     */
    public void toDefault() {
        this.set(defaultValue);
    }

    /**
     * Resets without the change requirement, the success and fail actions or the dirty mark; only
     * the attempt action runs.
     */
    public void toDefaultForce() {
        this.set(defaultValue, true);
    }

    /**
     * Edits the shared DataSetting in place and returns this for chaining, as min, max and the
     * action setters do.
     */
    public GenericDataField<T> setting(Consumer<DataSetting<T>> setting) {
        setting.accept(dataSetting);
        return this;
    }

    public GenericDataField<T> min(T v) {
        dataSetting.min(v);
        return this;
    }

    public GenericDataField<T> max(T v) {
        dataSetting.max(v);
        return this;
    }

    protected void invokeAttemptAction(T value, T previousValue) {
        if (attemptAction != null) {
            attemptAction.accept(value, previousValue);
        }
    }

    protected void invokeSuccessAction(T value, T previousValue) {
        if (successfulAction != null) {
            successfulAction.accept(value, previousValue);
        }
    }

    protected void invokeFailedAction(T value, T previousValue) {
        if (failAction != null) {
            failAction.accept(value, previousValue);
        }
    }

    /**
     * Each action setter replaces any earlier action instead of adding to it.
     */
    public GenericDataField<T> onSuccessfulSet(BiConsumer<T, T> action) {
        this.successfulAction = action;
        return this;
    }

    public GenericDataField<T> onFailSet(BiConsumer<T, T> action) {
        this.failAction = action;
        return this;
    }

    public GenericDataField<T> onAttemptSet(BiConsumer<T, T> action) {
        this.attemptAction = action;
        return this;
    }

    public boolean hasParent() {
        return this.parent != null;
    }

    /**
     * ParentData.addField calls this first so a field cannot sit in two parents; clone() clears
     * parent so copies pass.
     */
    public void checkBound() throws IllegalArgumentException {
        if (hasParent()) {
            throw new IllegalArgumentException("Field '" + getKey() + "' already bounded to a parent");
        }
    }

    @Override
    public String toString() {
        return super.toString() + " key: " + key;
    }

    /**
     * Renaming the copy lets it join a parent that already holds the original, since addField
     * rejects duplicate keys.
     */
    public final GenericDataField<T> clone(String key) {
        GenericDataField<T> field = this.clone();
        field.key = key;
        return field;
    }

    /**
     * Object.clone already makes a shallow copy, so currentValue, dataSetting and all actions are
     * the same references as the original's. The copy is detached from any parent and marked
     * uninitialized so it can be added to a parent and initialized again.
     */
    @Override
    public GenericDataField<T> clone() {
        try {
            GenericDataField<T> clone = (GenericDataField<T>) super.clone();
            clone.dataSetting = this.dataSetting;
            clone.attemptAction = this.attemptAction;
            clone.failAction = this.failAction;
            clone.successfulAction = this.successfulAction;
            clone.changeRequirement = this.changeRequirement;
            clone.parent = null;
            clone.initialized = false;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    public String getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /**
     * Performs no bound check; addField calls checkBound before setting the link, and removeField
     * passes null.
     */
    public GenericDataField<T> setParent(ParentData parent) {
        this.parent = parent;
        return this;
    }

    public GenericDataField<T> setChangeRequirement(Function<T, Boolean> changeRequirement) {
        this.changeRequirement = changeRequirement;
        return this;
    }

    public BiConsumer<T, T> getSuccessfulAction() {
        return successfulAction;
    }

    public Function<T, Boolean> getChangeRequirement() {
        return changeRequirement;
    }
}
