/*
 * Holds the persisted settings of one on-screen overlay and renders it on the main HUD or the
 * inventory screen. The settings are its enabled flag, its position as a fraction of the screen,
 * its scale, its anchors, its text alignment, its display layer and its header toggle. Every
 * constructed instance joins a shared static set. A static initializer registers an
 * OverlayRenderer on the event bus, which walks that set after each render and draws each overlay
 * that passes shouldDisplay. Content comes from a display function, read through a LightCache or
 * called directly. Size comes from a separate sample overlay, rebuilt from its supplier when
 * resources finish loading.
 */
package com.welraro.persistent.config;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.persistent.config.component.ConfigSettingImpl;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.screen.config.setting.BooleanSettingBuilder;
import com.welraro.screen.config.setting.OverlaySettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.util.cache.LightCache;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.class_332;
import net.minecraft.class_490;

import org.slf4j.Logger;

public class OverlayConfig extends ConfigSettingImpl<OverlayConfig> {
    private static final Logger LOGGER = LogUtils.getLogger("Overlay");
    /**
     * Shared by all instances and the renderer; both constructors add to it, so every overlay is
     * drawn until unregisterOverlay removes it.
     */
    private static final Set<OverlayConfig> overlays = new HashSet<>();
    public static Set<OverlayConfig> getOverlays() {
        // Callers get a read-only view, so membership changes only through the constructors and
        // unregisterOverlay.
        return Collections.unmodifiableSet(overlays);
    }
    public static void unregisterOverlay(OverlayConfig cfg) { overlays.remove(cfg); }

    static { EventBus.getInstance().register(new OverlayRenderer()); }

    /**
     * Each child config is keyed by the overlay id plus a suffix, so id "foo" stores
     * "foo_enabled", "foo_x" and so on; fields() gathers their data fields.
     */
    private final Config<Boolean> enabledConfig;
    /**
     * Position is stored as a fraction of the screen size, not in pixels: 0.25 on an 800-wide
     * screen gives x = 200 in preciseX.
     */
    private final Config<Double> xConfig;
    private final Config<Double> yConfig;
    private final Config<Double> scaleConfig;
    private final FixedValueConfig<Alignment> xAlignmentConfig;
    private final FixedValueConfig<Alignment> yAlignmentConfig;
    private final FixedValueConfig<Alignment> textAlignmentConfig;
    private final FixedValueConfig<DisplayLayer> displayLayerConfig;
    private final Config<Boolean> showHeaderConfig;
    private final SettingBuilder settingBuilder;

    /**
     * Used only for sizing and the sample preview, never for the live content; it starts as an
     * empty TextBlock until a sample or supplier is set.
     */
    private Overlay sampleOverlay = new TextBlock();
    /**
     * Re-invoked after resource loading, so the sample can be rebuilt against fresh resources.
     */
    private Supplier<Overlay> sampleOverlayConstructor;

    // Failure limit
    private static final int MAX_FAILS      = 3;
    /**
     * Counts render failures per instance; nothing here resets it, so logging stays muted once it
     * reaches MAX_FAILS.
     */
    private       int        fails         = 0;

    // Display + cache
    private Function<OverlayConfig, Optional<Overlay>> displayFunction = c -> Optional.empty();
    /**
     * Chooses between the cached and the per-frame path in render.
     */
    private boolean useCache = true;
    /**
     * Holds the last display-function result, recomputed on a 500 ms interval unless changed with
     * setCacheInterval.
     */
    private final LightCache<Optional<Overlay>> cache;


    /**
     * Defaults: top-left origin, scale 1, start anchors on both axes and centered text.
     */
    public OverlayConfig(String id, boolean defaultEnabled) {
        this(id, defaultEnabled, 0, 0, 1, Alignment.START, Alignment.START, Alignment.CENTER);
        overlays.add(this);

    }

    /**
     * The constructor hands `this` to the cache lambda, the setting builder and the static set
     * before it finishes, which is why the warning is suppressed.
     */
    @SuppressWarnings("this-escape")
    public OverlayConfig(
            String id, boolean defaultEnabled,
            double defaultX, double defaultY, double defaultScale,
            Alignment alignmentX, Alignment alignmentY, Alignment alignmentText
    ) {
        displayName = id;
        // The cast assumes the builder of a Boolean config is a BooleanSettingBuilder; otherwise
        // it throws a ClassCastException.
        enabledConfig   = new Config<>(id + "_enabled", defaultEnabled).setDisplayName("Overlay").modifyBuilder(b -> ((BooleanSettingBuilder) b).setToggleActionPhrase("this overlay"));
        xConfig         = new Config<>(id + "_x", defaultX);
        yConfig         = new Config<>(id + "_y", defaultY);
        // Scale is limited to the range 0.2 to 5.0 through the config's own bounds.
        scaleConfig     = new Config<>(id + "_scale", defaultScale)
                .modify(d -> d.min(0.2).max(5.0));
        scaleConfig.setDisplayName("Content Scale");
        xAlignmentConfig = new FixedValueConfig<>(id + "_xAlign", alignmentX)
                .setDisplayName("Horizontal Anchor");
        yAlignmentConfig = new FixedValueConfig<>(id + "_yAlign", alignmentY)
                .setDisplayName("Vertical Anchor");
        textAlignmentConfig = new FixedValueConfig<>(id + "_textAlign", alignmentText)
                .setDisplayName("Text Alignment");
        // The display layer always starts at MAIN_HUD, whatever the constructor arguments.
        displayLayerConfig = new FixedValueConfig<>(id + "_display", DisplayLayer.MAIN_HUD)
                .setDisplayName("Display Layer");
        showHeaderConfig = new Config<>(id + "_showHeader", true).setDisplayName("Show Header").setDescription("Show the banner header at the top of the overlay.").modifyBuilder(b -> ((BooleanSettingBuilder) b).setToggleActionPhrase("the overlay header"));

        // The lambda reads the displayFunction field on each recompute, so a function set later is
        // picked up at the next cache refresh.
        cache = new LightCache<>(() -> displayFunction.apply(this), 500L);
        settingBuilder = new OverlaySettingBuilder(this);

        overlays.add(this);
    }

    private void render(class_332 context) {
        try {
            if (this.useCache) {
                cache.get().ifPresent(ol -> ol.renderOverlay(context, McUtils.getTextRenderer(), this));
            } else {
                displayFunction.apply(this).ifPresent(o -> o.renderOverlay(context, McUtils.getTextRenderer(), this));
            }
        } catch (Throwable t) {
            if (fails < MAX_FAILS) {
                LOGGER.error("Failed to render overlay {}", displayName, t);
                if (++fails == MAX_FAILS) {
                    LOGGER.info("Disabling error log for overlay {}", displayName);
                }
            }
        }
    }

    /**
     * Delegates to the cache, so a change in content can be shown without waiting for the
     * interval.
     */
    public void refresh() { cache.refresh(); }

    public void setCacheInterval(long milli) { this.cache.setInterval(milli); }

    @Override
    public Collection<GenericDataField<?>> fields() {
        // Joins the field collections of all nine child configs, in this order, into one
        // unmodifiable list from Stream.toList.
        return Stream.of(
                enabledConfig.fields(),
                xConfig.fields(),
                yConfig.fields(),
                xAlignmentConfig.fields(),
                yAlignmentConfig.fields(),
                textAlignmentConfig.fields(),
                displayLayerConfig.fields(),
                scaleConfig.fields(),
                showHeaderConfig.fields()
        ).flatMap(Collection::stream).toList();
    }

    public boolean isEnabled() { return enabledConfig.get(); }

    public boolean isShowHeader() { return showHeaderConfig.get(); }

    public int getX(int screenWidth) { return (int) preciseX(screenWidth); }

    public double preciseX(int screenWidth) { return xConfig.get() * screenWidth; }

    /**
     * Sample width times scale, truncated, plus 10 pixels of padding: a 100-wide sample at scale
     * 1.5 gives 150 + 10 = 160.
     */
    public int getOverlayWidth() {
        return (int) (sampleOverlay.getWidth() * getScale()) + 10;
    }

    public int getOverlayHeight() {
        return (int) (sampleOverlay.getHeight() * getScale()) + 10;
    }

    /**
     * Converts the anchor point into the left edge of the overlay box, using the padded width.
     */
    public int getStartX(int screenWidth) { return getStart(getX(screenWidth), getOverlayWidth(), getXAlignment()); }

    public int getStartY(int screenHeight) { return getStart(getY(screenHeight), getOverlayHeight(), getYAlignment()); }

    /**
     * START keeps the anchor as the edge. CENTER moves back by half the length with integer
     * division. END moves back by the full length. For anchor 300 and length 61, CENTER gives 300
     * - 30 = 270 and END gives 239.
     */
    private static int getStart(int start, int length, Alignment alignment) {
        switch (alignment) {
            case CENTER -> start -= length / 2;
            case END    -> start -= length;
        }

        return start;
    }

    public int getY(int screenHeight) { return (int) preciseY(screenHeight); }

    public double preciseY(int screenHeight) { return yConfig.get() * screenHeight; }

    public double getScale() { return scaleConfig.get(); }

    public Alignment getXAlignment() { return xAlignmentConfig.get(); }

    public Alignment getYAlignment() { return yAlignmentConfig.get(); }

    public Alignment getTextAlignment() { return textAlignmentConfig.get(); }

    /**
     * All three must hold: the parent feature is on, this overlay is on, and the layer covers the
     * current context (inventory or main HUD).
     */
    private boolean shouldDisplay(boolean inventory) {
        return parentFeatureEnabled() && enabledConfig.get() &&
                (inventory ? displayLayerConfig.get().inventory() : displayLayerConfig.get().mainHud());
    }

    public OverlayConfig setSampleOverlayConstructor(Supplier<Overlay> s) {
        sampleOverlayConstructor = s;
        return this;
    }

    public void renderSampleBlock(class_332 context) {
        // Draws the sample overlay, not the display function's output.
        sampleOverlay.renderOverlay(context, McUtils.getTextRenderer(), this, -1, true);
    }

    public Config<Boolean> getEnabledConfig() {
        return enabledConfig;
    }

    public Config<Double> getXConfig() {
        return xConfig;
    }

    public Config<Double> getYConfig() {
        return yConfig;
    }

    public Config<Double> getScaleConfig() {
        return scaleConfig;
    }

    public FixedValueConfig<Alignment> getXAlignmentConfig() {
        return xAlignmentConfig;
    }

    public FixedValueConfig<Alignment> getYAlignmentConfig() {
        return yAlignmentConfig;
    }

    public FixedValueConfig<Alignment> getTextAlignmentConfig() {
        return textAlignmentConfig;
    }

    public FixedValueConfig<DisplayLayer> getDisplayLayerConfig() {
        return displayLayerConfig;
    }

    public Config<Boolean> getShowHeaderConfig() {
        return showHeaderConfig;
    }

    public Overlay getSampleOverlay() {
        return sampleOverlay;
    }

    public Supplier<Overlay> getSampleOverlayConstructor() {
        return sampleOverlayConstructor;
    }

    public int getFails() {
        return fails;
    }

    public Function<OverlayConfig, Optional<Overlay>> getDisplayFunction() {
        return displayFunction;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public LightCache<Optional<Overlay>> getCache() {
        return cache;
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return settingBuilder;
    }

    public OverlayConfig setSampleOverlay(Overlay sampleOverlay) {
        this.sampleOverlay = sampleOverlay;
        return this;
    }

    // Function producing the overlay to render
    public OverlayConfig setDisplayFunction(Function<OverlayConfig, Optional<Overlay>> displayFunction) {
        // Affects both render paths; on the cached path the new function runs only when the cache
        // next recomputes or refresh() is called.
        this.displayFunction = displayFunction;
        return this;
    }

    /**
     * With caching off, displayFunction runs on every frame that shows the overlay.
     */
    public OverlayConfig setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    /**
     * Holds the event handlers registered once by the static initializer; each handler iterates
     * the shared overlay set.
     */
    public static class OverlayRenderer {
        @EventHandler(phase = Phase.POST, alwaysInvoke = true)
        public void onRenderMainHud(RenderMainHudEvent event) {
            for (OverlayConfig oc : overlays) {
                if (oc.shouldDisplay(false)) oc.render(event.getContext());
            }
        }

        @EventHandler(phase = Phase.POST, alwaysInvoke = true)
        public void onRenderInventory(ContainerEvents.Render event) {
            // Only screens that are a class_490 draw overlays; other container screens are
            // skipped.
            if (event.getScreen() instanceof class_490) {
                for (OverlayConfig oc : overlays) {
                    if (oc.shouldDisplay(true)) oc.render(event.getContext());
                }
            }
        }

        /**
         * Does nothing while no text renderer exists; otherwise it rebuilds every sample that has
         * a supplier.
         */
        public static void reloadOverlayConstructors() {
            if (McUtils.getTextRenderer() == null) return;
            for (OverlayConfig oc : overlays) {
                if (oc.getSampleOverlayConstructor() != null) oc.setSampleOverlay(oc.getSampleOverlayConstructor().get());
            }
        }

        @EventHandler(phase = Phase.POST, alwaysInvoke = true)
        public void onResourcesLoaded(FinishLoadingResourcesEvent event) {
            for (OverlayConfig oc : overlays) {
                if (oc.sampleOverlayConstructor != null) oc.sampleOverlay = oc.sampleOverlayConstructor.get();
            }
        }
    }

    /**
     * accept clamps a candidate anchor coordinate so a box of the given length stays within
     * 0..screenMax. START with attempt 750, length 100 and max 800 gives min(750, 700) = 700.
     * CENTER with attempt 20 gives max(50, 20) = 50. END with attempt 50 gives max(100, 50) = 100.
     * When length exceeds screenMax the lower bound wins, so START returns 0.
     */
    public enum Alignment implements FixedValueConfig.FixedValueEnum<Alignment> {
        START("Start", "Anchors at starting point") {
            @Override
            public double accept(double attempt, double length, double screenMax) {
                return Math.max(0, Math.min(attempt, screenMax - length));
            }
        },
        CENTER("Center", "Anchors at center") {
            @Override
            public double accept(double attempt, double length, double screenMax) {
                return Math.max(0 + length / 2, Math.min(attempt, screenMax - length / 2));
            }
        },
        END("End", "Anchors at ending point") {
            @Override
            public double accept(double attempt, double length, double screenMax) {
                return Math.max(0 + length, Math.min(attempt, screenMax));
            }
        };

        private final String name;
        private final String description;

        Alignment(String name, String description) {
            this.name = name;
            this.description = description;
        }

        /**
         * Each constant supplies its own clamp; arguments are in the same units as the screen size
         * passed in.
         */
        public abstract double accept(double attempt, double length, double screenMax);

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    /**
     * Each layer maps to the two contexts through mainHud() and inventory(), which shouldDisplay
     * consults.
     */
    public enum DisplayLayer implements FixedValueConfig.FixedValueEnum<DisplayLayer> {
        MAIN_HUD("Normal", "Main HUD"),
        INVENTORY_FOCUS("Focused", "Main HUD and Inventory"),
        INVENTORY_ONLY("Inventory Only", "Inventory");

        private final String name;
        private final String description;

        DisplayLayer(String name, String description) {
            this.name = name;
            this.description = description;
        }

        /**
         * True for MAIN_HUD and INVENTORY_FOCUS, so INVENTORY_ONLY overlays never draw on the
         * plain HUD.
         */
        public boolean mainHud() {
            return switch (this) {
                case MAIN_HUD, INVENTORY_FOCUS -> true;
                default -> false;
            };
        }

        /**
         * True for INVENTORY_FOCUS and INVENTORY_ONLY, so the default MAIN_HUD layer hides the
         * overlay on the inventory screen.
         */
        public boolean inventory() {
            return switch (this) {
                case INVENTORY_FOCUS, INVENTORY_ONLY -> true;
                default -> false;
            };
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }
}
