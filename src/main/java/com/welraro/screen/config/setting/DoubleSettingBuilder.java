/*
 * Adapts a Double config to the numeric stepper. add and subtract move the value by the inherited
 * delta, and typed text replaces the value when it parses. The displayed value first goes through
 * GeneralUtils.roundDown with the given precision.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.Config;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.util.general.GeneralUtils;

import net.minecraft.class_2561;

public class DoubleSettingBuilder extends NumberSettingBuilder {
    private final Config<Double> config;
    private final int precision;

    protected DoubleSettingBuilder(Config<Double> config, double delta, int precision) {
        super(config, delta);
        this.config = config;
        this.precision = precision;
    }

    @Override
    protected class_2561 getNumberText() {
        return class_2561.method_43470("" + GeneralUtils.roundDown(config.get(), precision));
    }

    @Override
    protected void add() {
        config.set(config.get() + delta);
    }

    @Override
    protected void subtract() {
        config.set(config.get() - delta);
    }

    @Override
    protected void update(TextFieldWidget widget) {
        double newValue;
        try {
            // Unparseable text leaves the config unchanged. Double.parseDouble also accepts forms
            // such as "1e3" or "NaN".
            newValue = Double.parseDouble(widget.method_1882());
        } catch (NumberFormatException e) {
            return;
        }
        config.set(newValue);
    }
}
