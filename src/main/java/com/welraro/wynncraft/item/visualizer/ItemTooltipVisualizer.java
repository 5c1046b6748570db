/*
 * Builds decorated Wynncraft item tooltips from parsed lore on the render thread. decorateLore
 * works on a TextBlock copy of the lore in two phases. Single-line changes (name, title icons,
 * reroll line) are swapped in place at their own index right away. Multi-line blocks (the weight
 * or roll-chance block, text requirements and stats) are queued as replacements and spliced in
 * afterwards in queue order, with a running offset that shifts each later location. decorateLegacy
 * keeps only the lines above the name and appends a fully rebuilt tooltip. makeDivider centers a
 * rarity-colored divider and is reused by the weight block.
 */
package com.welraro.wynncraft.item.visualizer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.ItemParserUtils;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.parser.parsers.ItemMajorId;
import com.welraro.wynncraft.item.parser.parsers.ItemReqs;
import com.welraro.wynncraft.item.parser.parsers.ItemStats;
import com.welraro.wynncraft.item.parser.parsers.LineLoc;
import com.welraro.wynncraft.item.parser.parsers.NameLine;
import com.welraro.wynncraft.item.parser.parsers.RerollLine;
import com.welraro.wynncraft.item.parser.parsers.TitleLine;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates Wynncraft item tooltip.
 */
public final class ItemTooltipVisualizer {

    private ItemTooltipVisualizer() {}

    /**
     * Maximum Corkian amplifier tier.
     */
    public static final int MAX_CORKIAN_AMP_TIER = 4;

    public static final class_2561 STAR = class_2561.method_43470(ItemMajorId.MAJOR_ID_ICON)
            .method_27694(style -> style.method_27704(ItemMajorId.MAJOR_ID_FONT));

    /**
     * Appends custom attributes into parsed item data tooltip.
     *
     * @param parsedData Parsed item data
     * @param identifications Identification data
     * @param statsStyle Style to visualize stats lines
     * @return Tooltip as a text block
     */
    public static TextBlock decorateLore(
            @NotNull ParsedItemData parsedData,
            @Nullable WynncraftItemData wynncraftItemData,
            @Nullable WeightableStats identifications,
            @Nullable WeightScales scales,
            ItemVisualsStyle visualsStyle,
            StatsStyle statsStyle) {
        // Measuring text widths needs the game text renderer, so callers must already be on the
        // render thread.
        RenderSystem.assertOnRenderThread();
        List<class_2561> lore = parsedData.lore();
        class_327 font = McUtils.getTextRenderer();
        // Every decoration is sized to the widest lore line in pixels; an empty lore falls back to
        // 180.
        int width = lore.stream().mapToInt(font::method_27525).max().orElse(180);
        TextBlock loreBlock = new TextBlock(lore);

        // Decorate item name
        NameLine nameLine = parsedData.nameLine();
        if (nameLine != null) {
            // The line is removed and re-added at the same index, so later indices keep pointing
            // at the same lines. The overall weight is passed only when identifications exist,
            // otherwise null.
            loreBlock.removeLine(nameLine.index()).addLine(nameLine.index(),
                    ItemNameDecorator.decorate(nameLine, identifications != null ? identifications.overall() : null, visualsStyle, width));
        }

        // Hide rarity and attribute icons
        TitleLine[] titles = { parsedData.rarityLine(), parsedData.attributesLine() };
        // Either title line may be absent from the parsed data, hence the null check per entry.
        if (visualsStyle.isHideItemIcon()) {
            for (TitleLine title : titles) {
                if (title != null) {
                    loreBlock.removeLine(title.index()).addLine(title.index(), title.withoutSpace());
                }
            }
        }

        // Append weight info, decorations and icons at the end
        record Replace(TextBlock replacement, LineLoc loc) {}
        List<Replace> replacements = new ArrayList<>();
        if (identifications != null) {
            // Calculate append location
            Integer loc;
            if (parsedData.base() != null && parsedData.base().loc().start() != -1) {
                // Append before base stats
                loc = parsedData.base().loc().start() - 1;
            } else if (parsedData.attributesLine() != null) {
                // Append after the attribute line (for unidentified items or items with no base stats)
                loc = parsedData.attributesLine().index() + 1;
            } else if (parsedData.rarityLine() != null) {
                // Append after the rarity line
                loc = parsedData.rarityLine().index() + 1;
            } else {
                // With no anchor line the weight or roll block is skipped entirely, though stats
                // and requirements are still processed.
                loc = null;
            }

            // Skip if no anchor line was found
            if (loc != null) {
                // The block stays null when the chosen maker returns an empty Optional, or when
                // scales are missing in the weight mode.
                @Nullable TextBlock block = null;

                // Append block
                if (statsStyle.type() == StatsStyle.Type.ROLL_CHANCE) {
                    // Append roll chance block
                    block = RollAmpSelectorVisualizer.makeBlock(wynncraftItemData, visualsStyle, statsStyle).orElse(null);
                } else {
                    if (scales != null) {
                        // Append scales block
                        block = ItemWeightVisualizer.makeBlock(parsedData, identifications, scales, visualsStyle, statsStyle, width).orElse(null);
                    }
                }

                if (block != null) {
                    WynnRarity rarity = parsedData.rarity();
                    // A blank first line separates the inserted block from the text above it.
                    block.addFirst(class_2561.method_43473());
                    if (parsedData.base() != null) {
                        // Separate from base stats
                        block.addLine(makeDivider(rarity, width));
                    }
                    // The range's last index is one below its start, so it names an insertion
                    // point before loc rather than existing lines to overwrite.
                    replacements.add(new Replace(block, new LineLoc(loc, loc-1)));
                }
            }
        }

        // Overwrite skill requirements text
        ItemReqs reqs = parsedData.requirements();
        // Requirements are rewritten only when the style asks for text requirements; the lines
        // they replace come from the parsed location.
        if (reqs != null && visualsStyle.isTextReqs()) {
            TextBlock reqBlock = ItemReqsDecorator.withTextSkillReq(reqs, width);
            replacements.add(new Replace(reqBlock, reqs.getLoc()));
        }

        ItemStats itemStats = parsedData.stats();
        // Stats are rebuilt only for identified data; scales may still be null here and are passed
        // through as is.
        if (itemStats != null && identifications != null) {
            TextBlock ids = ItemStatsDecorator.buildStats(itemStats, wynncraftItemData, identifications, scales, visualsStyle, statsStyle, width);
            replacements.add(new Replace(ids, itemStats.getLoc()));
        }

        // Overwrite reroll text
        RerollLine rerollLine = parsedData.rerollLine();
        if (rerollLine != null && visualsStyle.isTextReroll()) {
            int index = rerollLine.index();
            // The reroll line reuses the rarity's divider color so it matches the dividers.
            int color = parsedData.rarity().getDividerColor();
            class_2561 rr = RerollLineDecorator.makeRerollLine(rerollLine, width, color);
            loreBlock.removeLine(index).addLine(index, rr);
        }

        // Locations were taken from the original lore, so each splice shifts the lines below it.
        // The offset adds each replacement's size minus the size of the range it covered. Example:
        // a 6-line block inserted at an empty range adds 6, so a requirements range at 10 to 12 is
        // then spliced at 16 to 18. This only holds if the queued replacements run top to bottom.
        int offset = 0;
        for (var replacement : replacements) {
            loreBlock = loreBlock.replace(replacement.replacement, replacement.loc.start() + offset, replacement.loc.last() + offset);
            offset += replacement.replacement.size() - replacement.loc.size();
        }

        return loreBlock;
    }

    public static TextBlock decorateLegacy(
            @NotNull ParsedItemData parsedData,
            @NotNull NameLine nameLine,
            @Nullable WynncraftItemData wynncraftItemData,
            @Nullable WeightableStats identifications,
            @Nullable WeightScales scales,
            ItemVisualsStyle visualsStyle,
            StatsStyle statsStyle) {
        RenderSystem.assertOnRenderThread();
        List<class_2561> lore = parsedData.lore();
        TextBlock loreBlock = new TextBlock(lore);
        // Keeps the lore lines from index 0 up to the name line. The builder regenerates
        // everything from the name onward.
        TextBlock topBlock = loreBlock.subBlock(0, nameLine.index());
        TextBlock tooltip = WynnItemTooltipBuilder
                .of(parsedData, wynncraftItemData, identifications, scales, visualsStyle, statsStyle)
                .getBlockTooltip();
        return topBlock.appendBlock(tooltip);
    }

    public static class_2561 makeDivider(WynnRarity rarity, int maxWidth) {
        RenderSystem.assertOnRenderThread();
        class_327 font = McUtils.getTextRenderer();
        class_2561 divider = class_2561.method_43470(ItemParserUtils.DIVIDER_SYMBOL)
                .method_27694(style -> style
                        .method_27704(ItemParserUtils.DIVIDER_FONT)
                        .method_36139(rarity.getDividerColor()));
        // The leading spacer is half the free width, which centers the divider. Example: a
        // maxWidth of 180 and a 120 px divider give a 30 px offset.
        class_2561 space = WynncraftFontTexts.getOffsetChar((maxWidth - font.method_27525(divider)) / 2);
        return class_2561.method_43473().method_10852(space).method_10852(divider);
    }

}
