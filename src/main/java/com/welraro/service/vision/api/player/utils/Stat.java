/*
 * Builds labelled stat lines: each Stat pairs a name with a class_2561 value, and line appends one
 * entry to a TextBlock made of the name plus a colon, styled with ColorInteger.GRAY, then a space,
 * then the value.
 */
package com.welraro.service.vision.api.player.utils;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.TextBlock;

import net.minecraft.class_2561;

record Stat(String name, class_2561 text) {
    public Stat(String name, String stat, int color) {
        this(name, class_2561.method_43470(stat).method_54663(color));
    }

    public Stat(String name, String stat) {
        // Without an explicit color, the stat string gets ColorInteger.WHITE.
        this(name, stat, ColorInteger.WHITE);
    }

    public void line(TextBlock block) {
        block.addLine(
                class_2561.method_43473()
                        .method_10852(class_2561.method_43470(name + ":").method_54663(ColorInteger.GRAY))
                        .method_27693(" ")
                        .method_10852(text)
        );
    }
}
