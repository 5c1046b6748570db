/*
 * Abstract base screen that remembers a screen to return to, draws an optional scaled title, and
 * recovers from drawing errors. method_25419 hands previousScreen to field_22787.method_1507.
 * refresh() only sets a flag that the next method_25394 call consumes by running method_41843
 * before drawing. Subclasses can add a centred Done button and a grey version label at the bottom
 * edge.
 */
package com.welraro.screen;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class BaseScreen extends class_437 {

    protected final Logger LOGGER = LogUtils.getLogger();

    @Nullable
    protected class_437 previousScreen;

    protected HybridTextLine customTitle;
    protected float titleScale = 1;
    /**
     * Distance from the top in unscaled pixels; method_25394 divides it by titleScale before
     * drawing.
     */
    protected int titleOffset = 5;

    private boolean refresh = false;

    protected BaseScreen() {
        this(null);
    }

    protected BaseScreen(class_437 parent) {
        super(class_2561.method_43473());
        // With no parent given, falls back to whatever field_1755 holds at construction, except
        // that a class_408 there is discarded and previousScreen stays null.
        class_437 prevScreen = McUtils.getMinecraft().field_1755;
        if (prevScreen instanceof class_408) prevScreen = null;
        this.previousScreen = parent != null ? parent : prevScreen;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(previousScreen);
    }

    protected void refresh() {
        refresh = true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        try {
            if (refresh) {
                // Cleared before method_41843 runs, so a refresh() requested during that call is
                // kept for the next frame rather than lost.
                refresh = false;
                method_41843();
            }

            super.method_25394(context, mouseX, mouseY, delta);
            if (customTitle != null) {
                context.method_51448().pushMatrix();
                // Positions are divided by titleScale because the matrix is scaled; e.g. width 400
                // at scale 2 gives 200, which maps back to the full 400 pixels, and offset 5
                // becomes 2.
                context.method_51448().scale(titleScale);
                customTitle.renderCenter(
                        context,
                        method_64506(),
                        0,
                        (int)( field_22789 / titleScale),
                        (int)(titleOffset / titleScale),
                        0xFFFFFFFF
                );
                context.method_51448().popMatrix();
            }
        } catch (Exception e) {
            LOGGER.warn("Caught exception on rendering screen", e);
            method_25419();
        }
    }

    /**
     * With previousScreen null, a later method_25419 passes null to method_1507 instead of
     * returning to the earlier screen.
     */
    void exitOnClose() {
        previousScreen = null;
    }

    protected void addReturnButton() {
        // Adds a 150 by 20 Done button, centred horizontally and 25 pixels above the bottom edge;
        // pressing it runs method_25419.
        method_37063(
                class_4185.method_46430(class_2561.method_43470("Done"), (button) -> {
                    method_25419();
                })
                        .method_46434((field_22789 - 150) / 2, field_22790 - 25, 150, 20)
                        .method_46431()
        );
    }

    protected void addVersionMarker() {
        class_7842 versionMarker = new class_7842(
                class_2561.method_43470("v" + Welraro.versionString()).method_54663(ColorInteger.GRAY),
                McUtils.getTextRenderer()
        );
        // Left edge, raised from the bottom by method_64506().field_2000 so the label sits flush
        // with the bottom edge.
        versionMarker.method_48229(0, this.field_22790 - method_64506().field_2000);
        this.method_37063(versionMarker);
    }

}
