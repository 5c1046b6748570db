/*
 * Adapts an Integer config to the numeric stepper, stepping by the inherited delta and accepting
 * typed whole numbers.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.Config;
import com.welraro.screen.widget.TextFieldWidget;

public class IntegerSettingBuilder extends NumberSettingBuilder {
    private final Config<Integer> config;

    protected IntegerSettingBuilder(Config<Integer> config, double delta) {
        super(config, delta);
        this.config = config;
    }

    @Override
    protected void add() {
        // The double delta is truncated toward zero, so a delta of 2.7 steps by 2.
        config.set(config.get() + (int) delta);
    }

    @Override
    protected void subtract() {
        config.set(config.get() - (int) delta);
    }

    @Override
    protected void update(TextFieldWidget widget) {
        int newValue;
        try {
            // Text such as "5.0", or a number beyond int range, fails to parse and leaves the
            // config unchanged.
            newValue = Integer.parseInt(widget.method_1882());
        } catch (NumberFormatException e) {
            return;
        }
        config.set(newValue);
    }
}
