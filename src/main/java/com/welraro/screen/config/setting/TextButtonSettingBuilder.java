/*
 * A PressableSettingBuilder whose clickable widget is a fixed 125 by 12 text button with
 * end-aligned text. It uses the caller's label, idle and selected colours, and press callback.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.component.VolatileConfigSetting;
import com.welraro.screen.widget.TextButtonWidget;

import java.util.function.Consumer;

import net.minecraft.class_2561;

public class TextButtonSettingBuilder extends PressableSettingBuilder {

    public TextButtonSettingBuilder(VolatileConfigSetting<?> config, class_2561 text, int idleColor, int selectedColor, Consumer<TextButtonWidget> onPress) {
        // The button is built once here, so every row from this builder shares the same button.
        super(config, new TextButtonWidget(
                125,
                12,
                text,
                idleColor,
                selectedColor,
                onPress
        ).setAlignment(TextButtonWidget.Alignment.END));
    }
}
