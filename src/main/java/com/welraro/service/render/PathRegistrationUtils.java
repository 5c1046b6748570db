/*
 * Adds each given point list to a registration in the style chosen by a PathStyle config, with
 * colors taken from up to two optional ColorConfigs. The shorter overloads pass null for the
 * colors they lack.
 */
package com.welraro.service.render;

import com.welraro.persistent.config.ColorConfig;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.util.text.ColorUtils;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

public final class PathRegistrationUtils {

    private PathRegistrationUtils() {
    }

    @SafeVarargs
    public static void registerWithConfigs(
            PathRegistration reg,
            FixedValueConfig<PathStyle> pathConfig,
            List<class_243>... paths
    ) {
        registerWithConfigs(reg, pathConfig, null, paths);
    }

    @SafeVarargs
    public static void registerWithConfigs(
            PathRegistration reg,
            FixedValueConfig<PathStyle> pathConfig,
            @Nullable ColorConfig color,
            List<class_243>... paths
    ) {
        registerWithConfigs(reg, pathConfig, color, null, paths);
    }

    @SafeVarargs
    public static void registerWithConfigs(
            PathRegistration reg,
            FixedValueConfig<PathStyle> pathConfig,
            @Nullable ColorConfig color1,
            @Nullable ColorConfig color2,
            List<class_243>... paths
    ) {
        // The primary color is color1's getColor, or -1 when color1 is null.
        int argb1 = Optional.ofNullable(color1).map(ColorConfig::getColor).orElse(-1);
        // The secondary color falls back in order: color2's getColor; else
        // ColorUtils.colorGradient at 0.35 between color1's RGB and its
        // ColorUtils.getContrastColor, with color1's alpha added back; else 0xFFADD8E6.
        int argb2 = Optional.ofNullable(color2).map(ColorConfig::getColor).or(
                () -> Optional.ofNullable(color1).map(c -> {
                    int color = c.getRGB();
                    return ColorUtils.addAlpha(
                            ColorUtils.colorGradient(color, ColorUtils.getContrastColor(color), 0.35),
                            c.getAlpha()
                    );
                })
        ).orElse(0xFFADD8E6);

        Consumer<List<class_243>> doReg = p -> {
            // pathConfig is read once per path. LINE uses only argb1, TUBE and DOTS use both
            // colors, and any other style adds nothing.
            switch (pathConfig.get()) {
                case LINE -> reg.addLinePath(p, argb1);
                case TUBE -> reg.addTubePath(p, argb1, argb2);
                case DOTS -> reg.addDotsPath(p, argb1, argb2);
                default -> {
                }
            }
        };
        // With no paths passed, nothing is added.
        for (List<class_243> path : paths) {
            doReg.accept(path);
        }
    }

}
