/*
 * Rewrites how player nametags render. For each player it builds a decorated label: an optional
 * star, a PVP badge, the rank-styled name and an optional disguise badge, plus any title lines.
 * These results are cached by UUID, original label, whether the feature is functioning and the
 * disguise flag. On each render event the titles are drawn first, and the name tag is then raised
 * above them. Config changes, enable and disable all clear this cache and DisguisedTagFeature's
 * cache so labels rebuild. A separate handler can force your own nametag to show outside
 * first-person view.
 */
package com.welraro.feature.player;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.RenderEntityNameTagEvent;
import com.welraro.mixin.events.ShouldShowAvatarNameTagEvent;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionStatsVisualizer;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.PlayerUtil;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.text.WynncraftNametagBadge;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class PlayerNametagFeature extends Feature {
    /**
     * Amount added to the y coordinate between stacked tags; between titles it is multiplied by
     * the title scale.
     */
    public static final float TAG_SPACE = 0.25875F;

    /**
     * On a miss, the fetch function calls createTag with the key's parts; entries expire after
     * 120000 and at most 300 are kept.
     */
    final CacheMap<Key, NameTags> badgeNameCache = CacheMap.<Key, NameTags>of("badgeNameCache", CacheType.EXPIRE)
            .fetchFunction(key -> createTag(key.uuid, key.originalTag, key.featureToggled, key.disguiseTag))
            .expire(120000).maxSize(300);

    /**
     * Record equality covers all four parts, so a changed original label or feature state builds a
     * fresh entry instead of reusing a stale one.
     */
    record Key(String uuid, class_2561 originalTag, boolean featureToggled, boolean disguiseTag) {}


    /**
     * Stored in the config manager; a value of 1 means the migration in onInitialized has not run
     * yet.
     */
    private final DataField<Integer> version = new DataField<>("playerNametag_Feature_version", 1, DataManagers.CONFIG);
    public final FeatureBooleanConfig nametagRank;
    private final FixedValueConfig<RankTagStyle> rankTagStyle;
    private final FeatureBooleanConfig betterPvpTag;
    private final Config<String> pvpTagContent;
    private final Config<Boolean> hideClientStar;
    private final Config<Boolean> showSelfNametag;
    private final FeatureBooleanConfig playerTitles;
    final Config<Double> titleScale;

    public PlayerNametagFeature() {
        super("Player Nametag", "Modifications for player nametag", true, ConfigCategories.PLAYER);
        addAuthors("ModAuthor");
        alwaysListen();
        nametagRank = createBoolConfig("nametagRank", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> {
                    clearCaches();
                    ConfigScreen.repopulateSettings();
                })).setDisplayName("Wynncraft Rank")
                .setDescription("Shows players' Wynncraft ranks on their name tags");
        rankTagStyle = createFixedValueConfig("rankTagStyle", RankTagStyle.RANK_TAG)
                .modify(m -> m.onSuccessfulSet((v, p) -> clearCaches()))
                .setMenuDisplayRequirement(v -> nametagRank.get())
                .setDisplayName("Rank Display Style")
                .setDescription("Style of the rank nametag");
        betterPvpTag = createBoolConfig("betterPvpTag", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> clearCaches()))
                .setDisplayName("Stylized PVP Tag")
                .setDescription("Changes the PVP tag style");
        // Length is capped by maxSize(30); this text is used only while the feature is
        // functioning, otherwise createPvpTag uses "PVP".
        pvpTagContent = createConfig("pvpTagContent", "PVP")
                .modify(m -> m.setting(s -> s.maxSize(30)).onSuccessfulSet((v, p) -> clearCaches()))
                .setDisplayName("PVP Tag content")
                .setDescription("String content of the PVP tag");
        // No cache clear here: this only affects visibility in onShouldShowOwnNametag, not label
        // content.
        showSelfNametag = createConfig("showSelfNametag", false)
                .setDisplayName("Show Self Nametag")
                .setDescription("Shows your own nametag while in third-person view");
        hideClientStar = createConfig("hideClientStar", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> clearCaches()))
                .setDisplayName("Hide Self Welraro Star")
                .setDescription("Hides the welraro star on your own nametag for yourself");

        // Neither playerTitles nor titleScale clears the cache because both are read at render
        // time, not baked into cached NameTags.
        this.playerTitles = createBoolConfig("playerTitles", true)
                .setDisplayName("Player Titles")
                .setDescription("Welraro cosmetic: custom player titles render beneath nametags. Equip yours via /welraro cosmetics -> Player Title");
        // Clamped to 0.5–2.0.
        this.titleScale = createConfig("titleScale", .8)
                .modify(m -> m.min(0.5).max(2.0))
                .setDisplayName("Title Scale")
                .setDescription("Scale for Player Titles");
    }

    @Override
    protected void onInitialized() {
        // Version is set to 2 first, so this runs once; a disabled feature becomes enabled with
        // rank and PVP styling turned off.
        if (version.get() == 1) {
            version.set(2);
            if (!isSelfEnabled()) {
                this.nametagRank.set(false);
                this.betterPvpTag.set(false);
                this.enable();
            }
        }
        // Runs whether or not the migration ran, since settings may have changed.
        clearCaches();
    }

    @Override
    protected void onEnable() {
        super.onEnable();
        clearCaches();
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        clearCaches();
    }

    /**
     * Depends on DisguisedTagFeature being registered, since its instance is fetched here.
     */
    void clearCaches() {
        this.badgeNameCache.clear();
        Feature.getInstance(DisguisedTagFeature.class).disguiseCache.clear();
    }

    public void invalidate(String playerUuid) {
        // Drops every entry for this UUID, whatever its label or flags.
        badgeNameCache.keySet().removeIf(k -> k.uuid.equals(playerUuid));
    }

    protected static PlayerNametagFeature getInstance() {
        return Feature.getInstance(PlayerNametagFeature.class);
    }

    @EventHandler(phase = Phase.PRE)
    public void onShouldShowOwnNametag(ShouldShowAvatarNameTagEvent event) {
        // This handler only turns a hidden tag visible; it never hides one.
        if (event.isShow())
            return;
        if(!shouldFunction() || !showSelfNametag.get())
            return;

        class_310 minecraft = McUtils.getMinecraft();
        // Only the local player's own entity qualifies.
        if (minecraft.field_1724 == null || event.getEntity() != minecraft.field_1724)
            return;
        // Bails when the camera perspective check is true.
        if (minecraft.field_1690.method_31044().method_31034())
            return;
        // The remaining client and entity checks must all pass before the tag is forced visible.
        if (!class_310.method_1498() || event.getEntity().method_5782() || event.getEntity().method_5756(minecraft.field_1724))
            return;
        event.setShow(true);
    }

    /**
     * The selected constant is passed to getBadgeName when the rank option is active; both
     * descriptions are empty.
     */
    public enum RankTagStyle implements FixedValueConfig.FixedValueEnum<RankTagStyle> {
        RANK_TAG("Rank Badge", ""),
        COLOR_ONLY("Color Only", "");

        private final String name, description;
        RankTagStyle(String name, String description) {
            this.name = name;
            this.description = description;
        }
        @Override
        public String getName() { return name; }
        @Override
        public String getDescription() { return description; }
    }

    @EventHandler(phase = Phase.PRE)
    public void onSubmitTags(RenderEntityNameTagEvent.Player event) {
        class_1657 player = event.getEntity();

        // An entity named exactly this glyph is left untouched; createTag repeats the same check
        // on the label.
        if (player.method_5477().getString().equals("\ue000"))
            return;

        class_10055 state = event.getState();
        class_2561 original = state.field_53337;
        if (original == null)
            return;

        // The disguise flag is always false on this path, and shouldFunction() is part of the key,
        // so toggling the feature selects a different entry.
        NameTags tags = badgeNameCache.getForce(new Key(player.method_5845(), original, shouldFunction(), false));
        // A null result, such as for a ghost tag or unknown player, leaves the original label and
        // position as they are.
        if (tags == null)
            return;
        class_2561 nameTag = tags.nameTag();
        List<class_2561> titles = tags.titles();

        float offset = 0;
        // Stays true until at least one title has been drawn; afterwards it decides whether the
        // name tag is lifted.
        boolean firstTag = true;
        if (playerTitles.get() && !titles.isEmpty()) {
            float titleScale = this.titleScale.get().floatValue();
            // Shift before scaling so the scaled titles stay anchored around the nametag height
            class_4587 stack = event.getPoseStack();
            stack.method_22903();
            // Translating by (y+0.5)(1−s) and then scaling by s keeps height y+0.5 fixed: with
            // s=0.8 and y=2, the shift is 0.5 and 2.5·0.8+0.5=2.5.
            stack.method_22904(0.0, (state.field_53338.field_1351 + 0.5) * (1.0F - titleScale), 0.0);
            stack.method_22905(titleScale, titleScale, titleScale);

            for (class_2561 title : titles) {
                if (firstTag) {
                    firstTag = false;
                } else {
                    // Offset accumulates in world units: with s=0.8, the second title is at 0.207.
                    offset += TAG_SPACE * titleScale;
                }
                // Dividing by the scale converts to the scaled pose's units, so 0.207/0.8 becomes
                // 0.25875 locally; titles use the unmodified state position because it is changed
                // only afterwards.
                submitTag(event.getSubmitNodeCollector(), stack, state, event.getCameraRenderState(), title, offset / titleScale);
            }

            // Pops the pose pushed above so the scale does not leak into later rendering.
            stack.method_22909();
        }
        // The name tag goes one full TAG_SPACE above the last title: one title gives 0.25875, and
        // two at scale 0.8 give 0.46575.
        if (!firstTag) {
            offset += TAG_SPACE;
        }
        class_243 pos = state.field_53338;
        // The normal nametag renderer then draws the rewritten label at this raised position.
        state.field_53338 = new class_243(pos.field_1352, pos.field_1351 + offset, pos.field_1350);
        state.field_53337 = nameTag;
    }

    /**
     * Draws one extra label at the state's position plus offset, reusing the state's other render
     * fields.
     */
    private void submitTag(class_11659 submitNodeCollector, class_4587 poseStack, class_10055 state, class_12075 cameraRenderState, class_2561 nameTag, float offset) {
        class_243 original = state.field_53338;
        class_243 vec = new class_243(original.field_1352, original.field_1351 + offset, original.field_1350);
        submitNodeCollector.method_73482(poseStack, vec, 0, nameTag, !state.field_53334, state.field_61820, state.field_53332, cameraRenderState);
    }

    /**
     * nameTag replaces the entity's label, and titles are drawn below it.
     */
    public record NameTags(class_2561 nameTag, List<class_2561> titles) {}

    protected NameTags createTag(String uuid, class_2561 originalLabel, boolean usingFeature, boolean disguiseTag) {
        // A null return means no tags are applied for this label.
        if (originalLabel.getString().equals("\ue000")) return null;
        MinecraftPlayer player = MinecraftPlayer.fromUuid(uuid);
        if (player == null || player.getUuidAsString() == null) return null;

        // The label is matched without its color prefix: a ghost tag aborts, and "[PvP]" marks PVP
        // without calling PlayerUtil.isPvp.
        final Matcher matcher = Constants.TAGGED_PLAYER.matcher(GeneralUtils.removeColorPrefix(originalLabel.getString()));
        boolean pvp = false;
        if (matcher.matches()) {
            String tag = matcher.group("tag");
            if (Constants.GHOST_TAG.matcher(tag).matches()) return null;
            if (tag.equals("[PvP]")) pvp = true;
        }
        if (!pvp) pvp = PlayerUtil.isPvp(uuid);

        @Nullable VisionUserData data = VisionUserDataCache.get(player.getUuid());
        WynncraftPlayerInfo wynnInfo;
        try {
            // An IllegalArgumentException here is treated as having no Wynncraft info.
            wynnInfo = player.getWynncraftPlayer().getInfo();
        } catch(IllegalArgumentException ignored) {
            wynnInfo = null;
        }
        // Vision data is required; the local client always qualifies, while others qualify only
        // when shouldShowCosmetic allows it for their info.
        boolean visionUser = data != null && (player.isClient() || VisionStatsVisualizer.shouldShowCosmetic(data, wynnInfo));
        // The star and a trailing space are added unless this is the local player with
        // hideClientStar on.
        class_2561 star = (visionUser && (!player.isClient() || !hideClientStar.get()))? class_2561.method_43473().method_10852(VisionStatsVisualizer.makeStar(data)).method_27693(" ") : class_2561.method_43473();


        // A null style is passed unless the rank option is functioning and the feature is in use.
        class_2561 rawBadgeName = player.getBadgeName(originalLabel, nametagRank.shouldFunction() && usingFeature ? rankTagStyle.get() : null);
        // If getBadgeName returned the label as it was, no PVP badge is prepended even when the
        // player is in PVP.
        boolean unchanged = rawBadgeName.equals(originalLabel);

         class_5250 badgeName = class_2561.method_43473()
                 .method_10852(star)
                 .method_10852(unchanged || !pvp ? class_2561.method_43473() : createPvpTag(usingFeature))
                 .method_10852(rawBadgeName);

        // When requested, DisguisedTagFeature's badge comes after the name, preceded by a space.
        if (disguiseTag) {
            badgeName.method_10852(createDisguisedTag());
        }
        List<class_2561> titles = new ArrayList<>();
        // Titles come only from vision data, so non-vision users get an empty list and no title
        // offset.
        if (visionUser) {
            VisionStatsVisualizer.makeTitle(data).ifPresent(titles::add);
        }

        return new NameTags(badgeName, titles);
    }

    private class_2561 createPvpTag(boolean usingFeature) {
        // Custom content applies only while the feature is functioning.
        String content = shouldFunction() ? pvpTagContent.get() : "PVP";
        class_2561 normalTag = class_2561.method_30163("\u00a7c[" + content + "] ");
        // Plain red bracketed text is used unless the stylized option is functioning and the
        // feature is in use.
        if (!betterPvpTag.shouldFunction() || !usingFeature)
            return normalTag;
        try {
            // The badge is built through McUtils.execute; any exception falls back to the plain
            // red tag.
            return McUtils.execute(() -> WynncraftNametagBadge.makeBadge(content, ColorInteger.RED, ColorInteger.WHITE).method_27661().method_27693(" "));
        } catch (Exception e) {
            return normalTag;
        }
    }

    private class_2561 createDisguisedTag() {
        String content = DisguisedTagFeature.getDisguisedTagContent();
        try {
            // On failure an empty text is returned, so the name still renders without the badge.
            return McUtils.execute(() -> class_2561.method_43473().method_27693(" ").method_10852(WynncraftNametagBadge.makeBadge(content, ColorInteger.DARK_GRAY, ColorInteger.WHITE)));
        } catch (Exception e) {
            return class_2561.method_43473();
        }
    }

    // Removes the star glyphs and the single-space parts that follow them
    private static class_2561 strip(class_2561 text) {
        // Works on the flattened list of components so that each glyph-bearing part can be rebuilt
        // on its own.
        List<class_2561> texts = text.method_44746();

        class_5250 process = class_2561.method_43473();
        String regex = "([\uE100\u26E8])";
        Pattern pattern = Pattern.compile(regex);
        boolean found = false;
        for (class_2561 component : texts) {
            // Each component containing a glyph is rebuilt without it, keeping its style.
            if (pattern.matcher(component.getString()).find()) {
                process.method_10852(class_2561.method_43470(component.getString().replaceAll(regex, "")).method_10862(component.method_10866()));
                found = true;
                continue;
            }
            // After the first glyph is found, every component that is exactly one space is
            // dropped, not just the one that follows.
            if (found) {
                if (component.getString().equals(" ")) {
                    continue;
                }
            }
            process.method_10852(component);
        }
        return process;
    }
}
