package com.welraro.wynncraft.item.type;

import com.welraro.util.general.LogUtils;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.visualizer.WynnItemTooltipBuilder;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * An entry of the item database: the Wynncraft item data with the display name it is listed under.
 */
public class WrappedWynnItemData {
    public static final Logger LOGGER = LogUtils.getLogger(WrappedWynnItemData.class);

    private final String displayName;
    private final WynncraftItemData data;

    private WrappedWynnItemData(String displayName, WynncraftItemData data) {
        this.displayName = displayName;
        this.data = data;
    }

    public static WrappedWynnItemData fromItemData(String displayName, WynncraftItemData data) {
        return new WrappedWynnItemData(displayName, data);
    }

    /**
     * @return the database item data (shared, not a copy)
     */
    public WynncraftItemData getData() {
        return data;
    }

    /**
     * @return the roll percentages of an identified item of this kind, null when this item has no identifications
     * or the parsed item no stats
     */
    @Nullable
    public WeightableStats getIdData(ParsedItemData parsed) {
        return data.identifications == null ? null : data.identifications.parseToData(parsed).orElse(null);
    }

    /**
     * @return the item name line; hovering it shows the item's base stats, requirements and identification ranges
     */
    public class_2561 getTooltip(ItemVisualsStyle style) {
        return new WynnItemTooltipBuilder(null, data, null, WeightScales.ofItem(this).orElse(null),
                style, new StatsStyle(StatsStyle.Type.PERCENTAGE)).getTooltip();
    }

    /**
     * @return the item name line; hovering it shows the tooltip of the parsed item, decorated with its roll percentages
     */
    public class_2561 getTooltip(ParsedItemData parsed, ItemVisualsStyle style) {
        return new WynnItemTooltipBuilder(parsed, data, getIdData(parsed), WeightScales.ofItem(this).orElse(null),
                style, new StatsStyle(StatsStyle.Type.PERCENTAGE)).getTooltip();
    }

    @Override
    public String toString() {
        return "WrappedWynnItemData[" + displayName + "]";
    }
}
