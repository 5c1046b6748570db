/*
 * Watches incoming chat for the radiance-refresh message and, after a configurable delay, shows a
 * timed RADIANCE overlay and plays a sound. The chat handler filters the message, then hands the
 * work to the scheduler. The delayed task reads the overlay position config and the
 * display-duration config only when it runs.
 */
package com.welraro.feature.combat;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.service.Services;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.TextBlock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2561;
import net.minecraft.class_3417;

public class RadianceReminderFeature extends Feature {
    public RadianceReminderFeature() {
        super("Radiance Reminder",
                "Reminds you to cast radiance whenever it's off cooldown\n",
                false, ConfigCategories.COMBAT);
        this.addAuthors("Quillmoth");
    }
    /**
     * Kept between 1 and 15 seconds and changed in 500 ms steps. It is read inside the delayed
     * task, so an edit also affects reminders already scheduled but not yet shown.
     */
    private final Config<Duration> overlayDuration = createConfig("overlayDuration", Duration.ofSeconds(2))
            .modify(m -> m.min(Duration.ofSeconds(1)).max(Duration.ofSeconds(15)))
            .modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofMillis(500)))
            .setDisplayName("Overlay Duration")
            .setDescription("How long should the reminder be displayed on the screen");

    /**
     * Zero is allowed, so the reminder can be scheduled with no wait. For example, 1.5 s becomes
     * 1500 ms through toMillis.
     */
    private final Config<Duration> reminderDelay = createConfig("reminderDelay", Duration.ofSeconds(1))
            .modify(m -> m.min(Duration.ofSeconds(0)).max(Duration.ofSeconds(15)))
            .modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofMillis(500)))
            .setDisplayName("Reminder Delay")
            .setDescription("How long should the feature wait to remind you after radiance is off cooldown");
    
    /**
     * The sample overlay builds the same red RADIANCE title as onChat, so the settings preview
     * matches what is shown in play.
     */
    private final OverlayConfig reminderOverlay = createOverlayConfig("reminderOverlay", true,
            0.5d, 0.25d, 3.5d,
            OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER,
            OverlayConfig.Alignment.CENTER
    )
            .setDisplayName("Radiance Reminder Overlay")
            .setDescription("Overlay reminder for casting radiance, enabling this does not disable the chat message")
            .setSampleOverlay(new TextBlock().addTitle(
                    class_2561.method_43473().method_10852(
                            class_2561.method_43470("RADIANCE").method_54663(ColorInteger.PURE_RED)
                                    .method_27694(s -> s.method_10982(true))
                    )
            ));
    @EventHandler
    public void onChat(S2CPacketEvents.ChatMsg event) {
        class_2561 text = event.getText();
        // The whole message, once its color prefix is removed, must equal this text exactly.
        // shouldFunction is checked only on arrival, not again when the task fires.
        if (this.shouldFunction() && GeneralUtils.removeColorPrefix(text.getString()).equals("[⬤] Radiance has been refreshed!")) {
            // Each matching message schedules its own task. Two refreshes within the delay
            // therefore give two overlays and two sounds.
            Services.scheduler.schedule(() -> {
                TextBlock reminderBlock = new TextBlock().addTitle(
                        class_2561.method_43473().method_10852(
                                class_2561.method_43470("RADIANCE").method_54663(ColorInteger.PURE_RED)
                                        .method_27694(s -> s.method_10982(true))
                )
            );
                OverlayHelper.registerOverlay(reminderBlock, this.reminderOverlay, this.overlayDuration.get());
                // The sound is played in the same task, so it comes at the same moment the overlay
                // appears.
                McUtils.playSound(class_3417.field_14833, 1f, 1f);
                return "lugia is handsome";
            }, reminderDelay.get().toMillis(), TimeUnit.MILLISECONDS);
        }
    }
}
