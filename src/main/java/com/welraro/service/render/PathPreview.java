/*
 * Chat-facing helpers that open one path group on Services.pathRender, fill it with a demo dots
 * path placed from the player's position, and close it again. The static preview field holds the
 * single open registration: showDots closes any earlier one first, and clear closes it and resets
 * the field.
 */
package com.welraro.service.render;

import com.welraro.constant.ColorInteger;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_746;

/**
 * Helper for visually testing the path renderer from chat.
 */
public final class PathPreview {

    private static PathRegistration preview;

    private PathPreview() {
    }

    public static void showDots() {
        class_746 player = McUtils.getPlayer();
        if (player == null) {
            McUtils.sendRaw("Join a world to preview paths.");
            return;
        }

        closeQuietly();
        // The service's tick drops this group once McUtils.getPlayer() returns null, so the dots
        // disappear even without clear.
        preview = Services.pathRender.open(() -> McUtils.getPlayer() == null);
        preview.addDotsPath(
                localizeToPlayer(buildDemoPath(player.method_73189()), player.method_73189()),
                opaque(ColorInteger.WHITE),
                opaque(ColorInteger.LIGHT_BLUE)
        );

        McUtils.sendRaw("Showing dots path near you. Use /wmtest path clear to remove.");
    }

    public static void clear() {
        if (preview != null) {
            preview.close();
            preview = null;
            McUtils.sendRaw("Cleared path preview.");
        } else {
            McUtils.sendRaw("No path preview is active.");
        }
    }

    private static int opaque(int rgb) {
        // Forces the top byte to 0xFF and keeps the low 24 bits, so 0x123456 and 0x80123456 both
        // become 0xFF123456.
        return 0xFF000000 | (rgb & 0xFFFFFF);
    }

    private static void closeQuietly() {
        if (preview != null) {
            preview.close();
            preview = null;
        }
    }

    private static List<class_243> buildDemoPath(class_243 origin) {
        List<class_243> points = new ArrayList<>();
        // Builds 25 points with t running from 0 to 1. The angle covers 3π, the sin/cos radius
        // grows from 2.5 to 3.5, the middle offset rises from 0.25 to 4.25, and the last one
        // drifts by 6·t, giving about (0, 4.25, 2.5) at i = 24.
        for (int i = 0; i <= 24; i++) {
            double t = i / 24.0;
            double angle = t * Math.PI * 3;
            points.add(origin.method_1031(
                    Math.sin(angle) * (2.5 + t),
                    0.25 + t * 4.0,
                    Math.cos(angle) * (2.5 + t) + t * 6.0
            ));
        }
        return points;
    }

    private static List<class_243> localizeToPlayer(List<class_243> source, class_243 playerPos) {
        if (source.isEmpty()) {
            return source;
        }

        // One offset from playerPos and the first point is applied to every point with
        // method_1019; an empty list is returned unchanged.
        class_243 offset = playerPos.method_1020(source.getFirst());
        List<class_243> localized = new ArrayList<>(source.size());
        for (class_243 point : source) {
            localized.add(point.method_1019(offset));
        }
        return localized;
    }

}
