/*
 * A text button that shows a FixedValueConfig's current value and steps through the constants of
 * that value's enum when clicked. A press moves the config forward or back, then refresh rebuilds
 * the label and tooltip from the config, and finally the optional callback from setOnPress runs.
 * The tooltip lists every constant, highlights the current one in yellow, and shows each
 * constant's rich text description or, failing that, its plain one.
 */
package com.welraro.screen.config.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.text.TextBlock;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.class_11907;
import net.minecraft.class_11910;
import net.minecraft.class_2561;
import net.minecraft.class_7919;

public class FixedValueWidget extends TextButtonWidget {
    private final FixedValueConfig<?> parent;
    private Consumer<FixedValueWidget> onPress;

    public FixedValueWidget(FixedValueConfig<?> config) {
        // The press action passed to the superclass does nothing. All click handling lives in the
        // method_25306 override.
        super(100, 15, class_2561.method_30163(config.getValueDisplay()), ColorInteger.LIGHT_YELLOW, ColorInteger.YELLOW, w -> {});
        this.parent = config;
        this.setAlignment(Alignment.END);
        this.updateTooltip(config);
    }

    @Override
    public void method_25306(class_11907 modifiers) {
        super.method_25306(modifiers);
        // Left click cycles forward, right click cycles backward
        switch (modifiers.method_74228()) {
            case 0 -> parent.setNext();
            case 1 -> parent.setPrevious();
        }
        refresh();
        // The callback runs after refresh, so it sees the updated label and tooltip.
        if (onPress != null) onPress.accept(this);
    }

    /**
     * Only left (0) and right (1) clicks are accepted. Other buttons never reach the cycling
     * switch.
     */
    protected boolean method_25351(class_11910 mouseButtonInfo) {
        int button = mouseButtonInfo.comp_4801();
        return button == 0 || button == 1;
    }

    public void refresh() {
        this.field_22754 = class_2561.method_30163(parent.getValueDisplay());
        updateTooltip(parent);
        toMaxColor();
    }

    private void updateTooltip(FixedValueConfig<?> config) {
        method_47400(class_7919.method_47407(buildTooltipText(config)));
    }

    private static class_2561 buildTooltipText(FixedValueConfig<?> config) {
        TextBlock block = new TextBlock();
        // The config's name is shown in gray, followed by a blank line that separates it from the
        // list of values.
        block.addLine(class_2561.method_43470(config.getDisplayName()).method_54663(ColorInteger.GRAY)).addLine();
        // The casts require the current value to be a FixedValueEnum whose enum constants are
        // NameLinkedEnum. Any other value fails here with a ClassCastException.
        for (Enum e : (Enum[]) ((FixedValueConfig.FixedValueEnum) config.get()).getDeclaringEnumClass().getEnumConstants()) {
            block.addLine(class_2561.method_43470("- " + ((NameLinkedEnum) e).getName()).method_54663(
                    Objects.equals(config.get(), e) ? ColorInteger.YELLOW : ColorInteger.WHITE
            ));
            FixedValueConfig.FixedValueEnum value = (FixedValueConfig.FixedValueEnum) e;
            // A non-empty rich text description takes precedence. A blank plain description adds
            // no line at all.
            if (!value.getTextDescription().getList().isEmpty()) {
                for (class_2561 text : value.getTextDescription().getList()) {
                    block.addLine(text);
                }
            } else if (!value.getDescription().isBlank()) {
                block.addLine(class_2561.method_43470(value.getDescription())
                        .method_54663(ColorInteger.DARK_GRAY));
            }
        }
        return block.toText();
    }

    public FixedValueWidget setOnPress(Consumer<FixedValueWidget> onPress) {
        this.onPress = onPress;
        return this;
    }
}
