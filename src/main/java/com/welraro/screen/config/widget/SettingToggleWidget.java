/*
 * A boolean config toggle whose click writes the new value to the config, runs an extra action and
 * then refreshes the setting builder. An optional override, which a FeatureSettingBuilder can
 * supply, replaces the state shown and reported by method_20372 while the stored value stays as it
 * is. The toggle animates only when the state it shows actually changes. A BooleanSettingBuilder
 * is given this toggle and refreshed as soon as the toggle is built.
 */
package com.welraro.screen.config.widget;

import com.welraro.persistent.config.GenericConfig;
import com.welraro.screen.config.setting.BooleanSettingBuilder;
import com.welraro.screen.config.setting.FeatureSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.screen.widget.ToggleWidget;
import com.welraro.util.general.McUtils;

import java.util.function.Consumer;

import net.minecraft.class_11907;
import net.minecraft.class_2561;

public class SettingToggleWidget extends ToggleWidget {
    /**
     * Null means no override; a non-null value is shown instead of field_19230.
     */
    private Boolean override;

    public SettingToggleWidget(int width, GenericConfig<Boolean, ?, ?> config) {
        // The config's builder is cast to BooleanSettingBuilder, so a config with another builder
        // type throws ClassCastException here.
        this(width, config, (BooleanSettingBuilder)config.getSettingBuilder());
    }

    public SettingToggleWidget(int width, GenericConfig<Boolean, ?, ?> config, BooleanSettingBuilder builder) {
        this(width, config, builder, builder.getUpdateAction());
    }

    public SettingToggleWidget(int width, GenericConfig<Boolean, ?, ?> config, SettingBuilder builder, Consumer<Boolean> extraAction) {
        // Starts at 0,0 with zero width and an empty message; the width and height are set just
        // below.
        super(0, 0, 0, class_2561.method_43473(), McUtils.getTextRenderer(), config.get().booleanValue(), (button, checked) -> {
            config.set(checked);
            extraAction.accept(checked);
            builder.refresh();
        });

        field_22758 = width;
        field_22759 = 10;

        if (builder != null) {
            // Apply the feature's override without animating
            if (builder instanceof FeatureSettingBuilder fsb) setOverride(fsb.getOverride(), false);
            // Assign the toggle property here in the builder
            if (builder instanceof BooleanSettingBuilder bb) {
                bb.setToggle(this);
                bb.refresh();
            }
        }
    }

    public void setOverride(Boolean override) {
        setOverride(override, true);
    }

    private void setOverride(Boolean override, boolean start) {
        // Compares the shown state before and after; with field_19230 true, moving the override
        // from null to false flips the shown state and animates, while null to true does not.
        boolean oldValue = this.override == null ? this.field_19230 : this.override;
        boolean newValue = override == null ? this.field_19230 : override;
        if (oldValue != newValue && start) startAnimation();
        this.override = override;
    }

    @Override
    public void method_25306(class_11907 inputWithModifiers) {
        super.method_25306(inputWithModifiers);
        // While an override is active the click still updates the config through super, but the
        // shown state does not change, so no animation starts.
        if (override == null) startAnimation();
    }

    @Override
    public boolean method_20372() {
        // Reports the override when present, otherwise the real checked state.
        return override != null ? override : field_19230;
    }
}
