/*
 * Draws a charge box around the Bane holder in The Spire's Shadow room of The Wartorn Palace raid,
 * and warns when a charge starts. A specific server sound heard while in that room sets a
 * two-second charging window, stored in chargingUntil. The same sound can also show a "CHARGING"
 * overlay for those two seconds. On each world render the code finds the Bane holder and
 * interpolates its position and rotation for the current frame. It passes these to
 * ChargeBoxRenderer, using the charging color inside the window and the idle color outside it.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.WorldRenderEvents;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.state.States;
import com.welraro.util.render.ChargeBoxRenderer;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.types.TWP;

import java.time.Duration;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_742;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the config entries and two event handlers that share chargingUntil.
 */
public class TwpFeature extends Feature {

    private final FeatureBooleanConfig renderChargeBox;
    public final ColorConfigImpl chargeBoxIdleColor;
    public final ColorConfigImpl chargeBoxChargingColor;
    public final OverlayConfig chargeWarning;

    /**
     * Epoch milliseconds at which the charging window ends. onPlaySound writes it and
     * onWorldRender reads it; volatile makes the write visible to a render on another thread. The
     * start value 0 lies in the past, so the box begins idle.
     */
    private volatile long chargingUntil = 0;

    public TwpFeature() {
        super(null, "twpR3", "The Wartorn Palace", "Utilities for The Wartorn Palace raid rooms", false, ConfigCategories.RAID, true);
        presetEnabledFrom(ConfigPreset.ENDGAME);

        createTitle("The Spire's Shadow");

        renderChargeBox = createBoolConfig("renderChargeBox", true)
                .setDisplayName("Render Charge Box")
                .setDescription("Render the charge box from the Bane holder");
        chargeBoxIdleColor = createColorConfig("chargeBoxIdleColor", ColorInteger.WHITE, 204)
                .setDisplayName("Charge Box Idle Color");
        chargeBoxChargingColor = createColorConfig("chargeBoxChargingColor", ColorInteger.PURE_RED, 204)
                .setDisplayName("Charge Box Charging Color");

        chargeWarning = createOverlayConfig("chargeWarning",true, 0.5, 0.4,3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Charge Warning")
                .setDescription("Warns you when the bane holder is about to charge");
        chargeWarning.setSampleOverlay(new TextBlock().addLine(class_2561.method_43470("CHARGING").method_54663(ColorInteger.RED)));
    }

    @EventHandler(phase = Phase.POST)
    public void onWorldRender(WorldRenderEvents.BeforeTranslucent event) {
        // This handler checks only the box toggle, while onPlaySound checks the feature itself.
        if (!renderChargeBox.shouldFunction()) return;
        if (!isInSpiresShadow()) return;

        class_742 bane = findBaneHolder();
        if (bane == null) return;

        WorldRenderContext ctx = event.getContext();
        // pt is this frame's partial tick; each previous-tick value is blended with the current
        // one by pt so the box moves smoothly between ticks.
        float pt = States.worldRender.getDeltaTracker().method_60637(false);

        double baneX = class_3532.method_16436(pt, bane.field_6014, bane.method_23317());
        double baneY = class_3532.method_16436(pt, bane.field_6036, bane.method_23318());
        double baneZ = class_3532.method_16436(pt, bane.field_5969, bane.method_23321());

        // Yaw and pitch use different interpolation helpers from the position and from each other.
        float baneYaw   = class_3532.method_17821(pt, bane.field_6259, bane.method_5791());
        float banePitch = class_3532.method_16439(pt, bane.field_6004, bane.method_36455());

        // Example: a sound at 10,000 ms sets chargingUntil to 12,000, so frames up to 11,999 get
        // the charging color and later frames get the idle one.
        int color = System.currentTimeMillis() < chargingUntil ? chargeBoxChargingColor.getColor() : chargeBoxIdleColor.getColor();

        ChargeBoxRenderer.draw(ctx, baneX, baneY, baneZ, baneYaw, banePitch, color);
    }

    @EventHandler(phase = Phase.POST)
    public void onPlaySound(S2CPacketEvents.PlaySound event) {
        if (!shouldFunction()) return;
        if (!isInSpiresShadow()) return;

        // Only this one sound event starts a charge; every other played sound is ignored.
        if (!event.isSound(class_3417.field_50101)) return;

        // A repeated sound restarts the window from now rather than adding to it, and registers
        // another overlay.
        this.chargingUntil = System.currentTimeMillis() + 2000;

        if (chargeWarning.isEnabled())
            OverlayHelper.registerOverlay(
                    new TextBlock().addLine(class_2561.method_43470("CHARGING").method_54663(ColorInteger.RED)),
                    chargeWarning, Duration.ofSeconds(2));
    }

    /**
     * True only while in a tracked raid whose context is the TWP raid and whose current room is
     * The Spire's Shadow. It is static, so it needs no feature instance.
     */
    static boolean isInSpiresShadow() {
        if (!Wynncraft.raid.isInRaid()) return false;
        TrackedRaid tracked = Wynncraft.raid.getCurrentRaid();
        if (tracked == null) return false;
        // Compares by reference against the TWP context object held by Wynncraft.raid.
        if (tracked.getContext() != Wynncraft.raid.TWP) return false;

        TrackedRaid.RoomEntry room = tracked.getCurrentRoom();
        return room.room() == TWP.TwpRoom.THE_SPIRES_SHADOW;
    }

    /**
     * Finds the glowing player, other than the local one, whose
     * scoreboard team color marks them as the Bane holder.
     */
    @Nullable
    private static class_742 findBaneHolder() {
        class_310 mc = class_310.method_1551();
        // Returns null when there is no client world or local player.
        if (mc.field_1687 == null || mc.field_1724 == null) return null;

        for (class_742 p : mc.field_1687.method_18456()) {
            if (p == mc.field_1724 || !p.method_5851()) continue;
            // Looks up the player's scoreboard team by name; players without a team are skipped.
            class_268 team = mc.field_1687.method_8428().method_1164(p.method_5820());
            if (team == null) continue;
            class_124 color = team.method_1202();
            // Either of two team colors qualifies. If several players qualify, the first one in
            // the world's player list wins.
            if (color == class_124.field_1061 || color == class_124.field_1079) return p;
        }
        return null;
    }
}
