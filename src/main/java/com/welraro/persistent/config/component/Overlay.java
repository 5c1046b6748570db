/*
 * Draws an overlay texture at a screen position, scale and alignment taken from an OverlayConfig.
 * The config-based renderOverlay returns early when the config is disabled unless bypass is set.
 * Otherwise it turns the config into a screen anchor using the window's scaled size and hands off
 * to the anchor-based overload, which implementers can replace. The default overload draws nothing
 * without a texture; with one, it aligns a getWidth by getHeight box to the anchor, scales the
 * matrix stack and draws the texture tinted by getTint or the passed color.
 */
package com.welraro.persistent.config.component;

import com.welraro.persistent.config.OverlayConfig;

import net.minecraft.class_1041;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

public interface Overlay {

    int getWidth();

    int getHeight();

    boolean isEmpty();

    default @Nullable class_2960 getTexture() {
        return null;
    }

    default int getTint() {
        return -1;
    }

    default void renderOverlay(class_332 context, class_327 textRenderer, OverlayConfig config) {
        // Passes -1 as the color and no bypass, so a disabled config draws nothing.
        this.renderOverlay(context, textRenderer, config, -1, false);
    }

    default void renderOverlay(class_332 context, class_327 textRenderer, OverlayConfig config, int color, boolean bypass) {
        if (!config.isEnabled() && !bypass) {
            return;
        }

        class_310 client = class_310.method_1551();
        class_1041 window = client.method_22683();

        int screenHeight = window.method_4502();
        int screenWidth = window.method_4486();

        double scale = config.getScale();
        // At exactly scale 1 the config's plain position is used; at any other scale its precise
        // variant is used.
        double anchorX = scale == 1f ? config.getX(screenWidth) : config.preciseX(screenWidth);
        double anchorY = scale == 1f ? config.getY(screenHeight) : config.preciseY(screenHeight);

        OverlayConfig.Alignment alignmentX = config.getXAlignment();
        OverlayConfig.Alignment alignmentText = config.getTextAlignment();
        OverlayConfig.Alignment alignmentY = config.getYAlignment();

        renderOverlay(context, textRenderer, anchorX, anchorY, alignmentX, alignmentY, alignmentText, scale, color);
    }

    default void renderOverlay(class_332 context, class_327 textRenderer,
                               double anchorX, double anchorY,
                               OverlayConfig.Alignment alignmentX,
                               OverlayConfig.Alignment alignmentY,
                               OverlayConfig.Alignment alignmentText,
                               double scale, int color) {
        class_2960 texture = getTexture();
        if (texture == null) {
            return;
        }

        int w = getWidth();
        int h = getHeight();

        // Vertical alignment is applied in screen space, so the height is multiplied by the scale;
        // for example h=20 at scale 1.5 with END moves the start up by 30.
        double startY = anchorY;
        if (alignmentY == OverlayConfig.Alignment.CENTER) {
            startY -= h * scale / 2;
        } else if (alignmentY == OverlayConfig.Alignment.END) {
            startY -= h * scale;
        }

        context.method_51448().pushMatrix();
        context.method_51448().scale((float) scale, (float) scale);

        // The matrix is already scaled, so positions are divided by the scale to land on the
        // screen-space anchor. Horizontal alignment then works in unscaled units: for example w=40
        // with CENTER shifts left by 20.
        float drawX = (float) anchorX / (float) scale;
        float drawY = (float) startY / (float) scale;

        if (alignmentX == OverlayConfig.Alignment.CENTER) {
            drawX -= w / 2f;
        } else if (alignmentX == OverlayConfig.Alignment.END) {
            drawX -= w;
        }

        int tint = getTint();
        // A tint of -1 means no tint, so the caller's color is used instead.
        int argb = tint != -1 ? tint : color;
        // Colors without an alpha channel are drawn fully opaque
        int alpha = argb >>> 24;
        if (alpha == 0) argb |= 0xFF000000;

        context.method_25291(class_10799.field_56883, texture, (int) drawX, (int) drawY, 0, 0, w, h, w, h, argb);

        context.method_51448().popMatrix();
    }
}
