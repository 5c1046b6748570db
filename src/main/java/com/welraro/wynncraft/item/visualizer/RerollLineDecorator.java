/*
 * Builds a tooltip line showing the reroll count between two copies of a reroll icon, centred
 * within a given width. An offset character of half the leftover width is placed in front of the
 * composed text.
 */
package com.welraro.wynncraft.item.visualizer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.parser.parsers.RerollLine;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;

public class RerollLineDecorator {

    private RerollLineDecorator() {}

    /**
     * Single glyph drawn from the "common" font resource, recoloured per call below.
     */
    public static final class_2561 REROLL_ICON =
            class_2561.method_43470("\uE027").method_27694(style -> style.method_27704(new class_11719.class_11721(class_2960.method_60656("common"))));

    public static class_2561 makeRerollLine(RerollLine rerollLine, int maxWidth, int color) {
        RenderSystem.assertOnRenderThread();
        class_2561 rrIcon = REROLL_ICON.method_27661().method_54663(color);
        class_2561 comp =
                class_2561.method_43473()
                        .method_10852(rrIcon)
                        .method_27693(" " + rerollLine.getRerolls() + " ")
                        .method_10852(rrIcon)
                        .method_27694(style -> style.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));

        class_327 font = McUtils.getTextRenderer();
        // For example, maxWidth 120 and a measured width of 40 give a 40-pixel left offset; odd
        // remainders are truncated by integer division.
        int px = (maxWidth - font.method_27525(comp)) / 2;
        return class_2561.method_43473()
                .method_10852(WynncraftFontTexts.getOffsetChar(px))
                .method_10852(comp);
    }

}
