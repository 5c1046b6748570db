package com.welraro;

import com.welraro.core.compat.ModCompat;
import com.welraro.core.event.Event;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.EventsWrapper;
import com.welraro.core.manager.Managers;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.service.Services;
import com.welraro.service.resource.remote.RemoteResourceService;
import com.welraro.state.States;
import com.welraro.util.general.LogUtils;
import com.welraro.wynncraft.Wynncraft;

import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.slf4j.Logger;

/**
 * WelraRo - Minecraft Wynncraft utility mod.
 *
 * <h2>Overview</h2>
 * Main entry point for the mod. Implements {@link ClientModInitializer}
 * to initialize all components when the mod loads.
 */
@Environment(EnvType.CLIENT)
public class Welraro implements ClientModInitializer {
    // Logs *************

    /** Mod logger for debugging and errors. */
    public static final Logger LOGGER = LogUtils.getLogger();

    // Core Systems *************

    /** Event Bus to hook */
    public static final EventBus EVENT_BUS = EventBus.getInstance();

    /** Compat Mod */
    public static final ModCompat COMPAT = new ModCompat();

    // Parent mod version
    public static final String PARENT_VERSION = "";

    private static final boolean FOR_BETA_WYNNCRAFT = false;

    /**
     * Stays empty until onInitializeClient finds the "welraro" mod container, so version() returns
     * "" before then or when the container is absent.
     */
    private static String VERSION = "";

    // --- Development Flag
    @SuppressWarnings("checkstyle:all")
    public static final boolean DEV_ENV ;
    static {
        // Any exception from the loader lookup is swallowed so class initialisation cannot fail,
        // and DEV_ENV then falls back to false.
        boolean value;
        try {
            value = FabricLoader.getInstance().isDevelopmentEnvironment();
        } catch (Exception e) {
            value = false;
        }
        DEV_ENV = value;
    }

    /**
     * Posts an event to the event bus.
     * All registered handlers will be notified.
     *
     * @param event The event to dispatch
     */
    public static void postEvent(Event event) {
        EVENT_BUS.post(event);
    }

    /**
     * Posts an event to the event bus with a target phase.
     *
     * @param event     The event to dispatch
     * @param phase     The phase to dispatch
     */
    public static void postEvent(Event event, Phase phase) {
        EVENT_BUS.post(event, phase);
    }

    /**
     * Gets the raw version.
     *
     * @return The version
     */
    public static String version() {
        return VERSION;
    }

    /**
     * Gets the version.
     *
     * @return The version as a string
     */
    public static String versionString() {
        return VERSION;
    }

    public static String getClientDetail() {
        return versionString();
    }

    /**
     * The match is case-sensitive, and it is false while VERSION is still empty.
     */
    public static boolean isBeta() {
        return versionString().contains("BETA");
    }

    public static boolean forBetaWynn() {
        return FOR_BETA_WYNNCRAFT;
    }

    /**
     * Initializes the mod by creating and registering all components.
     *
     * <p>Initialization order:
     * <ol>
     *   <li>Event system (must be first)</li>
     *   <li>Manager, service, state and Wynncraft systems</li>
     *   <li>Config initialization (via DataManagers.CONFIG.initialize())</li>
     *   <li>External resource fetching</li>
     *   <li>Persistent data initialization</li>
     * </ol>
     */
    @Override
    public void onInitializeClient() {
        // If no container has the id "welraro", VERSION keeps its empty value and the log line
        // below prints an empty version.
        Optional<ModContainer> welraro = FabricLoader.getInstance().getModContainer("welraro");
        welraro.ifPresent(modContainer -> VERSION = modContainer.getMetadata().getVersion().getFriendlyString());

        // Register event listeners before instantiating components
        EventsWrapper.register();

        // Managers.persistent is read further down, so this construction has to stay ahead of that
        // call.
        new Managers();
        new Services();
        new States();
        new Wynncraft();

        // Config is initialised after all component groups exist and before remote resources are
        // fetched.
        DataManagers.CONFIG.initialize();

        // Fetch external resources
        RemoteResourceService.fetchAll();

        // Load persistent data
        Managers.persistent.initialize();

        LOGGER.info("welraro initialized, version {}", versionString());
    }
}
