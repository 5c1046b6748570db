/*
 * Adapts a LocalTime config to the numeric stepper using its own TemporalAmount step, so the
 * parent constructor receives a numeric delta of 0.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.Config;
import com.welraro.screen.widget.TextFieldWidget;

import java.time.LocalTime;
import java.time.temporal.TemporalAmount;

import net.minecraft.class_2561;

public class LocalTimeSettingBuilder extends NumberSettingBuilder {
    private final Config<LocalTime> config;
    private TemporalAmount delta;

    protected LocalTimeSettingBuilder(Config<LocalTime> config, TemporalAmount delta) {
        super(config, 0);
        this.config = config;
        this.delta = delta;
    }

    @Override
    protected class_2561 getNumberText() {
        return class_2561.method_43470(config.get().toString());
    }

    @Override
    protected void add() {
        // LocalTime arithmetic wraps past midnight: 23:30 plus one hour gives 00:30.
        config.set(config.get().plus(delta));
    }

    @Override
    protected void subtract() {
        config.set(config.get().minus(delta));
    }

    @Override
    protected void update(TextFieldWidget widget) {
        LocalTime newValue;
        try {
            // Accepts the ISO form that toString produces, such as "07:05" or "07:05:30". Input
            // like "7:05", or any other failure, leaves the value unchanged.
            newValue = LocalTime.parse(widget.method_1882());
        } catch (Exception e) {
            return;
        }
        config.set(newValue);
    }

    public LocalTimeSettingBuilder setDelta(TemporalAmount delta) {
        this.delta = delta;
        return this;
    }
}
