/*
 * Turns a major lootrun reward into a displayable item and builds a widget for it, optionally
 * adding where and when the reward was found to the widget's tooltip. The public makeWidget
 * overloads supply the default size and hand the work to McUtils.execute, which runs the
 * OnRenderThread variants. Those variants convert the reward by its type through toDisplayable. If
 * anything throws along the way, they fall back to a generic loot item named after the reward. The
 * context variant builds the reward widget first and then merges two context lines into whatever
 * tooltip that widget already has.
 */
package com.welraro.wynncraft.lootrun.reward;

import com.welraro.constant.ColorInteger;
import com.welraro.service.Services;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.WiderTooltip;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;
import com.welraro.wynncraft.item.map.components.ShinyType;
import com.welraro.wynncraft.item.misc.DisplayableItem;
import com.welraro.wynncraft.item.misc.WynncraftDbItem;
import com.welraro.wynncraft.item.misc.augment.CorkianAugment;
import com.welraro.wynncraft.item.misc.augment.CorkianItem;
import com.welraro.wynncraft.item.misc.ward.Ward;
import com.welraro.wynncraft.item.misc.ward.WardItem;
import com.welraro.wynncraft.item.parser.parsers.ShinyTracker;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;
import com.welraro.wynncraft.lootpool.rewards.GenericLootItem;
import com.welraro.wynncraft.lootrun.data.LootrunRewardContext;
import com.welraro.wynncraft.lootrun.reward.items.MajorItemReward;
import com.welraro.wynncraft.lootrun.reward.items.ShinyItemReward;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A factory class to convert a {@link MajorItemReward}
 * to a {@link DisplayableItem} and build a clickable widget for it.
 */
public final class LootrunRewardDisplayUtils {
    /**
     * Records conversion failures just before the fallback widget is built.
     */
    private static final Logger logger = LogUtils.getLogger(LootrunRewardDisplayUtils.class);

    /**
     * Not meant to be instantiated; every member is a static helper.
     */
    private LootrunRewardDisplayUtils() {
    }
    
    public static class_339 makeWidget(MajorItemReward reward) {
        return makeWidget(reward, WynncraftItemDisplayUtils.DEFAULT_SIZE);
    }

    public static class_339 makeWidget(LootrunRewardContext context) {
        return makeWidget(context, WynncraftItemDisplayUtils.DEFAULT_SIZE);
    }

    public static class_339 makeWidget(MajorItemReward reward, int size) {
        return McUtils.execute(() -> makeWidgetOnRenderThread(reward, size));
    }

    public static class_339 makeWidget(LootrunRewardContext context, int size) {
        return McUtils.execute(() -> makeWidgetOnRenderThread(context, size));
    }

    /**
     * Catches Throwable, so an unknown item name, an unsupported reward type or a failed cast in
     * toDisplayable still yields a widget: a generic loot item with the reward's display name and
     * a count of 1, built at the same size.
     */
    public static class_339 makeWidgetOnRenderThread(MajorItemReward reward, int size) {
        try {
            return toDisplayable(reward).makeWidget(class_310.method_1551(), size);
        } catch (Throwable t) {
            logger.warn("Failed to build widget for {}", reward, t);
            return new GenericLootItem(reward.displayName(), 1).makeWidget(class_310.method_1551(), size);
        }
    }

    /**
     * The context must be appended after the widget exists, because appendContextTooltip reads the
     * tooltip the widget already carries; the fallback widget gets the context lines too.
     */
    public static class_339 makeWidgetOnRenderThread(LootrunRewardContext context, int size) {
        class_339 widget = makeWidgetOnRenderThread(context.reward(), size);
        appendContextTooltip(widget, context);
        return widget;
    }

    private static void appendContextTooltip(class_339 widget, LootrunRewardContext context) {
        // Builds two lines: a gray "Found: " followed by the lootrun name in that lootrun's own
        // color, then a gray "Date: " followed by the timestamp, shifted into a zone by TimeUtils
        // and shown as a date only, in white.
        class_2561 contextInfo = class_2561.method_43473()
                .method_10852(class_2561.method_43470("Found: ").method_54663(ColorInteger.GRAY))
                .method_10852(class_2561.method_43470(context.lootrun().getName()).method_54663(context.lootrun().getColor()))
                .method_10852(class_2561.method_43470("\n"))
                .method_10852(class_2561.method_43470("Date: ").method_54663(ColorInteger.GRAY))
                .method_10852(class_2561.method_43470(TimeUtils.formatZonedDateTimeOnlyDate(TimeUtils.zoneInstant(context.timestamp()))).method_54663(ColorInteger.WHITE));
        // Null when the widget has no tooltip. Otherwise the old text comes first, then a blank
        // line, then the context. For example, a tooltip "Item" becomes "Item", an empty line,
        // "Found: …" and "Date: …".
        @Nullable class_7919 current = widget.field_41095.method_56137();
        class_2561 combined = current != null
                ? class_2561.method_43473().method_10852(current.field_41102).method_10852(class_2561.method_43470("\n\n")).method_10852(contextInfo)
                : contextInfo;
        widget.method_47400(WiderTooltip.of(combined));
    }

    /**
     * Only four reward types are handled; any other throws, and makeWidgetOnRenderThread turns
     * that into the generic fallback. SHINY_MYTHIC_GEAR casts the reward to ShinyItemReward, so a
     * reward of another class throws here.
     */
    private static DisplayableItem toDisplayable(MajorItemReward reward) {
        return switch (reward.getType()) {
            case MYTHIC_GEAR -> toMythicGear(reward.getItemName(), null);
            case SHINY_MYTHIC_GEAR -> toMythicGear(reward.getItemName(), ((ShinyItemReward) reward).getShiny());
            case MYTHIC_CORKIAN -> toCorkian(reward.getItemName());
            case WARD -> toWard(reward.getItemName());
            default -> throw new IllegalStateException("Unsupported reward type: " + reward.getType());
        };
    }

    /**
     * Looks the name up in the item service and throws on an unknown name. A shiny is wrapped in a
     * ShinyTracker with both numeric arguments set to 0, and the item count is 1.
     */
    private static WynncraftDbItem toMythicGear(String itemName, @Nullable ShinyType shiny) {
        WrappedWynnItemData item = Services.wynnItem.getItem(itemName);
        if (item == null) {
            throw new IllegalStateException("Unknown item: " + itemName);
        }
        return new WynncraftDbItem(item.getData(), shiny == null ? null : ShinyTracker.of(shiny, 0, 0), 1);
    }

    /**
     * A name matches an augment in one of two ways: its color-stripped, trimmed, upper-cased form
     * equals the augment's reward name, or its trimmed raw form equals the augment's display text,
     * ignoring case. For example, " foo " is compared as "FOO" against the reward name. AMPLIFIER
     * is skipped, so it never matches. The first matching augment wins, and no match throws.
     */
    private static CorkianItem toCorkian(String name) {
        String stripped = GeneralUtils.removeColorPrefix(name).trim().toUpperCase(Locale.ROOT);
        for (CorkianAugment augment : CorkianAugment.values()) {
            if (augment == CorkianAugment.AMPLIFIER) {
                continue;
            }
            if (augment.getRewardName().equals(stripped) || augment.getDisplayComponent(null).getString().equalsIgnoreCase(name.trim())) {
                return new CorkianItem(augment, null, name, 1);
            }
        }
        throw new IllegalStateException("Unknown corkian augment: " + name);
    }

    /**
     * Resolves the ward through NameLinkedEnum by its exact name as given; an empty result throws
     * with that name.
     */
    private static WardItem toWard(String name) {
        return NameLinkedEnum.fromName(Ward.class, name)
                .map(ward -> new WardItem(ward, 1))
                .orElseThrow(() -> new IllegalStateException("Unknown ward: " + name));
    }
}
