/*
 * Draws rings around the local player for the range-limit gambits active in the current raid.
 * After the main world render, each of the three rings is drawn only when its own toggle allows it
 * and RangeGambitsFeature reports that gambit active outside a buff room. The player position is
 * interpolated with the render's partial tick so the rings track the rendered player between
 * ticks. Each ring uses its radius constant from RangeGambitsFeature and its configured colour at
 * full opacity.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.WorldRenderEvents;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.state.States;
import com.welraro.util.general.McUtils;
import com.welraro.util.render.Render3D;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public class RangeGambitsCircleFeature extends Feature {
    /**
     * Each gambit has a toggle and a colour config; the toggle's shouldFunction decides whether
     * its ring is considered at all.
     */
    public final FeatureBooleanConfig farsightedCircle = createBoolConfig("farsightedRenderCircle", true)
            .setDisplayName("Farsighted Range Circle")
            .setDescription("If Farsighted's Gambit is enabled, renders a circle indicator on the client player");
    public final ColorConfigImpl farsightedCircleColor = createColorConfig("farsightedCircleColor", ColorInteger.RED)
            .setDisplayName("Farsighted Circle Color");
    public final FeatureBooleanConfig myopicCircle = createBoolConfig("myopicRenderCircle", true)
            .setDisplayName("Myopic Range Circle")
            .setDescription("If Myopic's Gambit is enabled, render a circle indicator on the client player");
    public final ColorConfigImpl myopicCircleColor = createColorConfig("myopicCircleColor", ColorInteger.GREEN)
            .setDisplayName("Myopic Circle Color");
    public final FeatureBooleanConfig empathyCircle = createBoolConfig("empathyRenderCircle", true)
            .setDisplayName("Empathy Range Circle")
            .setDescription("If Empathy's Gambit is enabled, render a circle indicator on the client player");
    public final ColorConfigImpl empathyCircleColor = createColorConfig("empathyCircleColor", ColorInteger.AQUA)
            .setDisplayName("Empathy Circle Color");

    public RangeGambitsCircleFeature(Feature parent) {
        super("Range Circle", "Renders circle indicators for Range Limit Gambits",
                false, parent
        );
        addAuthors("SampleAuthor");
    }

    /**
     * Runs in the POST phase of the end-of-main world render event.
     */
    @EventHandler(phase = Phase.POST)
    public void afterWorldRender(WorldRenderEvents.EndMain event) {
        WorldRenderContext ctx = event.getContext();

        boolean drawFarsighted = farsightedCircle.shouldFunction() && RangeGambitsFeature.inRaidFarsighted();
        boolean drawMyopic = myopicCircle.shouldFunction() && RangeGambitsFeature.inRaidMyopic();
        boolean drawEmpathy = empathyCircle.shouldFunction() && RangeGambitsFeature.inRaidEmpathy();
        // Returning here skips the partial tick and position work on frames where no ring would be
        // drawn.
        if (!drawFarsighted && !drawMyopic && !drawEmpathy) return;

        float pt = States.worldRender.getDeltaTracker().method_60637(false);
        class_243 pos = getClientPos(pt);
        // With no player there is nothing to centre the rings on, so the frame is skipped.
        if (pos == null) return;

        // Rings are drawn in the order myopic, farsighted, empathy; the empathy ring passes 8.0
        // rather than 12.0 as its last numeric argument.
        if (drawMyopic) {
            Render3D.drawRing(ctx, pos, RangeGambitsFeature.MYOPIC_RANGE, 0.02, 64, 12.0f,
                    myopicCircleColor.getWithFullOpacity()
            );
        }

        if (drawFarsighted) {
            Render3D.drawRing(ctx, pos, RangeGambitsFeature.FARSIGHTED_RANGE, 0.02, 64, 12.0f,
                    farsightedCircleColor.getWithFullOpacity()
            );
        }

        if (drawEmpathy) {
            Render3D.drawRing(ctx, pos, RangeGambitsFeature.EMPATHY_RANGE, 0.02, 64, 8.0f,
                    empathyCircleColor.getWithFullOpacity()
            );
        }
    }

    // Interpolated between the previous and current tick position
    private static class_243 getClientPos(float pt) {
        class_746 player = McUtils.getPlayer();
        if (player == null) return null;

        // Each axis blends the previous and current coordinate by pt; with pt 0.25, a previous x
        // of 10 and a current x of 14 give 11.
        return new class_243(
                class_3532.method_16436(pt, player.field_6014, player.method_23317()),
                class_3532.method_16436(pt, player.field_6036, player.method_23318()),
                class_3532.method_16436(pt, player.field_5969, player.method_23321())
        );
    }
}
