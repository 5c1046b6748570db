/*
 * Merges fetched loot pools with the current Vision cycle and builds reward widgets and tooltips
 * for them. The combined future waits for both sources. For each lootrun pool whose camp is in the
 * cycle, it yields a VisionLootPoolContext whose reward list puts the Vision items in place of
 * wards, mythic items and non-Amplifier Corkian rewards, and which carries offer totals per reward
 * type. Widget builders create each reward's display on the render thread, falling back on
 * failure, and then add origin pools and cycle stats to the tooltip when the reward and pool carry
 * that context.
 */
package com.welraro.wynncraft.lootpool;

import com.mojang.blaze3d.systems.RenderSystem;
import com.welraro.constant.ColorInteger;
import com.welraro.service.Services;
import com.welraro.service.vision.api.lootpool.VisionLootPoolUtils;
import com.welraro.service.vision.api.lootpool.dto.VisionLootPoolData;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.WiderTooltip;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.abilitytree.aspect.AspectDisplayWidget;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;
import com.welraro.wynncraft.item.misc.augment.CorkianAugment;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.dto.LootPoolRewardOriginContext;
import com.welraro.wynncraft.lootpool.dto.RichLootPoolContext;
import com.welraro.wynncraft.lootpool.dto.RichRewardContext;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;
import com.welraro.wynncraft.lootpool.vision.VisionLootPoolContext;
import com.welraro.wynncraft.lootpool.vision.VisionLootPoolReward;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_5250;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class LootPoolUtils {
    private static final Logger logger = LogUtils.getLogger(LootPoolUtils.class);

    private LootPoolUtils() {
    }

    /**
     * thenCombine runs the interpolation only once both futures finish; if either fails, the
     * returned future fails too.
     */
    public static CompletableFuture<List<LootPool>> lootPoolFutureWithVisionInterpolation() {
        return Services.lootPool.getLootPoolsFuture().thenCombine(
                Services.visionLootPool.getCurrentFuture(),
                LootPoolUtils::applyVisionInterpolation
        );
    }

    /**
     * Hands back the very same list, even null, when there are no pools, no Vision data or no
     * camps. Otherwise it builds an unmodifiable list of the same size and order, where only
     * matching lootrun pools are wrapped.
     */
    static List<LootPool> applyVisionInterpolation(List<LootPool> pools, Optional<VisionLootPoolData> visionOpt) {
        if (pools == null || pools.isEmpty() || visionOpt.isEmpty()) {
            return pools;
        }

        VisionLootPoolData data = visionOpt.get();
        VisionLootPoolData.Cycle cycle = data.getCycle();

        if (cycle == null || cycle.getCamps() == null || cycle.getCamps().isEmpty()) {
            return pools;
        }

        // Camps with no lootrun are dropped here; this set only sets the popularity flag on each
        // wrapped pool.
        Set<LootrunType> popularLootruns = VisionLootPoolUtils.resolvePopularCamps(data).stream()
                .map(VisionLootPoolData.Camp::getLootrun)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        return pools.stream()
                .map(pool -> interpolatePool(pool, cycle.getCamps(), popularLootruns))
                .toList();
    }

    private static LootPool interpolatePool(
            LootPool pool,
            Map<LootrunType, VisionLootPoolData.Camp> camps,
            Set<LootrunType> popularLootruns
    ) {
        // The type check ignores case, so pools of any other type pass through untouched.
        if (!LootPoolType.LOOTRUN.getName().equalsIgnoreCase(pool.getType())) {
            return pool;
        }

        // NONE is filtered out so an unmatched name never picks up a camp stored under NONE.
        Optional<LootrunType> lootrun = NameLinkedEnum.fromName(LootrunType.class, pool.getName())
                .filter(type -> type != LootrunType.NONE);

        if (lootrun.isEmpty()) {
            return pool;
        }

        VisionLootPoolData.Camp camp = camps.get(lootrun.get());

        if (camp == null) {
            return pool;
        }

        // Offer counts are summed per reward type, e.g. two items of one type with 3 and 5 offers
        // give 8. With no Vision pool the map stays empty and the pool keeps its own rewards.
        EnumMap<LootrunReward.Type, Long> map = new EnumMap<>(LootrunReward.Type.class);
        List<LootPool.Reward> rewards = pool.getRewards();
        VisionLootPoolData.Pool visionPool = camp.getLootPool();

        if (visionPool != null) {
            for (var item : visionPool.getItems()) {
                map.merge(item.getRewardType(), item.getOfferCount(), Long::sum);
            }

            List<VisionLootPoolReward> visionRewards = migrate(visionPool.getItems());

            // An empty Vision item list keeps the original rewards. Otherwise Vision rewards come
            // first, followed by the pool's remaining rewards in their original order.
            if (!visionRewards.isEmpty()) {
                // Vision rewards take the place of the pool's wards, mythics and mythic corkians
                rewards = new ArrayList<>(visionRewards);
                rewards.addAll(pool.getRewards().stream()
                        .filter(r -> !isVisionReplaceableReward(r))
                        .toList());
            }
        }

        // The popularity flag, pull count, reward list and a read-only view of the offer map
        // travel with the pool into tooltips.
        return new VisionLootPoolContext(
                pool,
                popularLootruns.contains(lootrun.get()),
                camp.getOfferPullCount(),
                rewards,
                Collections.unmodifiableMap(map)
        );
    }

    /**
     * A reward without a type becomes null here, so only the Corkian name check can still match
     * it. The tier comparison ignores case.
     */
    static boolean isVisionReplaceableReward(LootPool.Reward reward) {
        var type = reward.getRewardType().orElse(null);

        if (type == LootPoolRewardType.WARD) {
            return true;
        }

        if (type == LootPoolRewardType.ITEM
                && "MYTHIC".equalsIgnoreCase(reward.getTier())) {
            return true;
        }

        return isMythicCorkian(reward);
    }

    private static boolean isMythicCorkian(LootPool.Reward reward) {
        String name = reward.getName();

        if (name == null || name.isBlank()) return false;

        // Colour prefix, surrounding spaces and case are removed before an exact match.
        // Locale.ROOT keeps upper-casing independent of the user's locale.
        String stripped = GeneralUtils.removeColorPrefix(name).trim().toUpperCase(Locale.ROOT);

        for (CorkianAugment augment : CorkianAugment.values()) {
            // Amplifier Corkian rewards are never treated as replaceable, so they stay in the
            // pool's list.
            if (augment == CorkianAugment.AMPLIFIER) continue;

            if (augment.getRewardName().equals(stripped)) return true;
        }

        return false;
    }

    /**
     * Null or empty input gives an immutable empty list; otherwise each item is wrapped one to
     * one, in order.
     */
    public static List<VisionLootPoolReward> migrate(List<VisionLootPoolData.Item> items) {
        if (items == null || items.isEmpty()) {
            return List.of();
        }
        return items.stream().map(VisionLootPoolReward::new).toList();
    }

    /**
     * Only reward type, item name and shiny type are copied into the new Item; offer counts and
     * other fields are not.
     */
    private static VisionLootPoolData.Item itemKey(VisionLootPoolData.Item item) {
        VisionLootPoolData.Item key = new VisionLootPoolData.Item();
        key.setRewardType(item.getRewardType());
        key.setItemName(item.getItemName());
        key.setShinyType(item.getShinyType());
        return key;
    }

    public static int resolveLootPoolColor(LootPool lootPool) {
        return resolveLootPoolColor(lootPool.getName(), lootPool.getInternalName());
    }

    /**
     * The first match wins: the raid text colour, then the lootrun colour (never NONE's), then the
     * pool type looked up from the internal name, and otherwise white.
     */
    public static int resolveLootPoolColor(String name, String internalName) {
        return Wynncraft.raid.getRaidFromName(name).map(WynnRaid::getTextColor)
                .or(() -> NameLinkedEnum.fromName(LootrunType.class, name)
                        .filter(lr -> lr != LootrunType.NONE).map(LootrunType::getColor)
                )
                .or(() -> LootPoolType.fromApi(internalName).map(LootPoolType::getColor))
                .orElse(ColorInteger.WHITE);
    }

    /**
     * Appends to the passed text in place. An empty list adds a single gray line; otherwise each
     * name goes on its own bullet in that pool's colour.
     */
    public static void appendAvailablePoolsTooltip(class_5250 text, List<String> poolNames) {
        if (poolNames.isEmpty()) {
            text.method_10852(class_2561.method_43470("\n\nNot available at any pools").method_54663(ColorInteger.GRAY));
        } else {
            text.method_10852(class_2561.method_43470("\n\nAvailable at:").method_54663(ColorInteger.GRAY));
            for (String poolName : poolNames) {
                text.method_10852(class_2561.method_43473().method_27693("\n- ")
                        .method_10852(class_2561.method_43470(poolName).method_54663(resolveLootPoolColor(poolName, ""))));
            }
        }
    }

    /**
     * The offer line is always added, even as "0 Offers". The ratio line appears only when offers
     * exist, e.g. 120 pulls over 8 offers gives 15.0, shown as "15 Pulls Per Offer".
     */
    public static void appendVisionStatsTooltip(class_5250 text, RichRewardContext reward, RichLootPoolContext pool) {
        // -1 marks a reward without offers
        double pullsPerOffer = reward.getOfferCount() == 0 ? -1 : (double) pool.getOfferPullCount() / reward.getOfferCount();

        text.method_10852(class_2561.method_43470("\n\nThis Cycle:").method_54663(ColorInteger.GRAY))
                .method_10852(class_2561.method_43473().method_27693("\n- ")
                        .method_10852(class_2561.method_43470(reward.getOfferCount() + " Offers").method_54663(ColorInteger.YELLOW))
                );

        if (pullsPerOffer >= 0) {
            text.method_10852(class_2561.method_43473().method_27693("\n- ")
                    .method_10852(class_2561.method_43470(GeneralUtils.formatDouble(pullsPerOffer, 0) + " Pulls Per Offer").method_54663(ColorInteger.YELLOW))
            );
        }
    }

    /**
     * The widget's current tooltip, if any, is copied first so new sections follow it. Origin
     * pools come before cycle stats, and the combined text is then set back through WiderTooltip.
     */
    public static void appendExtraInfoTooltip(class_339 widget, RichRewardContext richReward, LootPool pool) {
        @Nullable class_7919 tooltip = widget.field_41095.method_56137();

        class_5250 text = class_2561.method_43473();

        if (tooltip != null) {
            text.method_10852(tooltip.field_41102);
        }

        if (richReward instanceof LootPoolRewardOriginContext origin) {
            appendAvailablePoolsTooltip(text, origin.getAvailable());
        }

        if (pool instanceof RichLootPoolContext richPool) {
            appendVisionStatsTooltip(text, richReward, richPool);
        }

        widget.method_47400(WiderTooltip.of(text));
    }

    public static class_339 makeItemDisplay(ParsedReward reward, LootPool pool) {
        return makeItemDisplay(reward, pool, WynncraftItemDisplayUtils.DEFAULT_SIZE);
    }

    public static class_339 makeItemDisplay(ParsedReward reward, LootPool pool, int size) {
        // The build goes through McUtils.execute because the render-thread variant asserts it runs
        // on that thread.
        return McUtils.execute(() -> makeItemDisplayOnRenderThread(reward, pool, size));
    }

    public static class_339 makeItemDisplayOnRenderThread(ParsedReward reward, LootPool pool) {
        return makeItemDisplayOnRenderThread(reward, pool, WynncraftItemDisplayUtils.DEFAULT_SIZE);
    }

    public static class_339 makeItemDisplayOnRenderThread(ParsedReward reward, LootPool pool, int size) {
        // Calling this from any other thread fails here instead of building a widget.
        RenderSystem.assertOnRenderThread();
        class_339 widget;
        // Catching Throwable means any failure inside makeDisplay is logged and replaced by the
        // fallback widget instead of propagating.
        try {
            widget = reward.makeDisplay(size);
        } catch (Throwable t) {
            logger.warn("Failed to build widget for {}", reward, t);
            widget = reward.makeFallbackDisplay(size);
        }

        // Aspect widgets with origin data show their pools themselves rather than through the
        // tooltip. Other rich rewards get the tooltip sections, and an aspect widget for a plain
        // reward hides its pools section.
        if (reward.getReward() instanceof RichRewardContext context) {
            if (context instanceof LootPoolRewardOriginContext origin
                    && widget instanceof AspectDisplayWidget aspectWidget
            ) {
                aspectWidget.configureAvailablePools(origin.getAvailable());
            } else {
                LootPoolUtils.appendExtraInfoTooltip(widget, context, pool);
            }
        } else if (widget instanceof AspectDisplayWidget aspectWidget) {
            aspectWidget.setShowAvailablePools(false);
        }

        return widget;
    }
}
