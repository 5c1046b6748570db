/*
 * Builds the name line of an item tooltip, choosing whether to keep its icon and whether to add an
 * overall-score mark. A score of exactly 100 or 0 can replace the name with a bold, coloured
 * version that has a prefix, built by decorateWithPrefix. Any other score gets a percentage tag
 * from PercentageTagDecorator, and the style flags decide which of these apply.
 */
package com.welraro.wynncraft.item.visualizer;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.parser.parsers.NameLine;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

// Decorates item names, e.g. with a rainbow prefix if the item is perfect
public final class ItemNameDecorator {

    private ItemNameDecorator() {

    }

    public static class_2561 decorate(NameLine line, @Nullable Double overall, ItemVisualsStyle style, int maxWidth) {
        class_2561 text = configIcon(line, style.isHideItemIcon());

        // With the tag turned off or no score known, only the icon choice applies.
        if (!style.isOverallTag() || overall == null)
            return text;

        // The comparisons are exact, so 99.9 falls through to the percentage tag. Perfect is
        // checked before defective, and when the matching flag is off a score of 100 or 0 also
        // gets the plain tag.
        if (overall == 100d && style.isUsePerfect()) {
            return makePerfect(text, maxWidth);
        }
        if (overall == 0d && style.isUseDefective()) {
            return makeDefective(text, maxWidth);
        }

        // Appends to a copy instead of to the text taken from the NameLine.
        return text
                .method_27661()
                // Space separator
                .method_27693(" ")
                // Then add the percentage comp
                .method_10852(PercentageTagDecorator.makeTag(overall, style));
    }

    private static class_2561 configIcon(NameLine line, boolean hideIcon) {
        return hideIcon ? line.getItemNameComp() : line.line();
    }

    private static class_2561 makePerfect(class_2561 line, int maxWidth) {
        return decorateWithPrefix(line, "Perfect", ColorInteger.RAINBOW, maxWidth);
    }

    private static class_2561 makeDefective(class_2561 line, int maxWidth) {
        return decorateWithPrefix(line, "Defective", ColorInteger.RED_BLACK, maxWidth);
    }

    private static class_2561 decorateWithPrefix(class_2561 line, String prefix, int color, int maxWidth) {
        List<class_2561> comps = line.method_44746();
        // The last component is treated as the name, and every earlier component is re-added
        // before it in the same order.
        class_2561 name = comps.removeLast();

        String original = name.getString();

        name = class_2561.method_43470(prefix + " " + original).method_27694(s ->
                // Base style
                s.method_10982(true)
                        .method_27704(WynncraftFontTexts.WYNNCRAFT_FONT)
                        .method_36139(color)
        );

        // Drop the prefix if it would not fit
        if (McUtils.getTextRenderer().method_27525(name) > maxWidth) {
            // The fallback keeps the bold, font and colour of the prefixed text. Only this last
            // component is measured against maxWidth, not the components before it.
            name = class_2561.method_43470(original).method_27696(name.method_10866());
        }

        // The line is rebuilt into a new empty text instead of being edited in place.
        class_5250 l = class_2561.method_43473();
        comps.forEach(l::method_10852);
        return l.method_10852(name);
    }
}
