/*
 * Adapts a Duration config to the numeric stepper using its own Duration step, so the parent
 * constructor receives a numeric delta of 0.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.Config;
import com.welraro.screen.widget.TextFieldWidget;

import java.time.Duration;

import net.minecraft.class_2561;

public class DurationSettingBuilder extends NumberSettingBuilder {
    private final Config<Duration> config;
    private Duration delta;

    protected DurationSettingBuilder(Config<Duration> config, Duration delta) {
        super(config, 0);
        this.config = config;
        this.delta = delta;
    }

    @Override
    protected class_2561 getNumberText() {
        // Strips the ISO prefix and lowercases the rest, so a value printed as PT1M30S is shown as
        // "1m30s".
        return class_2561.method_43470(config.get().toString()
                .replace("PT", "").toLowerCase());
    }

    @Override
    protected void add() {
        config.set(config.get().plus(delta));
    }

    @Override
    protected void subtract() {
        config.set(config.get().minus(delta));
    }

    @Override
    protected void update(TextFieldWidget widget) {
        Duration newValue;
        try {
            // Adds the prefix back so the shown text round-trips: "1m30s" becomes "PT1m30s", which
            // Duration.parse accepts in either letter case. Any parse failure keeps the old value.
            newValue = Duration.parse("PT" + widget.method_1882());
        } catch (Exception e) {
            return;
        }
        config.set(newValue);
    }

    public DurationSettingBuilder setDelta(Duration delta) {
        this.delta = delta;
        return this;
    }
}
