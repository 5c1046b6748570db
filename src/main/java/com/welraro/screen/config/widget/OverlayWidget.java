/*
 * Draggable rectangle that stands for one overlay on the overlay management screen. In editing
 * mode it can be dragged, and its anchor is clamped so at least 10 pixels stay on screen. Each
 * anchor change writes the alignment-adjusted point back to the config as a fraction of the screen
 * size. Outside editing, a double-click asks the screen to edit this overlay. Rendering fills the
 * box, draws the sample block or the centered name, and in editing mode an anchor glyph whose
 * color cycles on a shared tick counter.
 */
package com.welraro.screen.config.widget;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.screen.config.OverlayManagementScreen;
import com.welraro.screen.widget.DraggableWidget;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_7919;

public class OverlayWidget extends DraggableWidget {
    private final OverlayManagementScreen screen;
    private final OverlayConfig config;
    private final int screenWidth;
    private final int screenHeight;
    private final int minWidth;
    private final int maxWidth;
    private final int minHeight;
    private final int maxHeight;
    /**
     * Set while a drag goes past the allowed range; while set, drag deltas are not passed to the
     * superclass, so the box stops following until the pointer is back inside it.
     */
    private boolean outOfBound = false;
    /**
     * currentTick wraps at maxTick and direction flips on each wrap, so the gradient ratio rises
     * and then falls, giving a back-and-forth color cycle.
     */
    private final float maxTick = 20;
    private float currentTick = 0;
    private boolean direction = true;
    private int startColor = ColorInteger.DARK_GRAY;
    private int endColor = ColorInteger.DARK_RED;
    /**
     * Static, so togglePreview on any one widget switches the preview of every OverlayWidget.
     */
    private static boolean preview = true;
    private final boolean editing;

    public OverlayWidget(OverlayManagementScreen screen, OverlayConfig config, boolean editing) {
        super(config.getStartX(screen.field_22789), config.getStartY(screen.field_22790), config.getOverlayWidth(), config.getOverlayHeight(), class_2561.method_43473());
        this.screen = screen;
        this.config = config;
        this.screenWidth = screen.field_22789;
        this.screenHeight = screen.field_22790;
        // Keep at least 10 pixels of the overlay on screen
        this.minWidth = 10 - this.method_25368();
        // With width 100 and screen width 640, the anchor X may range from -90 to 630; the limits
        // use the width at construction only.
        this.maxWidth = screenWidth - 10;
        this.minHeight = 10 - this.method_25364();
        this.maxHeight = screenHeight - 10;
        this.editing = editing;
        updateTooltip();
    }

    protected void updateTooltip() {
        this.method_47400(class_7919.method_47407(
                editing ? new TextBlock()
                        .addLine("\u00a77Drag to edit overlay position")
                        .addLine("\u00a7eArrow keys \u00a7f- \u00a78Move overlay by 5 pixels, 1 pixel if \u00a77shift \u00a78is held")
                        .addLine("\u00a7eCtrl \u00a7f- \u00a78Toggle background blur")
                        .addLine("\u00a7eCaps Lock \u00a7f- \u00a78Toggle content preview")
                        .addLine("\u00a7eTab \u00a7f- \u00a78Toggle all overlay preview")
                        .toText()
                        : class_2561.method_30163("\u00a7aDouble-Click to edit this overlay!")
        ));
    }

    private long lastClick = 0;

    @Override
    public void method_25348(class_11909 mouseButtonEvent, boolean doubleClick) {
        // The first click only records its time; a second click within 200 ms opens the editor
        // without updating lastClick.
        if (!editing) {
            // Two clicks within 200 ms count as a double-click
            long time = System.currentTimeMillis();
            if (time - lastClick < 200) {
                screen.editOverlay(config);
            } else {
                lastClick = time;
            }
        }

        // Always forwarded, so the superclass gets every click in both modes.
        super.method_25348(mouseButtonEvent, doubleClick);
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        updateColor(delta);
        context.method_73198(
                method_46426(), method_46427(),
                method_25368(), method_25364(),
                editing ? getActiveColor() : -11184811
        );
        renderSampleOverlay(context, mouseX, mouseY, delta);
        if (editing) {
            renderAnchor(context, mouseX, mouseY, delta);
        }
    }

    protected int getActiveColor() {
        // The ratio is tick/20 while direction is true and (20 - tick)/20 otherwise, e.g. tick 5
        // gives 0.25 or 0.75; alpha is forced to 255.
        return ColorUtils.addAlpha(ColorUtils.colorGradient(ColorInteger.WHITE, ColorInteger.GREEN, (direction ? currentTick : maxTick - currentTick) / maxTick), 255);
    }

    public void togglePreview() {
        preview = !preview;
    }

    protected void renderSampleOverlay(class_332 context, int mouseX, int mouseY, float delta) {
        if (preview) {
            config.renderSampleBlock(context);
        } else {
            class_2561 name = class_2561.method_30163(config.getDisplayName());
            class_327 textRenderer = McUtils.getTextRenderer();
            // Centers the name horizontally: x 50, width 100 and text width 40 give startX 80.
            int startX = method_46426() + (method_25368() - textRenderer.method_27525(name)) / 2;
            context.method_51439(textRenderer, name, startX, method_46427() + 2, -1, true);
        }
    }

    protected void renderAnchor(class_332 context, int mouseX, int mouseY, float delta) {
        Pair<Double, Double> center = getCenterPoint();
        class_327 textRenderer = McUtils.getTextRenderer();
        class_2561 anchor = class_2561.method_43470("\u2693")
                .method_54663(ColorUtils.colorGradient(startColor, endColor, (direction ? currentTick : maxTick - currentTick) / maxTick));
        // 9 is used as the text height, so the glyph and its backing box are centered on the point
        // from getCenterPoint.
        int startX = (int) (center.getLeft() - textRenderer.method_27525(anchor) / 2f);
        int startY = (int) (center.getRight() - 9 / 2f);
        int endX = startX + textRenderer.method_27525(anchor);
        int endY = startY + 9;
        context.method_25294(startX, startY, endX, endY, Integer.MIN_VALUE);
        context.method_51439(textRenderer, anchor, startX, startY, -1, true);
    }

    protected void updateColor(float delta) {
        currentTick += delta;
        // Wraps past 20, e.g. 20.5 becomes 0.5, and replaces the color the gradient now heads
        // toward with a variant of the other one.
        if (currentTick > maxTick) {
            currentTick = currentTick % maxTick;
            if (direction) {
                this.startColor = ColorUtils.getColorVariant(endColor, 0.35f);
            } else {
                this.endColor = ColorUtils.getColorVariant(startColor, 0.35f);
            }
            direction = !direction;
        }
    }

    @Override
    protected void method_25349(class_11909 event, double deltaX, double deltaY) {
        // Drags are ignored outside editing.
        if (!editing) return;
        if (!outOfBound) super.method_25349(event, deltaX, deltaY);
        double currentX = event.comp_4798() + deltaX;
        double currentY = event.comp_4799() + deltaY;
        // The tested point is the event position plus the delta; outOfBound clears only once
        // method_25405 accepts a point within the limits.
        if (currentX < minWidth || currentX > maxWidth || currentY < minHeight || currentY > maxHeight) {
            outOfBound = true;
        } else {
            if (method_25405(currentX, currentY)) outOfBound = false;
        }
    }

    public void updateDimension(int newWidth, int newHeight) {
        int widthDiff = newWidth - method_25368();
        int heightDiff = newHeight - method_25364();
        // The size changes first; the anchor then shifts so the aligned edge stays put. With END
        // alignment, width 100 to 120 moves anchorX left by 20, and CENTER moves it by 10.
        this.method_55445(newWidth, newHeight);
        // Shift the anchor so the aligned edge stays in place
        double newX = anchorX;
        switch (config.getXAlignment()) {
            case CENTER -> newX -= widthDiff / 2d;
            case END -> newX -= widthDiff;
        }
        double newY = anchorY;
        switch (config.getYAlignment()) {
            case CENTER -> newY -= heightDiff / 2d;
            case END -> newY -= heightDiff;
        }
        anchorX = newX;
        anchorY = newY;
        // Clamps the shifted anchor and saves it.
        updateAnchor();
    }

    public void updateAnchor() {
        updateAnchor(0, 0);
    }

    @Override
    protected void updateAnchor(double deltaX, double deltaY) {
        // Clamps before saving, so the config never gets a point outside the limits; the position
        // is then set with the anchor truncated to int.
        this.anchorX = Math.max(minWidth, Math.min(anchorX + deltaX, maxWidth));
        this.anchorY = Math.max(minHeight, Math.min(anchorY + deltaY, maxHeight));
        saveConfig();
        method_48229((int) this.anchorX, (int) this.anchorY);
    }

    public void saveConfig() {
        // Outside editing the config is never written.
        if (!editing) return;
        Pair<Double, Double> center = getCenterPoint();
        // Stored as a fraction of the screen, e.g. a point at 320 on a 640-wide screen saves 0.5.
        config.getXConfig().set(center.getLeft() / screenWidth);
        config.getYConfig().set(center.getRight() / screenHeight);
    }

    /**
     * Returns the point on the box chosen by the alignment: the anchor itself for any other
     * alignment, the middle for CENTER (anchorX 100, width 50 gives 125), or the far edge for END.
     */
    private Pair<Double, Double> getCenterPoint() {
        double anchorX = this.anchorX;
        switch (config.getXAlignment()) {
            case CENTER -> anchorX += this.method_25368() / 2f;
            case END -> anchorX += this.method_25368();
        }
        double anchorY = this.anchorY;
        switch (config.getYAlignment()) {
            case CENTER -> anchorY += this.method_25364() / 2f;
            case END -> anchorY += this.method_25364();
        }
        return Pair.of(anchorX, anchorY);
    }
}
