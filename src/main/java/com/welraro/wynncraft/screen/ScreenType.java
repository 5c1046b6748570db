package com.welraro.wynncraft.screen;

import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.text.TextUtils;

import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public enum ScreenType implements NameLinkedEnum<ScreenType> {
    RAID_READY(""),
    ABILITY_TREE(""),
    ABILITY_ULTIMATE(""),
    ABILITY_RESET(""),
    ASPECT(""),
    TRADE_MARKET_SEARCH(""),
    TRADE_MARKET(""),
    TRADE_MARKET_VIEW_ORDER(""),
    TRADE_MARKET_BOOTH(""),
    BLACKSMITH_SELL(""),
    BLACKSMITH_REPAIR(""),
    RAID_REWARD_CHEST(""),
    LOOTRUN_START_MENU_TITLE(""),
    LOOTRUN_BOON_MENU_TITLE(""),
    LOOTRUN_MISSION_MENU_TITLE(""),
    LOOTRUN_TRIAL_MENU_TITLE(""),
    LOOTRUN_REWARD_CHEST(""),
    LOOTRUN_COLT_SOUTH_PREVIEW(""),
    LOOTRUN_CORKUS_PREVIEW(""),
    LOOTRUN_MOLTEN_HEIGHTS_PREVIEW(""),
    LOOTRUN_SKY_PREVIEW(""),
    LOOTRUN_SE_PREVIEW(""),
    LOOTRUN_FRUMA_WEST_PREVIEW(""),
    LOOTRUN_FRUMA_EAST_PREVIEW(""),
    BANK(""),
    CHARACTER_BANK(""),
    MISC_BUCKET(""),
    TOME_BOOKSHELF("");
    private final String title;
    @Nullable
    private final Pattern pattern;

    ScreenType(String title) {
        this(title, Pattern.compile(title));
    }

    ScreenType(String title,@Nullable Pattern pattern) {
        this.title = title;
        this.pattern = pattern;
    }

    @Override
    public String getName() {
        return TextUtils.snakeToTitle(this.name());
    }

    private boolean match(class_2561 title) {
        if (this.pattern == null) return false;
        return this.pattern.matcher(title.getString()).matches();
    }

    public static Optional<ScreenType> fromScreen(class_2561 title) {
        for (ScreenType type : values()) {
            if (type.match(title)) return Optional.of(type);
        }
        return Optional.empty();
    }

    public String getTitle() {
        return title;
    }
}
