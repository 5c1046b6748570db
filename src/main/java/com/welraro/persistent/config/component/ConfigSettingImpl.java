/*
 * Base for concrete settings. It holds display name, description, parent feature, menu visibility
 * rule and scope, and leaves the widget builder to subclasses. Setters return self() for chaining.
 * A description can be supplied eagerly, or lazily through a supplier: setting the supplier
 * registers the object on the EventBus. The supplier is then evaluated once, when the
 * resources-loaded event fires, after which the object unregisters itself. Calling global()
 * switches the scope and registers the current fields with ConfigScope.
 */
package com.welraro.persistent.config.component;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.persistent.config.profile.ConfigScope;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.screen.config.widget.SettingEntryList;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;

/**
 * UI Element to add and display data persistent configurations like Features
 */
public abstract class ConfigSettingImpl<C extends ConfigSettingImpl<C>> implements ConfigSetting<C> {
    protected Feature parentFeature;
    protected String displayName = "Config Setting";
    protected class_2561 description;
    /**
     * Evaluated only in onResourcesLoaded; its result overwrites any description set earlier.
     */
    protected Supplier<class_2561> descriptionConstructor;

    private SettingEntryList.SettingEntry parentEntry;
    private Function<C,Boolean> displayRequirement;
    /**
     * Settings start per-profile; only global() changes this, and no method here switches back.
     */
    private ConfigScope scope = ConfigScope.PROFILE;

    @SuppressWarnings("unchecked")
    protected C self() {
        // Unchecked, but sound as long as each subclass passes its own type as C.
        return (C) this;
    }

    @Override
    public C setDisplayName(String displayName) {
        this.displayName = displayName;
        return this.self();
    }

    @Override
    public C setDescription(String description) {
        // The string goes through method_43470 and is coloured with ColorInteger.GRAY via
        // method_54663. It is then stored through the class_2561 overload, so both overloads share
        // one storage path.
        return this.setDescription(class_2561.method_43470(description).method_54663(ColorInteger.GRAY));
    }

    @Override
    public C setDescription(class_2561 description) {
        this.description = description;
        return this.self();
    }

    public C setDescriptionConstructor(Supplier<class_2561> description) {
        this.descriptionConstructor = description;
        // Registration is what makes onResourcesLoaded run; without a supplier the object never
        // joins the bus through this method.
        EventBus.getInstance().register(this);
        return this.self();
    }

    @Override
    public C setParentFeature(Feature feature) {
        this.parentFeature = feature;
        return this.self();
    }

    public boolean parentFeatureEnabled() {
        // A setting with no parent feature counts as enabled.
        if (this.parentFeature == null)
            return true;
        return this.parentFeature.isEnabled();
    }

    /**
     * alwaysInvoke means this handler runs in the POST phase even when other handlers would
     * normally stop delivery.
     */
    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onResourcesLoaded(FinishLoadingResourcesEvent event) {
        if (this.descriptionConstructor != null) {
            this.setDescription(this.descriptionConstructor.get());
        }

        // Unregisters even when no supplier is set, so the handler runs at most once per
        // registration.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public abstract SettingBuilder getSettingBuilder();

    @Override
    public final void toDefault() {
        ConfigSetting.super.toDefault();
    }

    public List<EntryChild> buildWidgets() {
        return this.getSettingBuilder().buildWidgets();
    }

    @Override
    public void setParentEntry(SettingEntryList.SettingEntry parentEntry) {
        this.parentEntry = parentEntry;
    }

    @Override
    public boolean shouldDisplayInMenu() {
        // With no requirement set the setting is always shown; otherwise the function decides,
        // given this setting.
        if (this.displayRequirement != null) {
            return this.displayRequirement.apply(self());
        }
        return true;
    }

    public C setMenuDisplayRequirement(Function<C,Boolean> r) {
        this.displayRequirement = r;
        return self();
    }

    @Override
    public boolean isGlobal() {
        return this.scope == ConfigScope.GLOBAL;
    }

    @Override
    public C global() {
        this.scope = ConfigScope.GLOBAL;
        // Registers whatever fields() returns at this moment, so fields must exist before global()
        // is called.
        ConfigScope.registerGlobal(this.fields());
        return this.self();
    }

    public Feature getParentFeature() {
        return parentFeature;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public class_2561 getDescription() {
        return description;
    }

    public Supplier<class_2561> getDescriptionConstructor() {
        return descriptionConstructor;
    }

    public SettingEntryList.SettingEntry getParentEntry() {
        return parentEntry;
    }

    public Function<C, Boolean> getDisplayRequirement() {
        return displayRequirement;
    }

    public ConfigScope getScope() {
        return scope;
    }
}
