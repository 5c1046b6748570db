package com.welraro.service.vision.api.player.utils;

import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_2568;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VisionStatsVisualizer {
    private VisionStatsVisualizer() {

    }

    /**
     * Check if the cosmetic ranks should be shown to the user
     * based on the given wynncraft last join value.
     *
     * @param data           vision user data; cannot be null
     * @param playerInfo     wynncraft user data
     * @return if the cosmetic ranks should be shown for that user
     */
    public static boolean shouldShowCosmetic(@NotNull VisionUserData data, @Nullable WynncraftPlayerInfo playerInfo) {
        if (data.isOnline()) return true;
        if (playerInfo == null) return false;

        ZonedDateTime lastWynncraftOnline = getLastJoinFromInfo(playerInfo);
        if (lastWynncraftOnline == null) return false;

        // The last wynncraft join has to be before one day after
        // the last vision online time
        return lastWynncraftOnline.isBefore(data.getLastOnline().plusDays(1));
    }

    /**
     * Check if vision user should be considered according to last join and last online
     *
     * @param data           vision user data; cannot be null
     * @param playerInfo     wynncraft user data
     * @return if the user stats should be calculated
     */
    public static boolean shouldConsiderUser(@NotNull VisionUserData data, @Nullable WynncraftPlayerInfo playerInfo) {
        if (data.isOnline() || playerInfo == null) return true;

        ZonedDateTime lastWynncraftOnline = getLastJoinFromInfo(playerInfo);
        if (lastWynncraftOnline == null) return true;

        // The last wynncraft join has to be before one day after
        // the last vision online time
        return lastWynncraftOnline.isBefore(data.getLastOnline().plusDays(1));
    }

    @Nullable
    private static ZonedDateTime getLastJoinFromInfo(WynncraftPlayerInfo playerInfo) {
        String lastJoin = playerInfo.getLastJoin();
        if (lastJoin == null) return null;
        return ZonedDateTime.parse(lastJoin);
    }

    /**
     * Get ChatComponent for the given user's star
     *
     * @param userData vision user data
     * @return ChatComponent for the given star
     */
    public static class_2561 makeStar(@NotNull VisionUserData userData) {
        VisionUserData.Star star = userData.getStar();
        if (star.isCustom()) {
            Optional<class_2561> emoji = Managers.emoji.emojiOf(star.getText());
            if (emoji.isPresent()) {
                return class_2561.method_43473().method_10852(emoji.get()).method_54663(star.getColor());
            }
        }

        String starText = star.isCustom() ? "\u2b50" : star.getText();
        int color = star.isCustom() ? userData.getRank().getColor() : star.getColor();

        return class_2561.method_43470(starText).method_54663(color);
    }

    /**
     * Get ChatComponent for the given user's star
     * With the hover text for the vision user info
     *
     * @param userData vision user data
     * @return ChatComponent for the given star text
     */
    public static class_2561 makeStarHoverInfo(@NotNull VisionUserData userData) {
        return class_2561
                .method_43473()
                .method_10852(makeStar(userData))
                .method_27694(s -> s.method_10949(
                        new class_2568.class_10613(makeCompressedInfoBlock(userData).toText())
                ));
    }

    /**
     * Get ChatComponent for the given user's title
     * @param userData vision user data
     * @return ChatComponent for the given title, if the user has one
     */
    public static Optional<class_2561> makeTitle(@NotNull VisionUserData userData) {
        var title = userData.getTitle();
        if (title == null) return Optional.empty();
        return Optional.of(class_2561.method_43470(title.getText())
                .method_27694(s -> s.method_10982(true))
                .method_54663(title.getColor())
        );
    }

    private static TextBlock makeCompressedInfoBlock(@NotNull VisionUserData userData) {
        TextBlock block = new TextBlock();
        var rank = userData.getRank();
        block.addTitle(
                WynncraftFontTexts.makeWynncraftBanner("Welraro User Info", ColorInteger.DARK_GREEN)
        );
        block.addTitle(
                class_2561.method_43473()
                        .method_10852(makeStar(userData))
                        .method_27693(" ")
                        .method_10852(class_2561.method_43470(userData.getUsername()).method_54663(ColorInteger.YELLOW))
        );

        new Stat(
                "Rank",
                TextUtils.toTitleCase(rank.getName()),
                rank.getColor()
        ).line(block);

        String description = rank.getDescription();

        if (!description.isBlank()) {
            block.appendBlock(
                    new TextBlock()
                            .addLine(class_2561.method_43470(description).method_54663(ColorInteger.DARK_GRAY))
                            .wrapLine(160)
            );
        }

        makeTitle(userData).ifPresent(t -> new Stat("Title", t).line(block));

        new Stat("Version", userData.getVersion()).line(block);
        new Stat("Playtime", TimeUtils.formatSeconds(userData.getPlaytime())).line(block);

        block
                .addLine()
                .addLine(
                        class_2561.method_43473()
                                .method_10852(class_2561.method_43470("Using welraro since ").method_54663(ColorInteger.GRAY))
                                .method_10852(
                                        class_2561.method_43470(
                                                TimeUtils.formatZonedDateTimeOnlyDate(userData.getFirstJoin().withZoneSameInstant(ZoneId.systemDefault()))
                                        ).method_54663(ColorInteger.AQUA)
                                )
                )
                .addLine()
                .addLine(
                        userData.isOnline() ?
                                WynncraftFontTexts.translateToFiveFont("ONLINE", ColorInteger.GREEN) :
                                WynncraftFontTexts.translateToFiveFont("OFFLINE", ColorInteger.RED)
                );
        return block.centralizeTitle();
    }
}
