/*
 * Recognizes parts of item tooltip lines by comparing component strings, fonts and colours:
 * dividers, title lines, element sprites and page indicators. isTitleLine and pageFromLine first
 * pass the line through cleanFlattenList. Every check returns false or an empty Optional when the
 * shape does not match.
 */
package com.welraro.wynncraft.item.parser;

import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.text.WynncraftFontTexts;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5251;

public final class ItemParserUtils {
    private ItemParserUtils() {}

    /**
     * Only the last component counts: its text must equal DIVIDER_SYMBOL and its font
     * DIVIDER_FONT. An empty list gives false.
     */
    public static boolean isDivider(class_2561 text) {
        List<class_2561> list = text.method_44746();
        if (list.isEmpty()) return false;
        class_2561 last = list.getLast();
        return last.getString().equals(DIVIDER_SYMBOL) && DIVIDER_FONT.equals(last.method_10866().method_27708());
    }

    // Flattens the line and drops a leading gray formatting code component
    public static List<class_2561> cleanFlattenList(class_2561 line) {
        List<class_2561> list = line.method_44746();
        // Only a first component whose whole text is that code is dropped; any other first
        // component stays in place.
        if (!list.isEmpty() && list.getFirst().getString().equals("\u00a77")) {
            list.removeFirst();
        }
        return list;
    }

    public static Optional<List<class_2561>> isTitleLine(class_2561 line) {
        List<class_2561> list = cleanFlattenList(line);
        // The returned list still starts with the prefix, so a title needs the prefix plus at
        // least one more component.
        if (list.size() < 2 || !list.getFirst().getString().equals(ICON_PREFIX)) return Optional.empty();
        return Optional.of(list);
    }

    public static Optional<ElementChar> elementOf(class_2561 comp) {
        if (WynncraftFontTexts.ATTRIBUTE_SPRITE_FONT.equals(comp.method_10866().method_27708())) {
            // Every copy of that two-character sequence is removed, and a match needs exactly one
            // character left.
            String raw = comp.getString().replaceAll("\udaff\udfff", "");
            if (raw.length() == 1)
                return NameLinkedEnum.fromName(ElementChar.class, raw);
        }
        return Optional.empty();
    }

    // Page indicators sit at fixed positions; the highlighted one marks the current page
    public static Optional<Integer> pageFromLine(class_2561 line) {
        List<class_2561> comps = cleanFlattenList(line);
        // Indexes 4, 6 and 8 map to pages 1, 2 and 3.
        if (comps.size() != 9) return Optional.empty();
        int[] indexes = { 4, 6, 8 };
        for (int i = 0; i < indexes.length; i++) {
            var c = comps.get(indexes[i]);
            // Slots are checked in order. If index 6 has colour 0xFFEA80, index 4 must still pass
            // this check without that colour, and the result is 2. Any slot that fails here
            // empties the result.
            if (!DIVIDER_SYMBOL.equals(c.getString()) || !WynncraftFontTexts.TOOLTIP_PAGE_FONT.equals(c.method_10866().method_27708())) return Optional.empty();
            class_5251 tc = c.method_10866().method_10973();
            if (tc != null && tc.method_27716() == 0xFFEA80)
                return Optional.of(i + 1);
        }
        return Optional.empty();
    }

    public static final String
            DIVIDER_SYMBOL = "\ue000",
            ICON_PREFIX = "\udb00\udc26";

    public static final class_11719.class_11721
            DIVIDER_FONT = new class_11719.class_11721(class_2960.method_60656("tooltip/divider"));
}
