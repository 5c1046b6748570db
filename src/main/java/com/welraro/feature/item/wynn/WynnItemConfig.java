/*
 * Defines the settings for Wynncraft item utilities and tooltip style, and turns them into an
 * ItemVisualsStyle. Almost every style setting's change handler calls onStyleChange, which builds
 * a fresh style from the registered instance through applyTo and passes it to
 * CachedWynnItem.newStyle. Color settings also rebuild the colorStyle description, which shows
 * eleven sample percentage tags from 0 to 100 drawn with the current values. onInitialized seeds
 * both the sample description and the cached style once. Separately, onMouseScroll is an event
 * handler that, when page scrolling is on, turns a scroll over a hovered Wynncraft item into a
 * method_2906 call and cancels the scroll.
 */
package com.welraro.feature.item.wynn;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Configuration;
import com.welraro.mixin.events.MouseEvents;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.SpectrumConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.item.CachedWynnItem;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.item.visualizer.PercentageTagDecorator;
import com.welraro.wynncraft.item.visualizer.StatOrder;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.Random;

import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.minecraft.class_490;

public class WynnItemConfig extends Configuration {

    /**
     * Master switch for onMouseScroll; scrollBank and scrollTM are only shown in the menu while it
     * is true.
     */
    private final Config<Boolean> pageScroll;
    private final Config<Boolean> scrollBank;
    private final Config<Boolean> scrollTM;
    /**
     * Read by applyTo through its own switch, not through StatOrderStyle.getOrder.
     */
    private final FixedValueConfig<StatOrderStyle> statOrder;
    /**
     * Kept between 0 and 10 by the modifier in the constructor.
     */
    private final Config<Integer> precision;
    private final FixedValueConfig<ColorStyle> colorStyle;
    private final SpectrumConfig customColor;
    private final Config<Boolean> perfect;
    private final Config<Boolean> defective;
    /**
     * Public, unlike most settings here; applyTo copies its value into each style it builds.
     */
    public final Config<Boolean> nori;
    public final Config<Boolean> wynnpool;
    public final Config<Boolean> legacyTooltip;
    private final Config<Boolean> overallTag;
    private final Config<Boolean> hideIcon;
    private final Config<Boolean> textRequirements;
    private final Config<Boolean> rerollIcon;
    private final Config<Boolean> percentageTag;
    private final Config<Boolean> stars;
    /**
     * Used only through makeTruncate, which turns it into a predicate over StatsStyle.Type.
     */
    private final FixedValueConfig<TruncateOverflow> truncateStatName;

    @SuppressWarnings("unchecked")
    public WynnItemConfig() {
        super("Wynncraft Item", """
                Settings for Wynncraft items utilities and display style
                Enable child feature "Item Statistic Tooltip" to modify in game item tooltips""", ConfigCategories.BUILD_GEAR);
        addAuthors("ItemDev");

        createTitle("Utilities");
        // Repopulating the settings screen on change is what makes scrollBank and scrollTM appear
        // or vanish, since their display requirement reads this value.
        pageScroll = createConfig("pageScroll", false)
                .setDisplayName("Item Page Scrolling")
                .setDescription("Using the scroll wheel will cycle through item tabs while hovering over a Wynncraft item")
                .modify(m -> m.onSuccessfulSet((v, p) -> ConfigScreen.repopulateSettings()))
                .presetFrom(ConfigPreset.ENDGAME, true);
        // Consulted by onMouseScroll only when the current screen is not a class_490.
        scrollBank = createConfig("scrollBank", false)
                .setDisplayName("Enable in Bank")
                .setDescription("Enable/Disable this feature while in the Bank menu")
                .setMenuDisplayRequirement(c -> pageScroll.get());
        scrollTM = createConfig("scrollTM", false)
                .setDisplayName("Enable in Trade Market")
                .setDescription("Enable/Disable this feature while in the Trade Market menu")
                .setMenuDisplayRequirement(c -> pageScroll.get());

        createTitle("Stats Style");
        statOrder = createFixedValueConfig("statOrder", StatOrderStyle.DEFAULT)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Stat Order")
                .setDescription("Style for the ordering of item stats and identifications");
        // Values outside 0 to 10 are bounded by min and max; a successful set rebuilds the cached
        // style.
        precision = createConfig("statsPrecision", 1)
                .modify(m -> m.min(0).max(10).onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("ID Percentage Precision")
                .setDescription("Precision of identification and overall percentage (Decimal Places)");
        // Order in the handler matters: the cached style is rebuilt first, then the sample text is
        // regenerated from the new choice, then the screen is repopulated so customColor's
        // visibility follows the new value.
        colorStyle = createFixedValueConfig("colorStyle", ColorStyle.CUSTOM)
                .modify(m -> m.onSuccessfulSet((v, p) -> {
                    onStyleChange();
                    updateSampleDescription();
                    ConfigScreen.repopulateSettings();
                })).setDisplayName("ID Percentage Color Style");
        // Spectrum runs from RED at 0 to AQUA at 1, with GOLD, YELLOW and GREEN nodes at 0.4, 0.7
        // and 0.9. Its update action does nothing unless colorStyle is CUSTOM, because only that
        // style reads this spectrum.
        customColor = createSpectrumConfig("customColor", ColorInteger.RED, ColorInteger.AQUA,
                new SpectrumConfig.Node(ColorInteger.GOLD, 255, 0.4),
                new SpectrumConfig.Node(ColorInteger.YELLOW, 255, 0.7),
                new SpectrumConfig.Node(ColorInteger.GREEN, 255, 0.9))
                .setUpdateAction(c -> {
                    if (colorStyle.is(ColorStyle.CUSTOM)) {
                        onStyleChange();
                        updateSampleDescription();
                    }
                })
                .setMenuDisplayRequirement(c -> colorStyle.is(ColorStyle.CUSTOM))
                .setDisplayName("Custom Color")
                .setDescription("Set \"ID Percentage Color Style\" to \"Custom\" to use this color");
        perfect = createConfig("perfect", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Perfect Item")
                .setDescription("Label item with 100% overall percentage as Perfect");
        defective = createConfig("defective", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Defective Item")
                .setDescription("Label item with 0% overall percentage as Defective");

        createTitle("Item Weights");
        nori = createConfig("noriWeights", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Nori")
                .setDescription("Display Nori weight info in tooltip")
                .presetFrom(ConfigPreset.ADVANCED, true);
        wynnpool = createConfig("wynnpoolWeights", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Wynnpool")
                .setDescription("Display Wynnpool weight info in tooltip")
                .presetFrom(ConfigPreset.ADVANCED, true);

        createTitle("Tooltip Style");
        legacyTooltip = createConfig("legacyTooltip", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Legacy Tooltip")
                .setDescription("Old item tooltip style");
        overallTag = createConfig("overallTag", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Overall Tag")
                .setDescription("Add an overall roll percentage tag next to the item name, color and precision configurable in \"Wynncraft Item\"");
        rerollIcon = createConfig("rerollIcon", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Alternate Reroll Icon")
                .setDescription("Use an alternate style for the ID and Shiny Tracker reroll icon");
        hideIcon = createConfig("hideIcon", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Hide Gear Icon")
                .setDescription("Hide the gear's icon in the item name");
        textRequirements = createConfig("textRequirements", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Text Line Requirements")
                .setDescription("Replace skill icon requirements to text lines");

        percentageTag = createConfig("percentageTag", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Stat Percentage Tags")
                .setDescription("""
                        While displaying stat percentages
                        Replace stat wheels with roll percentage tags
                        Append percentage tags after stat name for Legacy Tooltip""");
        stars = createConfig("stars", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Show Stars")
                .setDescription("Display stars on beneficial stats, when applicable")
                .presetFrom(ConfigPreset.ADVANCED, true);
        truncateStatName = createFixedValueConfig("truncateStatName", TruncateOverflow.PERCENTAGE)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Truncate Overflow")
                .setDescription("Truncate stat name if the stat line is too wide after modification");
    }

    /**
     * Builds a new style on every call, so all current values are picked up at once rather than
     * patched one by one.
     */
    static void onStyleChange() {
        CachedWynnItem.newStyle(getStyle());
    }

    public static ItemVisualsStyle getStyle() {
        // Goes through the registered instance, so it needs that instance to exist before any
        // handler fires.
        WynnItemConfig wc = getInstance(WynnItemConfig.class);
        ItemVisualsStyle style = new ItemVisualsStyle();
        wc.applyTo(style);
        return style;
    }

    public void applyTo(ItemVisualsStyle style) {
        // The switch expression has one case per StatOrderStyle constant and no default, so a new
        // constant needs a new case here before it compiles.
        var order = switch (statOrder.get()) {
            case DEFAULT -> StatOrder.DEFAULT;
            case LEGACY -> StatOrder.LEGACY;
            case WYNNCRAFT -> StatOrder.WYNNCRAFT;
        };
        style.setStatOrder(order);
        style.setPrecision(precision.get());
        // makeColor picks the color branch now; a later colorStyle change only takes effect
        // through another onStyleChange.
        style.setColor(makeColor());
        style.setUsePerfect(perfect.get());
        style.setUseDefective(defective.get());
        style.setUseNori(nori.get());
        style.setUseWynnpool(wynnpool.get());
        style.setLegacyTooltip(legacyTooltip.get());
        style.setOverallTag(this.overallTag.get());
        style.setHideItemIcon(this.hideIcon.get());
        style.setTextReqs(textRequirements.get());
        style.setTextReroll(rerollIcon.get());
        style.setPercentageTag(percentageTag.get());
        style.setStars(stars.get());
        // The predicate reads truncateStatName each time it is tested rather than capturing its
        // current value.
        style.setTruncateStatName(makeTruncate());
    }

    @Override
    protected void onInitialized() {
        // The sample text is built before the style is pushed; both rely on every setting being
        // created in the constructor.
        updateSampleDescription();
        onStyleChange();
    }

    @EventHandler(phase = Phase.PRE)
    public void onMouseScroll(MouseEvents.Scroll event) {
        // With page scrolling off, the scroll event is left untouched.
        if (!pageScroll.get()) return;

        // When the open screen is not a class_490, the handler returns if a bank-type screen is
        // open with scrollBank off, or a trade market screen is open with scrollTM off. For
        // example, an open bank with scrollBank false returns here, while a class_490 screen never
        // does.
        if (!(McUtils.getMinecraft().field_1755 instanceof class_490) &&
                (Wynncraft.screen.isOpened(ScreenType.BANK, ScreenType.CHARACTER_BANK, ScreenType.MISC_BUCKET, ScreenType.TOME_BOOKSHELF) && !scrollBank.get() ||
                        Wynncraft.screen.isOpened(ScreenType.TRADE_MARKET, ScreenType.TRADE_MARKET_VIEW_ORDER) && !scrollTM.get())) return;

        class_310 mc = McUtils.getMinecraft();
        class_1799 stack = null;
        class_1735 slot = null;

        // Only a class_465 screen supplies a hovered slot through field_2787; on any other screen
        // stack stays null and the handler returns below.
        if (mc.field_1755 instanceof class_465<?> screen) {
            slot = screen.field_2787;

            if (slot != null) {
                stack = slot.method_7677();
            }
        }

        // Null when there is no class_465 screen or no hovered slot.
        if (stack == null) return;

        if (WynncraftItemUtils.isWynnItem(stack)) {
            if (mc.field_1724 != null && mc.field_1761 != null) {
                // slot is non-null here because stack is only set when slot was. The call passes
                // the container's field_7763, the slot's field_7874, 40 and class_1713.field_7791;
                // the event is cancelled only when this call is made, so otherwise the scroll
                // proceeds as usual.
                mc.field_1761.method_2906(mc.field_1724.field_7512.field_7763, slot.field_7874, 40, class_1713.field_7791, mc.field_1724);
                event.cancel();
            }
        }
    }

    private ItemVisualsStyle.Truncate makeTruncate() {
        // Linear scan of the chosen list: DISABLED has an empty list so every type returns false,
        // and ALL holds every type so every one returns true.
        return type -> {
            for (StatsStyle.Type t : truncateStatName.get().getTruncateList()) {
                if (type == t) return true;
            }

            return false;
        };
    }

    private ItemVisualsStyle.Color makeColor() {
        return switch (colorStyle.get()) {
            // The two hierarchy styles differ only in the percentage at which AQUA starts.
            case HIERARCHY -> pc -> buildNormal(pc, 95);
            case HIERARCHY_2 -> pc -> buildNormal(pc, 96);
            case LERP -> this::buildLerp;
            case FADED -> pc -> ColorUtils.colorGradient(this.buildLerp(pc), ColorInteger.WHITE, 0.5);
            case CUSTOM -> this::buildCustom;
            default -> pc -> buildNormal(pc, 95);
        };
    }

    /**
     * Steps down through fixed bands with no clamping. With threshold 95, 95.5 gives AQUA; with 96
     * it gives GREEN; 79.9 gives YELLOW and any negative value gives RED.
     */
    private int buildNormal(Double percentage, float blueThreshold) {
        final int color;

        if (percentage >= blueThreshold) color = ColorInteger.AQUA;
        else if (percentage >= 80) color = ColorInteger.GREEN;
        else if (percentage >= 50) color = ColorInteger.YELLOW;
        else if (percentage >= 30) color = ColorInteger.GOLD;
        else color = ColorInteger.RED;

        return color;
    }

    private int buildLerp(Double percentage) {
        final int color;
        // Clamps to 0 through 100 without rounding, so out-of-range input uses the end colors.
        final double rounded = Math.min(100, Math.max(0, percentage));

        final int firstThreshold = 90;
        final int secondThreshold = 70;
        final int thirdThreshold = 40;

        // Each band interpolates across its own span. Example: 95 gives (95 - 90) / 10 = 0.5
        // between GREEN and AQUA, and 80 gives (80 - 70) / 20 = 0.5 between YELLOW and GREEN.
        // Exactly 90 falls into the second band with factor 1.0, so bands meet at GREEN.
        if (rounded > firstThreshold) { // green - aqua gradient
            color = ColorUtils.colorGradient(ColorInteger.GREEN, ColorInteger.AQUA, (rounded - firstThreshold) / (100 - firstThreshold));
        } else if (rounded > secondThreshold) { // yellow - green gradient
            color = ColorUtils.colorGradient(ColorInteger.YELLOW, ColorInteger.GREEN, (rounded - secondThreshold) / (firstThreshold - secondThreshold));
        } else if (rounded > thirdThreshold) { // gold - yellow gradient
            color = ColorUtils.colorGradient(ColorInteger.GOLD, ColorInteger.YELLOW, (rounded - thirdThreshold) / (secondThreshold - thirdThreshold));
        } else { // red - gold gradient
            // Example: 20 gives 20 / 40 = 0.5 between RED and GOLD; 0 gives pure RED.
            color = ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.GOLD, rounded / thirdThreshold);
        }

        return color;
    }

    private int buildCustom(Double percentage) {
        double rounded = Math.min(100, Math.max(0, percentage));
        // Maps 0 to 100 onto the spectrum's 0 to 1 range; with the default nodes, 40 gives 0.4,
        // which lands on the GOLD node.
        return customColor.getFullOpacity(rounded / 100);
    }

    protected void updateSampleDescription() {
        // The description is replaced on the setting, and an open ConfigScreen is told to refresh
        // so the new sample shows at once.
        colorStyle.setDescription(makeSampleDescription());

        if (McUtils.getMinecraft().field_1755 instanceof ConfigScreen cs) {
            cs.refreshDescription();
        }
    }

    protected class_2561 makeSampleDescription() {
        // Starts at 0 and rises by 10 for each of the 11 rows, so the tags shown are 0, 10, 20 and
        // so on up to 100.
        double percentage = 0;
        ColorStyle style = colorStyle.get();

        TextBlock block = new TextBlock()
                .addLine(class_2561.method_43470("Style for the identification percentage color").method_54663(ColorInteger.GRAY))
                .addLine()
                .addLine(class_2561.method_43470("Current Style: ").method_54663(ColorInteger.GRAY).method_10852(class_2561.method_43470(style.getName()).method_54663(ColorInteger.YELLOW)));

        // LERP has an empty description, so for it no extra line is added.
        if (!style.description.isEmpty()) {
            block.addLine(class_2561.method_43470(style.description).method_54663(ColorInteger.DARK_GRAY));
        }

        // Randomness only affects the decorative sign and the value from 10 to 99, so each rebuild
        // shows different sample numbers.
        Random r = new Random();
        ItemVisualsStyle vs = new ItemVisualsStyle();
        // A private style built from the current settings, so the tags use the new color and
        // precision even before the cached style is used.
        applyTo(vs);

        for (int i = 0; i < 11; i++) {
            String str = (r.nextBoolean() ? "§a+" : "§c-") + r.nextInt(10, 100) + " §7Identification ";
            block.addLine(class_2561.method_43470(str).method_10852(PercentageTagDecorator.makeTag(percentage, vs)));
            percentage += 10;
        }

        return block.toText();
    }

    /**
     * Each name appears in the sample's "Current Style" line, and its description appears beneath
     * it when non-empty.
     */
    public enum ColorStyle implements FixedValueConfig.FixedValueEnum<ColorStyle> {
        HIERARCHY("Hierarchy (95)", "Blue threshold at 95%"),
        HIERARCHY_2("Hierarchy (96)", "Blue threshold at 96%"),
        LERP("Lerp", ""),
        FADED("Faded", "Faded version of Lerp"),
        CUSTOM("Custom", "Modify custom color via setting below");

        private final String name;
        private final String description;

        ColorStyle(String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    /**
     * Carries a StatOrder for each constant, although applyTo maps these constants with its own
     * switch.
     */
    public enum StatOrderStyle implements FixedValueConfig.FixedValueEnum<StatOrderStyle> {
        DEFAULT("Default", "", StatOrder.DEFAULT),
        LEGACY("Legacy", "", StatOrder.LEGACY),
        WYNNCRAFT("Wynncraft", "", StatOrder.WYNNCRAFT);

        private final String name;
        private final String description;
        private final StatOrder order;

        StatOrderStyle(String name, String description, StatOrder order) {
            this.name = name;
            this.description = description;
            this.order = order;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }

        public StatOrder getOrder() {
            return order;
        }
    }

    /**
     * Each constant lists the stat types whose names are truncated; a constant given no types,
     * such as DISABLED, gets an empty array through the varargs constructor.
     */
    public enum TruncateOverflow implements FixedValueConfig.FixedValueEnum<TruncateOverflow> {
        PERCENTAGE("Only Percentage", "Truncate overflow only when displaying stat percentage tags",StatsStyle.Type.PERCENTAGE),
        /**
         * values() returns a new array holding every StatsStyle.Type.
         */
        ALL("All", "Always truncate overflow", StatsStyle.Type.values()),
        DISABLED("Disabled", "");

        private final String name;
        private final String description;
        private final StatsStyle.Type[] truncateList;

        TruncateOverflow(String name, String description, StatsStyle.Type... truncateList) {
            this.name = name;
            this.description = description;
            this.truncateList = truncateList;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }

        public StatsStyle.Type[] getTruncateList() {
            return truncateList;
        }
    }
}
