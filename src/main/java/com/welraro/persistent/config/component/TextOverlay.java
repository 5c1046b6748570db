/*
 * Replaces the overlay's anchor-based drawing with text. The lines from getLines are laid out as
 * one getWidth by getHeight block aligned to the anchor, and each line is placed within the
 * block's width by the text alignment. Lines are stacked one font line height apart in scaled
 * space.
 */
package com.welraro.persistent.config.component;

import com.welraro.persistent.config.OverlayConfig;

import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_332;

public interface TextOverlay extends Overlay {
    @Override
    default void renderOverlay(class_332 context, class_327 textRenderer,
                               double anchorX, double anchorY,
                               OverlayConfig.Alignment alignmentX,
                               OverlayConfig.Alignment alignmentY,
                               OverlayConfig.Alignment alignmentText,
                               double scale, int color) {
        double blockHeight = this.getHeight() * scale;

        double startY = anchorY;
        switch (alignmentY) {
            case CENTER -> startY -= blockHeight / 2;
            case END -> startY -= blockHeight;
            default -> {}
        }

        context.method_51448().pushMatrix();
        context.method_51448().scale((float) scale, (float) scale);

        float scaledAnchorX = (float) anchorX / (float) scale;
        float scaledStartY = (float) startY / (float) scale;

        int maxWidth = getWidth();
        float startX = scaledAnchorX;
        switch (alignmentX) {
            case CENTER -> startX -= maxWidth / 2f;
            case END -> startX -= maxWidth;
            default -> {}
        }

        for (TextLine line : getLines()) {
            int textWidth = line.getWidth(textRenderer);
            float drawX = startX;
            switch (alignmentText) {
                case CENTER -> drawX += (maxWidth - textWidth) / 2f;
                case END -> drawX += maxWidth - textWidth;
                default -> {}
            }

            line.render(context, textRenderer, drawX, scaledStartY, color);
            // Advances by the font's line height in scaled units, so the on-screen spacing grows
            // with the scale.
            scaledStartY += textRenderer.field_2000;
        }

        context.method_51448().popMatrix();
    }

    List<TextLine> getLines();

    /**
     * One line of text that reports its own pixel width for alignment and draws itself at a given
     * position and color.
     */
    interface TextLine {
        int getWidth(class_327 textRenderer);

        void render(class_332 context, class_327 textRenderer, float x, float y, int color);
    }
}
