package com.welraro.screen.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.ColorUtils;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4286;

/**
 * An on/off switch: a track with a knob on the left (off) or right (on).
 * <p>
 * The knob follows {@link #method_20372()} (what the switch shows, which subclasses may override), sliding there
 * once {@link #startAnimation()} is called and jumping there otherwise.
 */
public class ToggleWidget extends class_4286 {
    private static final float ANIMATION_TICKS = 4f;
    private static final int OFF_COLOR = ColorInteger.DARK_GRAY;
    private static final int ON_COLOR = ColorInteger.GREEN;
    private static final int KNOB_COLOR = ColorInteger.WHITE;
    private static final int KNOB_HOVER_COLOR = ColorInteger.YELLOW;

    /** Knob position, 0 = off, 1 = on. */
    private float progress;
    private boolean animating = false;

    public ToggleWidget(int x, int y, int maxWidth, class_2561 message, class_327 font, boolean checked, class_4286.class_8930 onValueChange) {
        super(x, y, maxWidth, message, font, checked, onValueChange);
        this.progress = checked ? 1f : 0f;
    }

    /**
     * Sets the value without running the change callback.
     */
    public void setChecked(boolean checked) {
        if (this.field_19230 == checked) return;
        this.field_19230 = checked;
        startAnimation();
    }

    /**
     * Lets the knob slide toward the state shown by {@link #method_20372()}.
     */
    public void startAnimation() {
        this.animating = true;
    }

    /**
     * Puts the knob at its final place at once.
     */
    public void endAnimation() {
        this.animating = false;
        this.progress = method_20372() ? 1f : 0f;
    }

    @Override
    public void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        float target = method_20372() ? 1f : 0f;
        if (this.animating) {
            float step = delta / ANIMATION_TICKS;
            this.progress = target > this.progress ? Math.min(target, this.progress + step) : Math.max(target, this.progress - step);
            if (this.progress == target) this.animating = false;
        } else {
            this.progress = target;
        }

        int x = method_46426();
        int y = method_46427();
        int width = method_25368();
        int height = method_25364();

        int trackColor = ColorUtils.colorGradient(OFF_COLOR, ON_COLOR, this.progress);
        if (!this.field_22763) trackColor = ColorUtils.colorGradient(trackColor, OFF_COLOR, 0.5);
        context.method_25294(x, y, x + width, y + height, ColorUtils.fullAlpha(trackColor));

        int knobSize = Math.min(height, width);
        int knobX = x + Math.round((width - knobSize) * this.progress);
        int knobColor = method_49606() || method_25370() ? KNOB_HOVER_COLOR : KNOB_COLOR;
        context.method_25294(knobX, y, knobX + knobSize, y + knobSize, ColorUtils.fullAlpha(knobColor));
        context.method_73198(x, y, width, height, ColorUtils.fullAlpha(ColorInteger.BLACK));
    }
}
