package com.welraro.util.text;

import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.service.Services;

import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Class contains various methods to assist in the creation of temporary overlays that can be reused
 */
public class OverlayHelper {

    private static final ScheduledExecutorService SCHEDULER = Services.scheduler.getScheduler();

    /**
     * Registers a temporary overlay that can be used for a set duration of time with a function
     * @param overlay The overlay to register
     * @param config The config to set the function on to display the overlay
     * @param duration Duration of time to display the overlay (display begins when method is called)
     */
    public static void registerOverlay(Overlay overlay, OverlayConfig config, Duration duration) {
        //Here we set a temporary override function that will display the temporary overlay for the given duration of time
        config.setDisplayFunction(c -> Optional.of(overlay));

        //Here we remove the overlay after the duration has passed
        SCHEDULER.schedule(() -> config.setDisplayFunction(c -> Optional.empty()),duration.toMillis(),TimeUnit.MILLISECONDS);
    }

}
