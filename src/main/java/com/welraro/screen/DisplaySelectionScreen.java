/*
 * Selection screen that builds a display widget for the selected item, on a background task by
 * default, and draws "Loading..." centred in the display area while a selection has no widget. A
 * generation counter is bumped whenever the display is removed; an async build that finishes after
 * a newer selection or after screen removal sees a changed generation, so it closes its widget
 * instead of attaching it. Old displays are closed and removed on reselection, on replacement and
 * when the screen is removed. Subclasses supply makeDisplay and can turn off async building.
 */
package com.welraro.screen;

import com.welraro.util.text.render.HybridTextLine;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_9017;

import org.jetbrains.annotations.Nullable;

// SimpleSelectionScreen with heavier displays that should be cleaned when things are rebuilt
public abstract class DisplaySelectionScreen<T> extends SimpleSelectionScreen<T> {

    @Nullable
    private class_339 display;
    /**
     * Bumped by every removeAndCloseDisplayWidget; builds compare it with the value they captured.
     */
    private int displayGeneration;

    public DisplaySelectionScreen(HybridTextLine title) {
        super(title);
    }

    public DisplaySelectionScreen(HybridTextLine title, @Nullable T select) {
        super(title, select);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Covers both a pending build and a failed one. Centring example: width 200 and text width
        // 50 put the text 75 pixels in from displayX.
        if (selected != null && display == null) {
            class_2561 loading = class_2561.method_43470("Loading...");
            int displayX = displayStartX();
            int displayY = displayStartY();
            int displayWidth = displayWidth();
            int displayHeight = displayHeight();
            context.method_51439(
                    field_22787.field_1772,
                    loading,
                    displayX + (displayWidth - field_22787.field_1772.method_27525(loading)) / 2,
                    displayY + (displayHeight - field_22787.field_1772.field_2000) / 2,
                    0xFFFFFFFF,
                    true
            );
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25432() {
        super.method_25432();
        // Bumping the generation here makes any build still running discard its result.
        removeAndCloseDisplayWidget();
    }

    protected void removeAndCloseDisplayWidget() {
        displayGeneration++;
        if (display != null) {
            closeDisplay(display);
            method_37066(display);
            display = null;
        }
    }

    protected void setDisplayWidget(@Nullable class_339 widget) {
        // This bumps the generation again, which is harmless because the async path checks the
        // generation before calling here.
        removeAndCloseDisplayWidget();
        if (widget == null) {
            return;
        }
        display = widget;
        method_37063(widget);
    }

    protected boolean asyncDisplayBuild() {
        return true;
    }

    @Override
    protected void onSelect(@Nullable T type) {
        removeAndCloseDisplayWidget();
        if (type == null) {
            return;
        }

        // The generation and geometry are captured now, so the background build never reads them
        // from the screen.
        int generation = displayGeneration;
        int x = displayStartX();
        int y = displayStartY();
        int width = displayWidth();
        int height = displayHeight();
        if (!asyncDisplayBuild()) {
            try {
                setDisplayWidget(makeDisplay(type, x, y, width, height));
            } catch (Throwable e) {
                LOGGER.warn("Failed to build display for {}", type, e);
            }
            return;
        }
        CompletableFuture.runAsync(() -> {
            try {
                class_339 w = makeDisplay(type, x, y, width, height);
                // The result is handed to field_22787's executor, and the generation check runs
                // there.
                field_22787.execute(() -> {
                    if (generation != displayGeneration) {
                        closeDisplay(w);
                        return;
                    }
                    setDisplayWidget(w);
                }); // Only set the widget if no newer display was requested meanwhile
            } catch (Throwable e) {
                // On failure no widget is set, so "Loading..." keeps showing for this selection.
                LOGGER.warn("Failed to build display for {}", type, e);
            }
        });
    }

    public void rebuildDisplay() {
        // Re-runs the whole selection path for the current item, discarding the old display and
        // reading the current geometry.
        onSelect(selected);
    }

    private static void closeDisplay(@Nullable class_339 widget) {
        // A closable widget is closed itself and its children are then skipped; a null widget
        // matches neither branch. Close exceptions are swallowed.
        if (widget instanceof AutoCloseable ac) {
            // close the display itself if it is closable
            try {
                ac.close();
            } catch (Exception ignored) {}
        } else if (widget instanceof class_9017 c) {
            // otherwise close every closable child, ignoring failures
            for (class_364 child : c.method_25396()) {
                if (child instanceof AutoCloseable childCloseable) {
                    try {
                        childCloseable.close();
                    } catch (Exception ignored) {}
                }
            }
        }
    }

    /**
     * Can run off the screen's thread when asyncDisplayBuild returns true, with the geometry
     * captured at selection time.
     */
    protected abstract class_339 makeDisplay(T type, int x, int y, int width, int height);

}
