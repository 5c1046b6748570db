/*
 * Adds two entries to the caller's list for one pair of records: the change in highest streak,
 * labelled HIGHEST plus the given label, then the change in current streak. Either entry is empty
 * when that value did not change, and the caller drops empties.
 */
package com.welraro.feature.raid;

import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.util.text.WynncraftFontTexts;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

record RaidStreakProcesser(String highest, int highestColor, String streak, int streakColor, VisionRaidData.Record prev,
                           VisionRaidData.Record curr) {
    final void appendTo(List<Optional<class_2561>> list) {
        list.add(RaidStreakFeature.makeDiffText(
                WynncraftFontTexts.translateToFiveFont("HIGHEST " + highest, highestColor),
                prev.highestStreak(), curr.highestStreak()
        ));
        list.add(RaidStreakFeature.makeDiffText(
                WynncraftFontTexts.translateToFiveFont(streak, streakColor),
                prev.streak(), curr.streak()
        ));
    }
}
