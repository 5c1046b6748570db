/*
 * Mutable set of display options for rendering an item; Lombok generates accessors whose setters
 * return the instance so they can be chained, and two single-method interfaces let callers supply
 * a colour per roll percentage and a truncation rule per stat type.
 */
package com.welraro.wynncraft.item.visualizer.args;

import com.welraro.wynncraft.item.visualizer.StatOrder;

import lombok.Data;
import lombok.experimental.Accessors;

@Accessors(chain = true) @Data
public class ItemVisualsStyle {
    private StatOrder statOrder = StatOrder.DEFAULT;
    private int precision = 1;
    /**
     * The default colour ignores the percentage and always returns the same constant.
     */
    private Color color = pc -> 0xffffffff;
    private boolean usePerfect = true;
    private boolean useDefective = true;
    private boolean legacyTooltip = false;
    private boolean overallTag = true;
    private boolean hideItemIcon = false;
    private boolean textReqs = false;
    private boolean textReroll = true;
    private boolean percentageTag = true;
    private boolean stars = false;
    private Truncate truncateStatName = type -> false;
    private boolean useNori = false;
    private boolean useWynnpool = false;
    private boolean displayItemType = false;
    private boolean showLore = true;
    private boolean showMajorId = true;

    @FunctionalInterface
    public interface Color { int get(double percentage); }
    @FunctionalInterface
    public interface Truncate { boolean shouldTruncate(StatsStyle.Type type); }
}
