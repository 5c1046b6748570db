/*
 * Parses Wynncraft item stacks into decorated tooltip data and caches the results. Stacks are
 * keyed by a value record of name, lore and rarity in a bounded CacheMap. Construction parses the
 * lore, looks up API data and derives stats and scales. Each instance also keeps a string-keyed
 * cache of its overall tag, overall colour, last stats style and built tooltip. newStyle swaps the
 * shared visual style and empties those instance caches. Scroll input changes a per-type depth,
 * which alters the StatsStyle and forces the tooltip to be rebuilt.
 */
package com.welraro.wynncraft.item;

import com.welraro.constant.ColorInteger;
import com.welraro.service.Services;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.general.ItemUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.parser.parsers.ItemParser;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;
import com.welraro.wynncraft.item.visualizer.ItemTooltipVisualizer;
import com.welraro.wynncraft.item.visualizer.PercentageTagDecorator;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class CachedWynnItem {
    private static final Logger LOGGER = LogUtils.getLogger(CachedWynnItem.class);
    /**
     * Any exception while building is turned into a null value. Null values are kept in the map,
     * which is why the static loops below skip them. At most 500 entries are held.
     */
    static final CacheMap<Item, @Nullable CachedWynnItem> DATA_CACHE = CacheMap
            .<Item, CachedWynnItem>of("WynncraftItemData")
            .fetchFunction(item -> {
                try {
                    return new CachedWynnItem(item.customName, item.lore, item.rarity);
                } catch (Exception e) {
                    return null;
                }
            })
            .maxSize(500);

    /**
     * Shared by every instance and replaced only through newStyle.
     */
    private static ItemVisualsStyle style = new ItemVisualsStyle();

    private final ParsedItemData parsedData;
    @Nullable private final WrappedWynnItemData apiData;
    @Nullable private final WeightableStats stats;
    @Nullable private final WeightScales scales;
    /**
     * Keys used are "overallTag", "overallColor", "lastStatsStyle" and "tooltip"; values are cast
     * back on read.
     */
    private final Map<String, Object> cache;

    /**
     * Only ROLL_CHANCE starts at 4; other types default to 0 through getOrDefault.
     */
    private final Map<StatsStyle.Type, Integer> scrollDepth;

    private CachedWynnItem(class_2561 customName, List<class_2561> lore, WynnRarity rarity) {
        Optional<ParsedItemData> data = ItemParser.parseNew(customName, lore, rarity);
        // This exception is caught by the fetch function, so the stack caches as null.
        if (data.isEmpty()) throw new IllegalArgumentException("Invalid Wynncraft item");
        parsedData = data.get();

        WrappedWynnItemData item = Services.wynnItem.getFromItem(parsedData);
        apiData = item;
        // Without API data, stats stays null, which later makes the overall tag null and the
        // colour white.
        stats = item == null ? null : item.getIdData(parsedData);
        scales = WeightScales.ofItem(item).orElse(null);

        cache = new HashMap<>();
        scrollDepth = new HashMap<>();
        scrollDepth.put(StatsStyle.Type.ROLL_CHANCE, 4);
    }

    public static Optional<CachedWynnItem> fromItem(class_1799 stack) {
        return fromItem(stack, false);
    }

    /**
     * Returns empty before touching the cache when rarity is missing or UNKNOWN, the custom name
     * is null, or the lore is empty. force selects DATA_CACHE.getForce instead of get.
     */
    public static Optional<CachedWynnItem> fromItem(class_1799 stack, boolean force) {
        Optional<WynnRarity> opt = WynncraftItemUtils.rarityOf(stack);
        if (opt.isEmpty()) return Optional.empty();
        WynnRarity rarity = opt.get();
        if (rarity == WynnRarity.UNKNOWN) return Optional.empty();

        class_2561 name = stack.method_65130();
        List<class_2561> lore = ItemUtils.getLore(stack);
        if (name == null || lore.isEmpty()) return Optional.empty();

        // Record equality compares values, so identical stacks share one entry.
        Item item = new Item(name, lore, rarity);
        return Optional.ofNullable(force ? DATA_CACHE.getForce(item) : DATA_CACHE.get(item));
    }

    /**
     * Clears each instance's whole cache, including lastStatsStyle, so tags, colours and tooltips
     * are recomputed with the new style.
     */
    public static synchronized void newStyle(ItemVisualsStyle style) {
        CachedWynnItem.style = style;
        for (CachedWynnItem item : DATA_CACHE.getMap().values()) {
            if (item == null) continue;
            item.cache.clear();
        }
    }

    /**
     * Removes only tooltips; overall tag and colour stay cached.
     */
    public static synchronized void clearTooltipCache() {
        for (CachedWynnItem item : DATA_CACHE.getMap().values()) {
            if (item == null) continue;
            item.clearCachedTooltip();
        }
    }

    @Nullable
    public class_2561 getOverallTag() {
        if (stats == null || stats.overall() == null) return null;
        return (class_2561) cache.computeIfAbsent("overallTag", k ->
                PercentageTagDecorator.makeTag(stats.overall().doubleValue(), style, true, false));
    }

    public int getOverallColor() {
        if (stats == null || stats.overall() == null) return ColorInteger.WHITE;
        // The colour is computed once per style, then unboxed from the cache.
        return (int) cache.computeIfAbsent("overallColor", k -> style.getColor().get(stats.overall()));
    }

    /**
     * A positive amount adds -1, anything else adds 1. For example, ROLL_CHANCE at 4 scrolled up
     * once becomes 3.
     */
    public void scrolled(StatsStyle.Type type, double amount) {
        // scrolling up decreases the depth
        scrollDepth.merge(type, amount > 0 ? -1 : 1, Integer::sum);
    }

    private StatsStyle makeStatsStyle(StatsStyle.Type type) {
        return new StatsStyle(type, scrollDepth.getOrDefault(type, 0));
    }

    /**
     * Unidentified items return empty without caching anything. When the StatsStyle differs from
     * the last one, for instance after a scroll changes the depth, the cached tooltip is discarded
     * first.
     */
    public Optional<TextBlock> getDecorateTooltip(StatsStyle.Type type) {
        if (parsedData.customName().isUnidentified()) return Optional.empty();
        StatsStyle statsStyle = makeStatsStyle(type);
        if (!statsStyle.equals(cache.get("lastStatsStyle"))) {
            clearCachedTooltip();
            cache.put("lastStatsStyle", statsStyle);
        }

        return (Optional<TextBlock>) cache.computeIfAbsent("tooltip", k -> {
            // legacy layout only for the first page of items with a name line, decorated lore otherwise
            WynncraftItemData itemData = apiData == null ? null : apiData.getData();
            // A failure is logged and Optional.empty is cached under "tooltip", so the build is
            // not retried until the tooltip is cleared.
            try {
                return Optional.of(style.isLegacyTooltip() && parsedData.nameLine() != null && parsedData.page() == 1 ?
                        ItemTooltipVisualizer.decorateLegacy(parsedData, parsedData.nameLine(), itemData, stats, scales, style, statsStyle) :
                        ItemTooltipVisualizer.decorateLore(parsedData, itemData, stats, scales, style, statsStyle));
            } catch (Exception e) {
                LOGGER.warn("Cannot build tooltip for item {}", parsedData, e);
                return Optional.empty();
            }
        });
    }

    private void clearCachedTooltip() {
        cache.remove("tooltip");
    }

    public ParsedItemData getParsedData() {
        return parsedData;
    }

    @Nullable
    public WrappedWynnItemData getApiData() {
        return apiData;
    }

    @Nullable
    public WeightableStats getStats() {
        return stats;
    }

    @Nullable
    public WeightScales getScales() {
        return scales;
    }

    /**
     * Cache key for DATA_CACHE.
     */
    private record Item(class_2561 customName, List<class_2561> lore, WynnRarity rarity) {
    }
}
