/*
 * Turns an item tooltip, given as a custom name plus lore lines, into a ParsedItemData by walking
 * the lore once and offering each line to a chain of component parsers. A fresh ItemParser is
 * built for every parse, because each parser and the divider list keep state for one item. Lines
 * are first tried against static parsers keyed by position; otherwise the number of dividers seen
 * so far picks the dynamic parsers, and later sections feed the stat-block parsers. A shared
 * Context carries counters and flags between lines, and packageParsedData finally collects each
 * parser's result, using null where nothing matched.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.util.general.ItemUtils;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.ItemParserUtils;
import com.welraro.wynncraft.item.parser.ParsedItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.Getter;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemParser {

    /**
     * Each parser keeps what it accepted during one pass; parse feeds them and packageParsedData
     * collects them, so an instance is used for a single item.
     */
    private final CustomName.Parser customNameParser;
    private final NameLine.Parser nameLineParser;
    private final RarityLine.Parser rarityParser;
    private final AttributesLine.Parser setParser;
    private final ItemPriceTag.Parser priceParser;
    private final AttackSpeedLine.Parser attackSpeedParser;
    private final ItemBase.Parser baseParser;
    private final ItemReqs.Parser reqsParser;
    private final ShinyTracker.Parser shinyParser;
    private final RerollLine.Parser rerollParser;
    private final ItemStats.Parser statsParser;
    private final ItemMajorId.Parser majorIdParser;
    /**
     * Tried on every non-divider line before any other parser, in this order, so a line accepted
     * by the name-line parser is never offered to the rarity or set parser.
     */
    private final StaticLineParser<?>[] statics;

    /**
     * Lore indexes of divider lines in ascending order, copied into the result as an int array.
     */
    private final List<Integer> dividerLoc;

    /**
     * Only reachable through parseNew, which builds a new instance per item so no parser state
     * leaks from a previous item.
     */
    private ItemParser() {
        customNameParser = CustomName.parser();
        nameLineParser = NameLine.parser();
        rarityParser = RarityLine.parser();
        setParser = AttributesLine.parser();
        priceParser = ItemPriceTag.parser();
        attackSpeedParser = AttackSpeedLine.parser();
        baseParser = ItemBase.parser();
        reqsParser = ItemReqs.parser();
        shinyParser = ShinyTracker.parser();
        rerollParser = RerollLine.parser();
        statsParser = ItemStats.parser();
        majorIdParser = ItemMajorId.parser();

        statics = new StaticLineParser<?>[]{nameLineParser, rarityParser, setParser};
        dividerLoc = new ArrayList<>();
    }

    /// Parses the tooltip of an item
    public static Optional<ParsedItemData> parseNew(class_1799 item) {
        // parse custom name and lore,
        Optional<WynnRarity> opt = WynncraftItemUtils.rarityOf(item);
        // Items whose rarity is absent or UNKNOWN are not parsed at all.
        if (opt.isEmpty()) return Optional.empty();
        WynnRarity rarity = opt.get();
        if (rarity == WynnRarity.UNKNOWN) return Optional.empty();

        @Nullable class_2561 custom = item.method_65130();
        if (custom == null) return Optional.empty();

        List<class_2561> lore = ItemUtils.getLore(item);
        // Without a custom name or with empty lore there is nothing to parse, so the result is
        // empty.
        if (lore.isEmpty()) return Optional.empty();

        return parseNew(custom, lore, rarity);
    }

    /// Parse item manually
    public static Optional<ParsedItemData> parseNew(@NotNull class_2561 customName, @NotNull List<class_2561> lore, @NotNull WynnRarity rarity) {
        return new ItemParser().parse(customName, lore, rarity);
    }


    /// @return -1, 1, or 2 if the item has page markers indicating it's the first or second page of a tooltip.
    /// If no markers were found indicating it's part of a multi-page tooltip, returns 1
    private static int inPage(List<class_2561> lore) {
        // With fewer than two lines there is no second-to-last line to hold a page marker, and -1
        // makes parse give up.
        if (lore.size() < 2) return -1;
        // The marker is looked for on the second-to-last line; for a 10-line lore that is index 8.
        class_2561 line = lore.get(lore.size() - 2);
        return ItemParserUtils.pageFromLine(line).orElse(1);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    Optional<ParsedItemData> parse(@NotNull class_2561 customNameText, @NotNull List<class_2561> lore, @NotNull WynnRarity rarity) {
        int page = inPage(lore);
        if (page == -1) {
            return Optional.empty();
        }

        // parse custom name
        customNameParser.accept(customNameText, -1, null);
        // The custom name is parsed with index -1 and no context; if it yields nothing the whole
        // parse returns empty.
        Optional<CustomName> customNameOpt = customNameParser.collect();
        if (customNameOpt.isEmpty()) return Optional.empty();
        CustomName customName = customNameOpt.get();

        Context context = new Context(customName);

        for (int i = 0; i < lore.size(); i++) {
            class_2561 line = lore.get(i);
            // staticOffset counts leading blank lines so static parsers see positions relative to
            // the first real line; with two blank lines first, i=0 and i=1 each bump the offset
            // and i=2 becomes static position 0.
            if (i - context.staticOffset == 0 && line.getString().isBlank()) { // ignore first line if blank
                context.staticOffset++;
            } else if (!ItemParserUtils.isDivider(line)) {
                // Static lines
                boolean consumed = false;
                for (StaticLineParser<?> sp : statics) {
                    if (sp.feed(line, i, context)) {
                        consumed = true;
                        break;
                    }
                }
                if (consumed)
                    continue;

                // Dynamic lines
                switch (context.dividersFound) {
                    // Before the first divider only attack speed, base and price lines are
                    // recognised, tried in that order.
                    case 0 -> {
                        if (attackSpeedParser.feed(line, i, context) ||
                                baseParser.feed(line, i, context) ||
                                priceParser.feed(line, i, context)) {
                            continue;
                        }
                    }
                    case 1 -> {
                        // Requirements are read only on page 1, so on page 2 lines after the first
                        // divider fall through unconsumed.
                        if (page == 1 && reqsParser.feed(line, i, context)) {
                            continue;
                        }
                    }
                    case 2 -> {
                        if (shinyParser.feed(line, i, context)) {
                            continue;
                        }
                        // The first line after the second divider that is not a shiny line opens
                        // the stat block, so a shiny line is only recognised ahead of the stats.
                        context.withinStatBlock = true;
                    }
                    case 3 -> {
                        // With four or more dividers no case matches, and the stat block is
                        // entered only if withinStatBlock was already set, since it is never
                        // reset.
                        context.withinStatBlock = true;
                    }
                }

                // Stat Block, within a divider section
                if (context.withinStatBlock) {
                    // Only the first stat-block line is offered to the reroll parser; later lines
                    // skip it.
                    if (!context.checkedReroll) {
                        context.checkedReroll = true;
                        if (rerollParser.feed(line, i, context))
                            continue;
                    }
                    // Once a major ID is found, stats are no longer accepted, so later lines can
                    // only go to the major ID parser.
                    if (!context.foundMajorId && statsParser.feed(line, i, context)) {
                        context.foundFirstStat = true;
                        continue;
                    }
                    if (majorIdParser.feed(line, i, context)) {
                        context.foundMajorId = true;
                        continue;
                    }
                }
            } else {
                //Line is a divider
                dividerLoc.add(i);
                // Dividers are never passed to parsers; their count alone selects the section in
                // the switch.
                context.dividersFound++;
            }
        }

        // Once the name and page are valid the result is always present, even if no lore parser
        // matched.
        return Optional.of(packageParsedData(customName, lore, rarity, page));
    }

    @NotNull
    private ParsedItemData packageParsedData(CustomName customName, List<class_2561> lore, WynnRarity rarity, int page) {
        ShinyTracker shinyTracker = shinyParser.collectNullable();
        // A found shiny tracker strips "Shiny " from the name, e.g. "Shiny Sword" becomes "Sword";
        // replace removes every occurrence.
        String itemName = shinyTracker != null ? customName.itemName().replace("Shiny ", "") : customName.itemName();
        return new ParsedItemData(
                itemName,
                customName,
                lore,
                rarity,
                dividerLoc.stream().mapToInt(Integer::intValue).toArray(),
                page,
                nameLineParser.collectNullable(),
                rarityParser.collectNullable(),
                setParser.collectNullable(),
                priceParser.collectNullable(),
                attackSpeedParser.collectNullable(),
                baseParser.collectNullable(),
                reqsParser.collectNullable(),
                shinyTracker,
                rerollParser.collectNullable(),
                statsParser.collectNullable(),
                majorIdParser.collectNullable()
        );
    }

    /**
     * A subset of the parsed data of a tooltip.
     */
    interface ParsedComponent {
    }

    /**
     * accept tries to consume a line, isFull stops further input, and collect yields the component
     * after the pass.
     */
    private interface Parser<T extends ParsedComponent> {
        /**
         * Process a tooltip line.
         *
         * @param line      The line to process.
         * @param index     Index of the line starting at the first line of the set tooltip.
         * @param context   Contextual information accumulated for the items parse.
         * @return True if the line was processed by the parser, false otherwise.
         */
        boolean accept(class_2561 line, int index, Context context);

        boolean isFull();

        default boolean feed(class_2561 line, int index, Context context) {
            // A full parser rejects lines without calling accept, so in an or-chain the line moves
            // on to the next parser.
            if (this.isFull()) return false;
            return accept(line, index, context);
        }

        /**
         * @return The parsed data component if it was found, otherwise empty.
         */
        Optional<T> collect();

        /**
         * @return The parsed data component if it was found, otherwise null.
         */
        @Nullable
        default T collectNullable() {
            return collect().orElse(null);
        }
    }


    /**
     * Only accepts lines if at the resulting shifted index.
     */
    interface StaticLineParser<T extends ParsedComponent> extends Parser<T> {

        boolean validIndex(int index);

        @Override
        default boolean feed(class_2561 line, int index, Context context) {
            // validIndex receives the position with leading blank lines removed, not the raw lore
            // index.
            if (!this.validIndex(index - context.staticOffset)) return false;
            return Parser.super.feed(line, index, context);
        }
    }

    interface SingleLineParser<T extends ParsedComponent> extends Parser<T> {
    }

    interface AccumulativeParser<T extends ParsedComponent> extends Parser<T> {
    }

    /**
     * Contextual information regarding the parsing of an item.
     * <p>
     * Also see {@link ParsedItemData}
     */
    @Getter
    public static class Context {
        /**
         * Fields are written directly by parse, which as the enclosing class can reach them;
         * parsers read them through the Lombok getters.
         */
        private final CustomName customName;
        private int staticOffset = 0;
        private int dividersFound = 0;
        private boolean withinStatBlock = false;
        private boolean checkedReroll = false;
        private boolean foundFirstStat = false;
        private boolean foundMajorId = false;

        private Context(CustomName customName) {
            this.customName = customName;
        }
    }
}
