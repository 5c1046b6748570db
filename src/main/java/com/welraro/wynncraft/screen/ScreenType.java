/*
 * Enumerates the container screens this code recognizes, each carrying a title string that is
 * compiled as a regular expression. fromScreen tests a screen title's plain string against each
 * constant's pattern in declaration order and returns the first full match, so the order of the
 * constants decides which one wins when several match. getName derives a display name from the
 * constant's own name, while getTitle returns the pattern source string.
 */
package com.welraro.wynncraft.screen;

import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.text.TextUtils;

import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public enum ScreenType implements NameLinkedEnum<ScreenType> {
    RAID_READY("Raid Ready"),
    ABILITY_TREE("Ability Tree"),
    ABILITY_ULTIMATE("Ability Ultimate"),
    ABILITY_RESET("Ability Reset"),
    ASPECT("Aspects"),
    TRADE_MARKET_SEARCH(""),
    TRADE_MARKET("Trade Market"),
    TRADE_MARKET_VIEW_ORDER(""),
    TRADE_MARKET_BOOTH(""),
    BLACKSMITH_SELL(""),
    BLACKSMITH_REPAIR("Blacksmith Repair"),
    RAID_REWARD_CHEST("Raid Reward Chest"),
    LOOTRUN_START_MENU_TITLE(""),
    LOOTRUN_BOON_MENU_TITLE("Lootrun Boons"),
    LOOTRUN_MISSION_MENU_TITLE("Lootrun Missions"),
    LOOTRUN_TRIAL_MENU_TITLE("Lootrun Trials"),
    LOOTRUN_REWARD_CHEST("Lootrun Reward Chest"),
    /**
     * Parentheses are escaped because titles are compiled as regular expressions; unescaped they
     * would form a group instead of matching literal parentheses.
     */
    LOOTRUN_COLT_SOUTH_PREVIEW("Canyon of the Lost Excursion \\(South\\) Preview"),
    LOOTRUN_CORKUS_PREVIEW("The Corkus Traversal Preview"),
    LOOTRUN_MOLTEN_HEIGHTS_PREVIEW("Molten Heights Hike Preview"),
    LOOTRUN_SKY_PREVIEW("Sky Islands Exploration Preview"),
    LOOTRUN_SE_PREVIEW("Silent Expanse Expedition Preview"),
    LOOTRUN_FRUMA_WEST_PREVIEW("The Fruma Foray \\(West\\) Preview"),
    LOOTRUN_FRUMA_EAST_PREVIEW("The Fruma Foray \\(East\\) Preview"),
    BANK(""),
    CHARACTER_BANK(""),
    MISC_BUCKET(""),
    TOME_BOOKSHELF("");
    private final String title;
    @Nullable
    private final Pattern pattern;

    ScreenType(String title) {
        // This constructor always compiles the title, so pattern can only be null when the
        // two-argument constructor is given null.
        this(title, Pattern.compile(title));
    }

    ScreenType(String title,@Nullable Pattern pattern) {
        this.title = title;
        this.pattern = pattern;
    }

    @Override
    public String getName() {
        // Built from the constant name, not from title, so it can differ from the title string.
        return TextUtils.snakeToTitle(this.name());
    }

    private boolean match(class_2561 title) {
        if (this.pattern == null) return false;
        // matches() requires the whole plain title string to fit the pattern; a title that only
        // contains it does not match.
        return this.pattern.matcher(title.getString()).matches();
    }

    public static Optional<ScreenType> fromScreen(class_2561 title) {
        // Returns empty when no constant's pattern matches.
        for (ScreenType type : values()) {
            if (type.match(title)) return Optional.of(type);
        }
        return Optional.empty();
    }

    public String getTitle() {
        return title;
    }
}
