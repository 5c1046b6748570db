/*
 * Renders one overlay line for a streak record: the name in white, then the highest streak and a
 * slash when requested, then the current streak with a trailing space. With highest 7 and current
 * 3 the line reads name 7/3; without highest, it reads name 3.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.TextBlock;

import net.minecraft.class_2561;

record RaidStreakLine(VisionRaidData.Record row, String name, int highestColor, int color) {
    public void appendTo(TextBlock block, boolean showHighest) {
        block.addLine(class_2561.method_43473()
                .method_10852(OverlayTexts.makeOverlayText(name, ColorInteger.WHITE))
                .method_27693(" ")
                .method_10852(showHighest ? class_2561.method_43473()
                            .method_10852(class_2561.method_43470("" + row.highestStreak()).method_54663(highestColor))
                            .method_10852(class_2561.method_43470("/").method_54663(ColorInteger.DARK_GRAY)) : class_2561.method_43473())
                .method_10852(class_2561.method_43470(row.streak() + " ").method_54663(color))
        );
    }
}
