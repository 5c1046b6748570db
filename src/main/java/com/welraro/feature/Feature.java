/*
 * Base for features arranged in a parent/child tree, each with optional settings and an optional
 * boolean on/off config. Construction registers the instance with the feature manager by its
 * runtime class and derives the id from the display name unless one is given. When the toggle is
 * created, a successful change refreshes the UI builders, re-registers event listeners across the
 * whole subtree and calls onEnable or onDisable. A feature counts as enabled only if its own
 * toggle and every ancestor's toggle are on. The create helpers build settings keyed as id + "_" +
 * name and append them to the settings list; the toggle setting, when present, is always first.
 * match and evaluate rank features against a search string by Relation.
 */
package com.welraro.feature;

import com.welraro.core.event.EventBus;
import com.welraro.core.manager.Managers;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.DoubleColorConfig;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.SpectrumConfig;
import com.welraro.persistent.config.component.ConfigCategory;
import com.welraro.persistent.config.component.ConfigSetting;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.component.FeatureEnabledSetting;
import com.welraro.persistent.config.component.VolatileConfigSetting;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.persistent.config.preset.PresetOverrideRegistry;
import com.welraro.screen.config.setting.FeatureSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.screen.config.setting.TextButtonSettingBuilder;
import com.welraro.screen.config.setting.TitleSettingBuilder;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.AbstractRenderNode;
import com.welraro.util.welraro.Cooldown;
import com.welraro.util.welraro.WelraroUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.class_2561;

import org.slf4j.Logger;

public abstract class Feature {
	protected static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Read once when the class is initialised, so Managers.feature must already be set by then.
	 */
	protected static final FeatureManager manager = Managers.feature;

	/**
	 * Set only by addChild and never cleared.
	 */
	private Feature parent;
	private AbstractRenderNode<?> icon;
	/**
	 * Package-private. Used as the prefix for every config key and as the key for cooldowns and
	 * favorites.
	 */
	final String id;
	private String displayName;
	private final String description;
	private Supplier<Boolean> menuDisplayRequirement;

	private final List<String> authors = new ArrayList<>();

	protected Config<Boolean> featureToggle;
	private FeatureEnabledSetting settingFeatureToggle;
	private final FeatureSettingBuilder settingBuilder;

	private final List<Feature> children = new ArrayList<>();
	private final List<ConfigSetting<?>> settings = new ArrayList<>();

	/**
	 * Only meaningful on a root feature: isFavorite reads the root's flag and setFavorite refuses
	 * non-root features.
	 */
	boolean favorite = false;
	private boolean alwaysListen = false;
	private int color = -1;

	/**
	 * 0 turns the cooldown check in internalAllowChange off.
	 */
	protected int toggleCooldown = 0;
	/**
	 * One-shot flag set by enable(true) or disable(true). It skips the change requirement and the
	 * onEnable/onDisable call, and the toggle's success callback resets it to false.
	 */
	protected boolean bypass = false;

	/**
	 * Child with its own toggle. No category is passed, and addChild runs only after the chained
	 * constructor, so parent is still null while the toggle is being built.
	 */
	public Feature(String displayName, String description, boolean defaultEnabled, Feature parent) {
		this(displayName, description, defaultEnabled, null, true);
		parent.addChild(this);
	}

	/**
	 * Child without a toggle: featureToggle stays null, so isSelfEnabled returns true and the
	 * child follows its ancestors only.
	 */
	public Feature(String displayName, String description, Feature parent) {
		this(displayName, description, true, null, false);
		parent.addChild(this);
	}

	/**
	 * Creates a feature with settings as a base for the feature object.
	 */
	public Feature(String displayName, String description, boolean defaultEnabled, ConfigCategory category) {
		this(displayName, description, defaultEnabled, category, true);
	}

	protected Feature(String displayName, String description, boolean defaultEnabled, ConfigCategory category, boolean registerFeatureToggle) {
		this(null, displayName, description, defaultEnabled, category, registerFeatureToggle);
	}
	
	protected Feature(AbstractRenderNode<?> icon, String displayName, String description, boolean defaultEnabled, ConfigCategory category, boolean registerFeatureToggle) {
		this(icon, TextUtils.toCamelCase(displayName), displayName, description, defaultEnabled, category, registerFeatureToggle);
	}
	
	protected Feature(AbstractRenderNode<?> icon, String id, String displayName, String description, boolean defaultEnabled, ConfigCategory category, boolean registerFeatureToggle) {
		// Registration comes first, before any field is assigned; getClass() is the concrete
		// subclass, which is the key getInstance later looks up.
		manager.register(getClass(), this);

		this.icon = icon;
		this.displayName = displayName;
		this.id = id;
		this.description = description;

		if (registerFeatureToggle) {
			// Key is id + "_Feature"; for example, id "autoSell" gives "autoSell_Feature". preset
			// and presetEnabledFrom use the same key.
			featureToggle = new Config<>(this.getId() + "_Feature", defaultEnabled)
					.setDisplayName(this.displayName)
					.modify(self -> self.onSuccessfulSet((newValue, previousValue) -> {
						// Runs after a successful set. The UI refresh and the listener update
						// happen even when bypass suppresses the onEnable/onDisable hooks.
						this.sync();
						updateListener();
						if (!bypass) {
							if (newValue) onEnable();
							else onDisable();
						}
						else {
							bypass = false;
						}
					}).setChangeRequirement(this::internalAllowChange));
			if (isGlobalFeature()) featureToggle.global();
			settingBuilder = new FeatureSettingBuilder(this);
			featureToggle.setSettingBuilder(config -> settingBuilder);
			settingFeatureToggle = new FeatureEnabledSetting(
					featureToggle
			);
			// Kept at index 0 of settings; createSettingLine depends on this to skip the toggle.
			settings.add(settingFeatureToggle);
		}
		else {
			settingBuilder = new FeatureSettingBuilder(this, false);
		}

		// Category registration runs last, after the toggle and settingBuilder exist.
		if (category != null) category.registerFeature(this);
	}

	public void preset(ConfigPreset tier, boolean enabled) {
		if (featureToggle != null) PresetOverrideRegistry.register(tier, getId() + "_Feature", enabled);
	}

	public void presetEnabledFrom(ConfigPreset from) {
		if (featureToggle == null) return;
		// The "from" variants only make sense for the value opposite the default, so a matching
		// default is rejected with an exception.
		if (featureToggle.getDefault()) throw new IllegalStateException("This feature is already enabled by default");
		PresetOverrideRegistry.registerFrom(from, getId() + "_Feature", true);
	}

	public void presetDisabledFrom(ConfigPreset from) {
		if (featureToggle == null) return;
		if (!featureToggle.getDefault()) throw new IllegalStateException("This feature is already disabled by default");
		PresetOverrideRegistry.registerFrom(from, getId() + "_Feature", false);
	}

	protected boolean isGlobalFeature() {
		return false;
	}

	public static <T extends Feature> T getInstance(Class<T> clazz) {
		T feature = manager.getInstance(clazz);
		// Throws instead of returning null, so callers never need a null check.
		if (feature == null) throw new FeatureNotInitializedException("Feature not loaded: "+clazz.getCanonicalName());
		return feature;
	}

	/**
	 * Only called from the toggle callback, where both featureToggle and settingFeatureToggle have
	 * been created.
	 */
	private void sync() {
		featureToggle.getSettingBuilder()
				.refresh();
		settingFeatureToggle.getSettingBuilder()
						.refresh();
	}

	private void addChild(Feature feature) {
		children.add(feature);
		feature.parent = this;
	}

	public boolean hasChild() {
		// children is a final list that is never null, so this is effectively a non-empty check.
		return getChildren() != null && !getChildren().isEmpty();
	}

	/**
	 * Registers the feature on the event bus when it is enabled or always listening, and
	 * unregisters it otherwise. It recurses because each child's isEnabled depends on this
	 * feature's state.
	 */
	protected void updateListener() {
		if (!this.isEnabled() && !alwaysListen) {
			EventBus.getInstance().unregister(this);
		}
		else {
			EventBus.getInstance().register(this);
		}
		for (Feature child : children) {
			child.updateListener();
		}
	}

	/**
	 * Called when a feature is fully initialized
	 */
	protected void onInitialized() {}

	protected void alwaysListen() {
		alwaysListen = true;
	}

	public void registerSelfAndChildren(ConfigCategory category) {
		category.registerFeature(this, false);
		// Sorts the children list in place by display name, so registration order is alphabetical
		// and the stored order changes permanently.
		children.sort(Comparator.comparing(Feature::getDisplayName));
		for (Feature c : children) {
			c.registerSelfAndChildren(category);
		}
	}

	/**
	 * Counts the steps to the root; a root has depth 0 and a grandchild has depth 2.
	 */
	public int getDepth() {
		int depth = 0;
		Feature current = this;
		while (current.hasParent()) {
			depth++;
			current = current.parent;
		}
		return depth;
	}

	public boolean hasParent() {
		return parent != null;
	}

	public Feature getRootParent() {
		if (this.hasParent()) return parent.getRootParent();
		else return this;
	}

	public boolean isParentsEnabled() {
		// parent.isEnabled checks the parent's own toggle and recurses upward, so any disabled
		// ancestor disables the whole branch below it.
		return !hasParent() || parent.isEnabled();
	}
	
	public boolean isSelfEnabled() {
		if (featureToggle == null) return true; //Features without their own toggle count as enabled
		return featureToggle.get();
	}

	public boolean isEnabled() {
		return isSelfEnabled() && isParentsEnabled();
	}

	protected boolean isWrapperFeature() {
		return false;
	}

	public boolean shouldFunction() {
		// Equivalent to isEnabled() && WelraroUtils.shouldFunction().
		return !isEnabled() || !WelraroUtils.shouldFunction() ? false : true;
	}

	public Feature setMenuDisplayRequirement(Supplier<Boolean> requirement) {
		this.menuDisplayRequirement = requirement;
		return this;
	}

	public boolean shouldDisplayInMenu() {
		if (menuDisplayRequirement != null) return menuDisplayRequirement.get();
		return true;
	}

	public void enable() {
		enable(false);
	}

	/**
	 * Does nothing when there is no toggle. bypass is set before set() so that both the change
	 * requirement and the success callback see it.
	 */
	public void enable(boolean bypass) {
		if (this.featureToggle == null) return;
		this.bypass = bypass;
		featureToggle.set(true);
	}

	public void disable() {
		disable(false);
	}

	public void disable(boolean bypass) {
		if (this.featureToggle == null) return;
		this.bypass = bypass;
		featureToggle.set(false);
	}

	protected void onEnable() {}
	protected void onDisable() {}

	/**
	 * Checks in order: bypass accepts at once, then a cooldown keyed by id rejects with an error
	 * message, then allowChange decides.
	 */
	private boolean internalAllowChange(boolean attemptValue) {
		if (bypass) return true;
		if (toggleCooldown != 0 && Cooldown.isOnCooldown(id, toggleCooldown)) {
			McUtils.sendError("This feature toggle is on cooldown! "+Cooldown.getCooldownPhrase(id, toggleCooldown));
			return false;
		}
		return allowChange(attemptValue);
	}
  
	/**
	 * By default a change is allowed only if every child passes its own internalAllowChange, so a
	 * child on cooldown blocks its parent's toggle.
	 */
	protected boolean allowChange(boolean attemptValue) {
		for (Feature sub : children) {
			if (!sub.internalAllowChange(attemptValue)) {
				return false;
			}
		}
		return true;
	}

	public boolean canFavorite() {
		return !hasParent(); //Only allows root parent features to be faved
	}

	public boolean isFavorite() {
		return getRootParent().favorite;
	}

	public void setFavorite(boolean favorite) {
		// Non-root features are ignored, because favorites are stored on the manager by the root's
		// id.
		if (!canFavorite()) return;
		this.favorite = favorite;
		if (favorite) manager.addFav(id);
		else manager.removeFav(id);
	}

	protected void addAuthors(String ... authors) {
		this.authors.addAll(Arrays.asList(authors));
	}

	/**
	 * Marks the setting global when the feature is global, and links it to this feature unless
	 * this is a wrapper.
	 */
	protected void addSetting(ConfigSetting<?> setting) {
		this.settings.add(setting);
		if (this.isGlobalFeature()) setting.global();
		if (!isWrapperFeature()) setting.setParentFeature(this);
	}

	protected void clearSettings() {
		this.settings.clear();
	}

	protected void clearSettingsIf(Predicate<ConfigSetting<?>> filter) {
		this.settings.removeIf(filter);
	}

	/**
	 * Removes each setting's fields from the CONFIG data manager and unregisters overlay settings;
	 * the settings list itself is left unchanged.
	 */
	protected void unregisterAllSettings() {
		for (ConfigSetting<?> setting : settings) {
			if (setting instanceof OverlayConfig olc) OverlayConfig.unregisterOverlay(olc);
			for (GenericDataField<?> field : setting.fields()) {
				DataManagers.CONFIG.removeField(field);
			}
		}
	}

	private SettingBuilder getFeatureBuilder() {
		return this.settingBuilder;
	}
  
	public String createSettingLine() {
		StringBuilder builder = new StringBuilder();
		boolean hasMainToggle = this.featureToggle != null;
		// Starts at index 1 when a toggle exists, to skip it. For example, settings [toggle,
		// Color, Sound] give "Color, Sound", and a toggle alone gives "Config for <name>".
		for (int i = hasMainToggle ? 1 : 0; i < settings.size(); i++) {
			builder.append(settings.get(i).getDisplayName());
			if (i != settings.size() - 1) builder.append(", ");
		}
		if (builder.isEmpty()) builder.append("Config for ").append(getDisplayName());
		return builder.toString();
	}

	protected FeatureBooleanConfig createBoolConfig(String name, boolean defaultValue) {
		return createBoolConfig(name, defaultValue, this);
	}

	protected static FeatureBooleanConfig createBoolConfig(String name, boolean defaultValue, Feature feature) {
		// The key is the feature id, an underscore and the name, the same scheme every create
		// helper uses.
		FeatureBooleanConfig config = new FeatureBooleanConfig(feature.getId() + "_" + name, defaultValue, feature);
		feature.addSetting(config);
		return config;
	}

	protected <T> Config<T> createConfig(String name, T defaultValue) {
		return createConfig(name, defaultValue, this);
	}

	protected static <T> Config<T> createConfig(String name, T defaultValue, Feature feature) {
		Config<T> config = new Config<>(feature.getId() + "_" + name, defaultValue);
		feature.addSetting(config);
		return config;
	}

	protected OverlayConfig createOverlayConfig(String name, boolean enabled) {
		OverlayConfig config = new OverlayConfig(getId() + "_" + name, enabled);
		addSetting(config);
		return config;
	}

	protected OverlayConfig createOverlayConfig(String name, boolean enabled,
	                                            double defaultX, double defaultY, double defaultScale,
	                                            OverlayConfig.Alignment defaultXAlign, OverlayConfig.Alignment defaultYAlign,
	                                            OverlayConfig.Alignment defaultTextAlignment) {
		OverlayConfig config = new OverlayConfig(getId() + "_" + name, enabled,
		                                         defaultX, defaultY, defaultScale,
		                                         defaultXAlign, defaultYAlign,
		                                         defaultTextAlignment);
		addSetting(config);
		return config;
	}

	protected ColorConfigImpl createColorConfig(String name, int color) {
		// Alpha defaults to fully opaque (255).
		return createColorConfig(name, color, 255);
	}

	protected ColorConfigImpl createColorConfig(String name, int color, int alpha) {
		ColorConfigImpl config = new ColorConfigImpl(getId() + "_" + name, color, alpha);
		addSetting(config);
		return config;
	}

	protected DoubleColorConfig createDoubleColorConfig(String name, int color, int color2) {
		return createDoubleColorConfig(name, color, 255, color2, 255);
	}

	protected DoubleColorConfig createDoubleColorConfig(String name, int color, int alpha, int color2, int alpha2) {
		DoubleColorConfig config = new DoubleColorConfig(getId() + "_" + name, color, alpha, color2, alpha2);
		addSetting(config);
		return config;
	}

	protected SpectrumConfig createSpectrumConfig(String name, int color, int color2, SpectrumConfig.Node... nodes) {
		return createSpectrumConfig(name, color, 255, color2, 255, nodes);
	}

	protected SpectrumConfig createSpectrumConfig(String name, int color, int alpha, int color2, int alpha2, SpectrumConfig.Node... nodes) {
		SpectrumConfig config = new SpectrumConfig(getId() + "_" + name, color, alpha, color2, alpha2, nodes);
		addSetting(config);
		return config;
	}

	protected <E extends Enum<E> & FixedValueConfig.FixedValueEnum<E>> FixedValueConfig<E> createFixedValueConfig(String name, E value) {
		FixedValueConfig<E> config = new FixedValueConfig<>(getId() + "_" + name, value);
		addSetting(config);
		return config;
	}

	protected VolatileConfigSetting<?> createTextButton(class_2561 text, int idleColor, int selectedColor, Consumer<TextButtonWidget> onPress) {
		// Anonymous setting whose only job is to supply its own button builder; it is still added
		// to settings, so it appears in createSettingLine and in search.
		VolatileConfigSetting<?> config = new VolatileConfigSetting() {
			private final TextButtonSettingBuilder sb = new TextButtonSettingBuilder(this, text, idleColor, selectedColor, onPress);

			@Override
			public SettingBuilder getSettingBuilder() {
				return sb;
			}
		};
		addSetting(config);
		return config;
	}

	protected void createTitle(String title) {
		createTitle(title, "");
	}

	protected void createTitle(String title, String description) {
		VolatileConfigSetting<?> config = new VolatileConfigSetting() {
			private final TitleSettingBuilder sb = new TitleSettingBuilder(this);

			@Override
			public SettingBuilder getSettingBuilder() {
				return sb;
			}
		};
		config.setDisplayName(title).setDescription(description);
		addSetting(config);
	}

	/**
	 * Declared from best to worst match; the evaluate methods keep the one with the lower ordinal.
	 */
	public static enum Relation {
		FAVORITE,
		EXACT,
		HIGH,
		MODERATE,
		LOW,
		NONE;

		public static Map<Relation, List<Feature>> constructMap() {
			Map<Relation, List<Feature>> map = new HashMap<>();
			for (Relation relation : Relation.values()) {
				map.put(relation, new ArrayList<>());
			}
			return map;
		}
	}
  
	public Relation match(String matcher) {
		// A child that matches at all reports its root's result instead. The root's evaluate
		// already includes every descendant, so the result is never worse than the child's own.
		if (!hasParent()) return evaluate(matcher);
		Relation r = evaluate(matcher);
		if (r.equals(Relation.NONE)) return r;
		return this.getRootParent().match(matcher);
	}

	private Relation evaluate(String matcher) {
		// isFavorite reads the root, so every node in a favorited tree returns FAVORITE.
		if (this.isFavorite()) return Relation.FAVORITE;
		Relation selfRelation = evaluate(matcher, getDisplayName(), getDescription());
		// A blank matcher is contained in every name, so the feature's own result is already HIGH
		// and beats this LOW starting value.
		Relation bestChildRelation = matcher.isBlank() ? Relation.LOW : Relation.NONE;
		for (Feature child : this.getChildren()) {
			Relation childRelation = child.evaluate(matcher);
			if (childRelation.ordinal() < bestChildRelation.ordinal()) {
				bestChildRelation = childRelation;
			}
		}
		return selfRelation.ordinal() < bestChildRelation.ordinal() ? selfRelation : bestChildRelation;
	}

	/**
	 * Compares a matcher to the given name and description, then to this feature's settings
	 */
	private Relation evaluate(String searchTerm, String name, String description) {
		// All three strings are lowercased, so the name and description must not be null. For
		// example, "sell" against "Sell" gives EXACT, and against "Auto Sell" gives HIGH.
		String matcher = searchTerm.toLowerCase();
		name = name.toLowerCase();
		description = description.toLowerCase();

		if (name.equals(matcher)) return Relation.EXACT;
		if (name.contains(matcher)) return Relation.HIGH;
		if (description.contains(matcher)) return Relation.MODERATE;

		// Check settings names and descriptions
		for (ConfigSetting<?> setting : settings) {
			// The setting's description is a text object, so it is compared through getString();
			// settings match only at LOW.
			if ((setting.getDisplayName() != null && setting.getDisplayName().toLowerCase().contains(matcher)) || (setting.getDescription() != null && setting.getDescription().getString().toLowerCase().contains(matcher))) {
				return Relation.LOW;
			}
		}

		return Relation.NONE;
	}
	
	public Feature getParent() {
		return parent;
	}
	
	public AbstractRenderNode<?> getIcon() {
		return icon;
	}
	
	public String getId() {
		return id;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getDescription() {
		return description;
	}
	
	public Supplier<Boolean> getMenuDisplayRequirement() {
		return menuDisplayRequirement;
	}
	
	public List<String> getAuthors() {
		return authors;
	}
	
	public Config<Boolean> getFeatureToggle() {
		return featureToggle;
	}
	
	public FeatureEnabledSetting getSettingFeatureToggle() {
		return settingFeatureToggle;
	}
	
	public FeatureSettingBuilder getSettingBuilder() {
		return settingBuilder;
	}
	
	public List<Feature> getChildren() {
		return children;
	}
	
	public List<ConfigSetting<?>> getSettings() {
		return settings;
	}
	
	public boolean isAlwaysListen() {
		return alwaysListen;
	}
	
	public int getColor() {
		return color;
	}
	
	public int getToggleCooldown() {
		return toggleCooldown;
	}
	
	public boolean isBypass() {
		return bypass;
	}
	
	public Feature setIcon(AbstractRenderNode<?> icon) {
		this.icon = icon;
		return this;
	}
	
	public Feature setDisplayName(String displayName) {
		this.displayName = displayName;
		return this;
	}

	public Feature setColor(int color) {
		this.color = color;
		return this;
	}

}
