/*
 * A small button that resets a Defaultable setting to its default value when pressed and then runs
 * the base button's press handling. It passes dark gray and red to the base button and shows a red
 * "Reset to default" tooltip.
 */
package com.welraro.screen.config.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.component.Defaultable;
import com.welraro.screen.widget.TextButtonWidget;

import java.util.function.Consumer;

import net.minecraft.class_11907;
import net.minecraft.class_2561;
import net.minecraft.class_7919;

public class ResetButtonWidget extends TextButtonWidget {
    private final Defaultable defaultable;

    public ResetButtonWidget(Defaultable config, Consumer<TextButtonWidget> onPress) {
        // The short constructor uses a 12 by 12 size.
        this(config, 12, 12, onPress);
    }

    public ResetButtonWidget(Defaultable config, int width, int height, Consumer<TextButtonWidget> onPress) {
        super(width, height, class_2561.method_43470("\uD83D\uDDD8"), ColorInteger.DARK_GRAY, ColorInteger.RED, onPress);
        method_47400(class_7919.method_47407(class_2561.method_43470("Reset to default").method_54663(ColorInteger.RED)));
        this.defaultable = config;
    }

    @Override
    public void method_25306(class_11907 modifiers) {
        // With a null config the press is swallowed entirely, so the onPress callback does not run
        // either.
        if (this.defaultable == null) return;
        // The reset runs before the base press handling, so anything that handling triggers
        // already sees the default value.
        this.defaultable.toDefault();
        super.method_25306(modifiers);
    }
}
