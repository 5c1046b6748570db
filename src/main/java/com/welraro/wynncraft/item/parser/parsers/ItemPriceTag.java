/*
 * Collects every tooltip line whose second flattened component is styled with the chat prefix font
 * into one price tag value. The parser never reports itself full, so it keeps accepting matching
 * lines wherever they occur, and collect returns empty when none matched.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

public final class ItemPriceTag implements ItemParser.ParsedComponent {
    private final List<class_2561> lines;

    private ItemPriceTag(List<class_2561> lines) {
        this.lines = lines;
    }

    static Parser parser() {
        return new Parser();
    }

    static class Parser implements ItemParser.AccumulativeParser<ItemPriceTag> {
        private final List<class_2561> lines = new ArrayList<>();

        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            List<class_2561> flat = ItemParserUtils.cleanFlattenList(line);
            // Lines with fewer than two components cannot match. The stored entry is the whole
            // original line, not its flattened parts.
            if (flat.size() >= 2) {
                class_2561 second = flat.get(1);
                if (WynncraftFontTexts.CHAT_PREFIX_FONT.equals(second.method_10866().method_27708())) {
                    lines.add(line);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isFull() {
            return false;
        }

        @Override
        public Optional<ItemPriceTag> collect() {
            if (lines.isEmpty()) return Optional.empty();
            return Optional.of(new ItemPriceTag(List.copyOf(lines)));
        }
    }

    public List<class_2561> getLines() {
        return lines;
    }
}
