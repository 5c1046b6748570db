/*
 * Draws a button whose fill follows a ColorConfig and, by default, opens a ColorConfigScreen for
 * that config when pressed. The three constructors chain down to the last one, which picks the
 * texture, sets an "Edit Color" tooltip and keeps the config. Each draw recomputes the fill from
 * the config before handing off to the superclass.
 */
package com.welraro.screen.config.widget;

import com.welraro.persistent.config.ColorConfig;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.color.ColorConfigScreen;
import com.welraro.screen.widget.CustomButtonWidget;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

public class ColorWidget extends CustomButtonWidget {
    private static final class_2960 TEXTURE = class_2960.method_60655("welraro", "textures/gui/color.png");
    private static final class_2960 TEXTURE_HORIZONTAL = class_2960.method_60655("welraro", "textures/gui/color2.png");
    private final ColorConfig config;

    public ColorWidget(ColorConfig config, int side, ConfigScreen screen) {
        this(config, side, side, screen);
    }

    public ColorWidget(ColorConfig config, int width, int height, ConfigScreen screen) {
        // Pressing opens the color editor for this config, with the given ConfigScreen passed in
        // as its parent.
        this(config, width, height, button -> McUtils.setScreen(new ColorConfigScreen(screen, config)));
    }

    /**
     * The shape test uses integer division, so 40x20 and 41x20 both get the horizontal texture,
     * while 40x21 does not.
     */
    public ColorWidget(ColorConfig config, int width, int height, class_4185.class_4241 onPress) {
        // A widget twice as wide as it is tall uses the horizontal texture
        super(width / 2 == height ? TEXTURE_HORIZONTAL : TEXTURE, width, height, onPress);
        method_47400(class_7919.method_47407(class_2561.method_30163("Edit Color")));
        this.config = config;
    }

    @Override
    public void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        // While focused, the config's RGB is moved a quarter of the way toward its contrast color
        // and made opaque; otherwise the config color is shown at full opacity. Setting it before
        // the superclass draws makes each frame reflect the current config.
        this.color = method_25370()
                ? ColorUtils.addAlpha(ColorUtils.colorGradient(config.getRGB(), ColorUtils.getContrastColor(config.getRGB()), 0.25), 255)
                : config.getWithFullOpacity();
        super.method_75752(context, mouseX, mouseY, delta);
    }
}
