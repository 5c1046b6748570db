/*
 * A checkbox that marks a feature as a favorite, drawn only as a star glyph: gold when checked and
 * dark gray when not. The public constructor takes its starting state from feature.isFavorite()
 * and passes each toggle to feature.setFavorite. The tooltip is rebuilt after construction and
 * after each press, so its wording matches the current state.
 */
package com.welraro.screen.config.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;

import net.minecraft.class_11907;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4286;
import net.minecraft.class_7919;

public class FeatureFavoriteWidget extends class_4286 {
    public FeatureFavoriteWidget(int maxWidth, Feature feature) {
        this(0, 0, maxWidth, class_2561.method_43473(), McUtils.getTextRenderer(), feature.isFavorite(), (checkbox, checked) -> feature.setFavorite(checked));
    }

    protected FeatureFavoriteWidget(int x, int y, int maxWidth, class_2561 message, class_327 textRenderer, boolean checked, class_4286.class_8930 callback) {
        super(x, y, maxWidth, message, textRenderer, checked, callback);
        updateTooltip();
    }

    protected static int checkedColor = ColorUtils.fullAlpha(ColorInteger.GOLD);
    protected static int uncheckedColor = ColorUtils.fullAlpha(ColorInteger.DARK_GRAY);

    /**
     * Replaces the checkbox's own box and label. The star is centered using its measured width and
     * a fixed height of 9, so a 20 px tall widget puts it 5 px down.
     */
    public void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        class_2561 content = class_2561.method_30163("\u2b50");
        class_327 textRenderer = McUtils.getTextRenderer();
        int contentWidth = textRenderer.method_27525(content);
        int startX = method_46426() + (method_25368() - contentWidth) / 2;
        int startY = method_46427() + (method_25364() - 9) / 2;
        context.method_51439(textRenderer, content, startX, startY, method_20372() ? checkedColor : uncheckedColor, false);
    }

    @Override
    public void method_25306(class_11907 inputWithModifiers) {
        // The superclass toggles the state first, so updateTooltip reads the new value.
        super.method_25306(inputWithModifiers);
        updateTooltip();
    }

    protected void updateTooltip() {
        method_47400(class_7919.method_47407(class_2561.method_30163(method_20372() ? "\u00a7cClick to remove from favorite" : "\u00a7aClick to add to favorite")));
    }
}
