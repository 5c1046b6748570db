/*
 * Builds a multi-section tooltip for a Wynncraft item from two optional sources: item data parsed
 * from an in-game stack (`parsed`) and item data from the API (`data`). Most section getters try
 * `parsed` first and fall back to `data`. Each getter returns an empty `TextBlock` when neither
 * source has that piece. `getBlockTooltip` calls every section getter and joins the results in a
 * fixed order, with separators. Optional roll statistics (`stats`, `scales`) and the two style
 * objects decide how the name, weights and identifications are decorated.
 */
package com.welraro.wynncraft.item.visualizer;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.map.components.BaseStat;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.parser.parsers.ItemBase;
import com.welraro.wynncraft.item.parser.parsers.ItemMajorId;
import com.welraro.wynncraft.item.parser.parsers.ShinyTracker;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import org.jetbrains.annotations.Nullable;

public class WynnItemTooltipBuilder {
    /**
     * Data read from the actual item; when present it takes precedence over `data` in almost every
     * section.
     */
    @Nullable
    private final ParsedItemData parsed;
    @Nullable
    private final WynncraftItemData data;
    /**
     * Optional roll quality of the item; `overall()` feeds the name tag, and together with
     * `scales` it enables the weight block and stat coloring.
     */
    @Nullable
    private final WeightableStats stats;
    @Nullable
    private final WeightScales scales;
    private final ItemVisualsStyle style;
    private final StatsStyle statsStyle;

    public WynnItemTooltipBuilder(@Nullable ParsedItemData parsed, @Nullable WynncraftItemData data,
                                  @Nullable WeightableStats stats, @Nullable WeightScales scales,
                                  ItemVisualsStyle style, StatsStyle statsStyle) {
        // At least one source is required, because every section relies on `parsed` or `data`;
        // `stats` and `scales` may both be absent.
        if (parsed == null && data == null)
            throw new UnsupportedOperationException("Either parsed or api must be non-null!");
        this.parsed = parsed;
        this.data = data;
        this.stats = stats;
        this.scales = scales;
        this.style = style;
        this.statsStyle = statsStyle;
    }

    public static WynnItemTooltipBuilder of(@Nullable ParsedItemData parsed, @Nullable WynncraftItemData data,
                                            @Nullable WeightableStats stats, @Nullable WeightScales scales,
                                            ItemVisualsStyle style, StatsStyle statsStyle) {
        return new WynnItemTooltipBuilder(parsed, data, stats, scales, style, statsStyle);
    }

    @Nullable
    private WynnRarity rarity() {
        // Uses `parsed` whenever it exists, even if its rarity is null; the API tier is used only
        // when nothing was parsed.
        return parsed == null ? data == null ? null : data.tier : parsed.rarity();
    }

    private int getRarityColor() {
        WynnRarity rarity = rarity();
        // With no rarity, white is used, so a null rarity still yields a usable color.
        return rarity == null ? ColorInteger.WHITE : rarity.getColor();
    }

    private int getRaritySecondaryColor() {
        var rarity = rarity();
        return rarity == null ? ColorInteger.WHITE : rarity.getDividerColor();
    }

    public class_2561 getTooltip() {
        return getBlockTooltip().toTooltipText();
    }

    /**
     * Builds the groups in tooltip order: the price tag comes first, then name plus weights,
     * attack speed, base stats, requirements, the shiny line, identifications plus major ID, and
     * finally rarity plus lore. Major ID and lore are optional per style and wrapped to width 180.
     */
    public TextBlock getBlockTooltip() {
        TextBlock blockGroup1 = new TextBlock()
                .addLine(getName())
                .appendBlock(getWeightsOrAmpsBlock());

        TextBlock attackSpeedBlock = getAttackSpeedBlock();
        TextBlock blockGroup2 = new TextBlock()
                .appendBlock(getBaseStatBlock());

        TextBlock blockGroup3 = new TextBlock().appendBlock(getRequirementBlock());

        TextBlock shinyBlock = getShinyBlock();
        TextBlock blockGroup4 = new TextBlock().appendBlock(getIdentifiedBlock());
        if (style.isShowMajorId()) blockGroup4.appendBlock(getMajorIdBlock().wrapLine(180));

        TextBlock blockGroup5 = new TextBlock().appendBlock(getRarityBlock());
        if (style.isShowLore()) blockGroup5.appendBlock(getLoreBlock().wrapLine(180));

        return TextBlock.appendBlocksWithSeparator(getPriceTagBlock(), blockGroup1, attackSpeedBlock, blockGroup2, blockGroup3, shinyBlock, blockGroup4, blockGroup5);
    }

    //Builds a fancier, less cramped item name
    public class_5250 getName() {
        //priority: parsed name -> api name -> empty
        String itemName = "";
        // A null name on the parsed side falls through to the API name. If both are missing, the
        // name stays empty, so the result can be just "Shiny " or "Perfect ".
        if (parsed != null && parsed.itemName() != null){
            itemName = parsed.itemName();
        } else if (data != null && data.itemName != null){
            itemName = data.itemName;
        }

        //shiny item check
        boolean shiny = getShinyTracker() != null;
        // The "Shiny " prefix is added before any roll prefix. A shiny perfect roll therefore
        // reads "Perfect Shiny <name>", and it also gets the shiny icon prepended below.
        if (shiny){
            itemName = "Shiny " + itemName;
        }

        class_5250 name;

        //if the style is to make overall percentage tags
        if (style.isOverallTag() && stats != null && stats.overall() != null){
            double overall = stats.overall();

            // These are exact comparisons against 100 and 0. An overall of 100 with `usePerfect`
            // off falls to the last branch and shows a normal percentage tag instead. Only the
            // last branch uses the rarity color; the other two use fixed styles.
            if (overall == 100 && style.isUsePerfect()){
                //perfect roll:
                name = class_2561.method_43470("Perfect " + itemName).method_27694(s -> s.method_36139(ColorInteger.RAINBOW).method_10982(true));

            } else if (overall == 0 && style.isUseDefective()){
                //min roll:
                name = class_2561.method_43470("Defective " + itemName).method_27694(s -> s.method_36139(ColorInteger.RED_BLACK).method_10982(true));
            } else {
                //every other roll:
                name = class_2561.method_43470(itemName).method_54663(getRarityColor())
                        .method_27693(" ").method_10852(PercentageTagDecorator.makeTag(stats.overall(), style));
            }
        } else {
            //no overall tag
            name = class_2561.method_43470(itemName).method_54663(getRarityColor());
        }

        // The shiny icon and a space are placed before the whole styled name.
        if (shiny){
            return class_2561.method_43473()
                    .method_10852(WynncraftIcon.SHINY.getIconText())
                    .method_27693(" ")
                    .method_10852(name);
        } else {
            return name;
        }
    }

    /**
     * Weights and amps need `parsed`, even in roll-chance mode. That mode itself reads only
     * `data`, which may be null. Weight mode also needs both `stats` and `scales`, and lays out at
     * width 200.
     */
    public TextBlock getWeightsOrAmpsBlock() {
        if (parsed == null) return new TextBlock();
        TextBlock block;
        if (statsStyle.type() == StatsStyle.Type.ROLL_CHANCE) {
            block = RollAmpSelectorVisualizer.makeBlock(data, style, statsStyle).orElse(new TextBlock());
        } else if (stats == null || scales == null) {
            block = new TextBlock();
        } else {
            block = ItemWeightVisualizer.makeBlock(parsed, stats, scales, style, statsStyle, 200).orElse(new TextBlock());
        }
        return block;
    }

    public TextBlock getPriceTagBlock() {
        // Only parsed items can carry a price tag.
        if (parsed == null || parsed.priceTag() == null) return new TextBlock();
        TextBlock price = new TextBlock(parsed.priceTag().getLines());
        // Strips the spacer character and switches the Wynncraft font to the default one
        return wynnFontToDefault(price, "\uDB00\uDC00");
    }

    public TextBlock getAttackSpeedBlock() {
        // The parsed attack speed uses its display name, while the API fallback uses its display
        // text.
        if (parsed != null && parsed.attackSpeed() != null) {
            return new TextBlock().addLine(parsed.attackSpeed().attackSpeed().getDisplayName());
        }
        if (data != null && data.attackSpeed != null) {
            return new TextBlock().addLine(data.attackSpeed.getDisplayText());
        }
        return new TextBlock();
    }

    public TextBlock getBaseStatBlock() {
        // Line order is fixed: a health line for armor, one line per element in the map's
        // iteration order, then an average DPS line for weapons. `main.value()` means health for
        // armor and DPS for weapons.
        if (parsed != null && parsed.base() != null) {
            ItemBase base = parsed.base();
            TextBlock block = new TextBlock();
            ItemBase.MainStat main = parsed.base().mainStat();
            if (main.type() == ItemBase.Type.ARMOR) {
                block.addLine(BaseStat.makeLine(WynncraftIcon.HEALTH, "", main.value() + ""));
            }
            parsed.base().elements().forEach((e, v) -> {
                // The switch lists all six element constants, so every element in the map gets an
                // icon.
                WynncraftIcon icon = switch (e) {
                    case EARTH -> WynncraftIcon.EARTH;
                    case THUNDER -> WynncraftIcon.THUNDER;
                    case WATER -> WynncraftIcon.WATER;
                    case FIRE -> WynncraftIcon.FIRE;
                    case AIR -> WynncraftIcon.AIR;
                    case NEUTRAL -> WynncraftIcon.NEUTRAL;
                };
                // Each element line is labelled with the main stat's name rather than the element.
                block.addLine(BaseStat.makeLine(icon, base.mainStat().name(), v));
            });
            if (main.type() == ItemBase.Type.WEAPON) {
                block.addLine(class_2561.method_43473().method_10852(class_2561.method_43470("   Average DPS: ").method_54663(ColorInteger.DARK_GRAY))
                        .method_10852(class_2561.method_43470(main.value() + "").method_54663(ColorInteger.GRAY)));
            }
            return block;
        }
        if (data != null && data.base != null) {
            return data.base.getBlock();
        }
        return new TextBlock();
    }

    public TextBlock getRequirementBlock() {
        if (parsed != null && parsed.requirements() != null) {
            return ItemReqsDecorator.makeLegacy(parsed.requirements());
        }
        if (data != null && data.requirements != null) {
            return data.requirements.getBlock();
        }
        return new TextBlock();
    }

    public TextBlock getMajorIdBlock() {
        // Parsed items produce a single line: a "+"-prefixed name, then description parts with
        // Wynncraft-font parts reset to the default font. Gray parts are recolored to dark aqua so
        // they match the aqua prefix.
        if (parsed != null && parsed.majorId() != null) {
            ItemMajorId majorId = parsed.majorId();
            TextBlock block = new TextBlock();
            class_5250 prefix = class_2561.method_43470("+" + majorId.majorId() + ": ").method_54663(ColorInteger.AQUA);
            class_5250 description = class_2561.method_43473();
            majorId.description().stream()
                    .map(c -> {
                        if (WynncraftFontTexts.WYNNCRAFT_FONT.equals(c.method_10866().method_27708())) {
                            c = c.method_27661().method_27694(s -> s.method_27704(null));
                        }
                        class_5251 color = c.method_10866().method_10973();
                        if (color != null && color.method_27716() == ColorInteger.GRAY) c = c.method_27661().method_54663(ColorInteger.DARK_AQUA);
                        return c;
                    }).forEach(description::method_10852);
            block.addLine(class_2561.method_43473().method_10852(prefix).method_10852(description));
            return block;
        }
        // API data can list several major IDs, giving one line per map entry without the "+"
        // prefix. Only the gray recoloring applies here; fonts are left untouched.
        if (data != null && data.majorIds != null) {
            TextBlock block = new TextBlock();
            data.majorIds.forEach((key, raw) -> {
                class_5250 description = class_2561.method_43473();
                for (class_2561 comp : raw.getText().method_44746()) {
                    if (comp.method_10866().method_10973() != null && ColorInteger.GRAY == comp.method_10866().method_10973().method_27716()) {
                        description.method_10852(comp.method_27661().method_54663(ColorInteger.DARK_AQUA));
                    } else {
                        description.method_10852(comp);
                    }
                }
                block.addLine(class_2561.method_43473().method_10852(class_2561.method_43470(key + ": ").method_54663(ColorInteger.AQUA)).method_10852(description));
            });
            return block;
        }
        return new TextBlock();
    }

    public TextBlock getRarityBlock() {
        TextBlock block = new TextBlock();
        WynnRarity rarity = rarity();
        int reroll = 0;
        // Reroll counts only come from parsed items and are shown only from 2 upward. With 3
        // rerolls, " [3]" is appended; with 0 or 1, nothing is added.
        if (parsed != null && parsed.rerollLine() != null) {
            reroll = parsed.rerollLine().getRerolls();
        }
        // Without a rarity, the block stays empty even if rerolls are known.
        if (rarity != null) {
            String rerollText = reroll >= 2 ? " [" + reroll + "]" : "";
            // The API subtype replaces the word "Item" only when the style asks for item types and
            // the subtype exists.
            String suffix = " " + (style.isDisplayItemType() && data != null && data.subType != null ? data.subType : "Item");
            block.addLine(class_2561.method_43470(GeneralUtils.capitalize(rarity.getName() + suffix + rerollText)).method_54663(rarity.getColor()));
        }
        return block;
    }

    public TextBlock getLoreBlock() {
        TextBlock block = new TextBlock();
        if (data != null && data.lore != null) {
            // `getString()` flattens the lore to plain text, so its original styling is dropped
            // and the whole lore becomes one dark gray line. Wrapping happens later in
            // `getBlockTooltip`.
            block.addLine(class_2561.method_43470(data.lore.getText().getString()).method_54663(ColorInteger.DARK_GRAY));
        }
        return block;
    }

    public TextBlock getUnidentifiedBlock() {
        return data != null && data.identifications != null ? data.identifications.getUnidentifiedBlock(data, style) : new TextBlock();
    }

    public TextBlock getIdentifiedBlock() {
        // Parsed stats are decorated with the API data and roll statistics at width 200. Without
        // them, the API's unidentified ranges are shown instead.
        if (parsed != null && parsed.stats() != null) {
            return ItemStatsDecorator.buildStats(parsed.stats(), data, stats, scales, style, statsStyle, 200);
        }
        return getUnidentifiedBlock();
    }

    @Nullable
    protected ShinyTracker getShinyTracker() {
        // Shininess is known only from parsed data, so items built from API data alone never show
        // the shiny prefix, icon or line.
        if (parsed != null) return parsed.shinyTracker();
        return null;
    }

    public TextBlock getShinyBlock(){
        TextBlock block = new TextBlock();

        ShinyTracker shinyTracker = getShinyTracker();
        if (shinyTracker != null){
            block.addLine(shinyTracker.getShinyText(true));
        }
        return block;
    }

    /**
     * Rebuilds each line part by part into a fresh component. Parts whose text contains `regex`
     * have every match removed and are recreated with the original style. Then any part in the
     * Wynncraft font has its font reset so it renders in the default font.
     */
    private static TextBlock wynnFontToDefault(TextBlock block, @Nullable String regex) {
        TextBlock res = new TextBlock();
        for (class_2561 line : block) {
            class_5250 clean = class_2561.method_43473();
            for (class_2561 comp : line.method_44746()) {
                String str = comp.getString();
                // A null `regex` skips removal and only switches fonts.
                if (regex != null && str.contains(regex)) {
                    str = str.replaceAll(regex, "");
                    comp = class_2561.method_43470(str).method_27696(comp.method_10866());
                }
                if (WynncraftFontTexts.WYNNCRAFT_FONT.equals(comp.method_10866().method_27708())) {
                    clean.method_10852(comp.method_27661().method_27694(s -> s.method_27704(null)));
                } else {
                    clean.method_10852(comp);
                }
            }
            res.addLine(clean);
        }
        return res;
    }
}
