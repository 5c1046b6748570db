/*
 * Lists the available leaderboards; each constant carries the key the Wynncraft API uses for it, a
 * supplier for its styled title, the label for its value, and an icon. The five per-raid constants
 * build their key from the raid's abbreviation plus "HighestStreak" and take the raid's colour and
 * icon. The overall constant uses a fixed key and a texture in the welraro namespace. getName and
 * getApiName both return the API key.
 */
package com.welraro.screen.leaderboard;

import com.welraro.constant.ColorInteger;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.wynncraft.Wynncraft;

import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public enum LeaderboardType implements NameLinkedEnum<LeaderboardType> {
    // To register a new leaderboard type, just add it here!

    OVERALL_HIGHEST_STREAK(
            "raidHighestStreak",
            () -> class_2561.method_43470("Highest Raid Streak").method_54663(ColorInteger.RAID),
            "Highest Raid Streak",
            class_2960.method_60655("welraro", "textures/misc/raid_streak.png")
    ),
    /**
     * The key is the raid abbreviation followed by "HighestStreak". It reads Wynncraft.raid when
     * the enum initialises, so those raid values must exist by then.
     */
    NOG_HIGHEST_STREAK(
            Wynncraft.raid.NOG.getAbbreviation() + "HighestStreak",
            () -> class_2561.method_43470("Highest Streak - NOG").method_54663(Wynncraft.raid.NOG.getTextColor()),
            "Highest NOG Streak",
            Wynncraft.raid.NOG.getIcon()
    ),
    NOL_HIGHEST_STREAK(
            Wynncraft.raid.NOL.getAbbreviation() + "HighestStreak",
            () -> class_2561.method_43470("Highest Streak - NOL").method_54663(Wynncraft.raid.NOL.getTextColor()),
            "Highest NOL Streak",
            Wynncraft.raid.NOL.getIcon()
    ),
    TCC_HIGHEST_STREAK(
            Wynncraft.raid.TCC.getAbbreviation() + "HighestStreak",
            () -> class_2561.method_43470("Highest Streak - TCC").method_54663(Wynncraft.raid.TCC.getTextColor()),
            "Highest TCC Streak",
            Wynncraft.raid.TCC.getIcon()
    ),
    TNA_HIGHEST_STREAK(
            Wynncraft.raid.TNA.getAbbreviation() + "HighestStreak",
            () -> class_2561.method_43470("Highest Streak - TNA").method_54663(Wynncraft.raid.TNA.getTextColor()),
            "Highest TNA Streak",
            Wynncraft.raid.TNA.getIcon()
    ),
    TWP_HIGHEST_STREAK(
            Wynncraft.raid.TWP.getAbbreviation() + "HighestStreak",
            () -> class_2561.method_43470("Highest Streak - TWP").method_54663(Wynncraft.raid.TWP.getTextColor()),
            "Highest TWP Streak",
            Wynncraft.raid.TWP.getIcon()
    );

    private final String apiName;
    /**
     * A supplier, so the styled text is built each time get is called rather than once when the
     * enum loads.
     */
    private final Supplier<class_2561> title;
    private final String valueName;
    private final class_2960 icon;

    LeaderboardType(String apiName, Supplier<class_2561> title, String valueName, class_2960 icon) {
        this.apiName = apiName;
        this.title = title;
        this.valueName = valueName;
        this.icon = icon;
    }

    /**
     * Name used in the Wynncraft API
     */
    @Override
    public String getName() {
        // Same value as getApiName; this is the name exposed through NameLinkedEnum.
        return apiName;
    }

    /**
     * Name used in the Wynncraft API
     */
    public String getApiName() {
        return apiName;
    }

    /**
     * Styled name of the leaderboard
     */
    public Supplier<class_2561> getTitle() {
        // Callers must call get on the supplier to obtain the text.
        return title;
    }

    /**
     * Name for the value displayed
     */
    public String getValueName() {
        // A plain label such as "Highest NOG Streak", distinct from the styled title.
        return valueName;
    }

    /**
     * Icon displayed next to the leaderboard's title
     */
    public class_2960 getIcon() {
        return icon;
    }
}
