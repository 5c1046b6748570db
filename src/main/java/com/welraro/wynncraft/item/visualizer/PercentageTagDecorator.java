/*
 * Turns a percentage into a bracketed, coloured tag such as "[87%]". Values outside 0–100 become a
 * fixed gold "[NEW]" tag. Exact 100 and exact 0 get special colours only when the caller allows
 * prefixes and the style enables them. Both public overloads lead into buildText.
 */
package com.welraro.wynncraft.item.visualizer;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public final class PercentageTagDecorator {

    private PercentageTagDecorator() {}

    /**
     * Built once and shared; every out-of-range call returns this instance or its Wynncraft-font
     * variant.
     */
    private static final class_2561 OUT_OF_RANGE_TAG =
            class_2561.method_43470("[NEW]").method_54663(ColorInteger.GOLD);

    private static final class_2561 WYNN_OOR_TAG =
            OUT_OF_RANGE_TAG.method_27661()
                    .method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));

    /**
     * With allowPrefix false, the perfect and defective colours never apply through this overload;
     * the Wynncraft font is used unless the tooltip is legacy.
     */
    public static class_2561 makeTag(double percentage, ItemVisualsStyle style) {
        return makeTag(percentage, style, false, !style.isLegacyTooltip());
    }

    public static class_2561 makeTag(double percentage, ItemVisualsStyle style,
                                    boolean allowPrefix, boolean wynnFont) {
        // The style's colour mapping is evaluated for every call, even when an early return or a
        // special colour later ignores the result.
        return buildText(
                percentage,
                style.getColor().get(percentage),
                style.getPrecision(),
                allowPrefix && style.isUsePerfect(),
                allowPrefix && style.isUseDefective(),
                wynnFont);
    }

    private static class_2561 buildText(double percentage,
                                       int color,
                                       int precision,
                                       boolean usePerfect,
                                       boolean useDefective,
                                       boolean wynnFont) {
        // Out of range percentage
        if (percentage < 0 || percentage > 100) {
            // For example, 100.5 or -2 yields this tag, ignoring precision and colour.
            return wynnFont ? WYNN_OOR_TAG : OUT_OF_RANGE_TAG;
        }

        class_5250 text = class_2561
                .method_43470("[" + GeneralUtils.formatDownDouble(percentage, precision) + "%]");

        if (wynnFont) {
            text.method_27694(style -> style.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
        }

        // Perfect percentage
        if (percentage == 100 && usePerfect) {
            // Exact equality is required, so 99.999 falls through to the normal colour.
            return text.method_27696(class_2583.field_24360.method_36139(ColorInteger.RAINBOW));
        }

        // Defective percentage
        if (percentage == 0 && useDefective) {
            return text.method_27696(class_2583.field_24360.method_36139(ColorInteger.RED_BLACK));
        }

        // The normal case: the colour from the style's mapping.
        return text.method_54663(color);
    }

}
