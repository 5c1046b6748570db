/*
 * Maps ASCII letters and digits onto private-use code points so that text draws in a custom glyph
 * range, then wraps the mapped strings in colored text components. translate does the mapping, and
 * buildWynnCharacters and basicWynnChar turn (string, color) pairs into one appended component.
 * The remaining methods build labels from those pieces: completion boards, level lines, XP lines
 * and color gradients. The XP number formatting goes through the shared static nf.
 */
package com.welraro.util.text;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.apache.commons.lang3.tuple.Pair;

public class WynnCharacter {
    /**
     * US locale gives comma grouping, and the static block caps fractions at two digits, so
     * 1234567 prints as "1,234,567".
     */
    private static final NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
    private static final DecimalFormat df;

    static {
        nf.setMaximumFractionDigits(2);
        df = new DecimalFormat("#.##");
    }

    /**
     * Expects an ASCII digit code point (48 to 57) and offsets it by its digit value, so '7' (55)
     * becomes 0xE060 + 7 = 0xE067.
     */
    public static int getDigit(int number) {
        final int start = 0xe060;
        return start + (number - 48);
    }

    /**
     * Upper and lower case fold onto the same glyph: 'A' (65) and 'a' (97) both map to 0xE040, and
     * 'z' maps to 0xE040 + 25 = 0xE059. Anything outside the two ASCII letter ranges is returned
     * unchanged, including non-ASCII letters.
     */
    public static int getCharacter(int c) {
        final int start = 0xe040;

        if (c >= 65 && c <= 90) {
            return start + (c - 65);
        } else if (c >= 97 && c <= 122) {
            return start + (c - 97);
        }

        return c;
    }

    public static String translate(String s) {
        StringBuilder sb = new StringBuilder();
        // Walks code points rather than chars and tests digits before letters, so characters that
        // are neither, such as spaces and punctuation, are copied through as they are.
        s.codePoints().forEach(c -> {
            if (Character.isDigit(c)) {
                sb.appendCodePoint(getDigit(c));
            } else if (Character.isAlphabetic(c)) {
                sb.appendCodePoint(getCharacter(c));
            } else {
                sb.appendCodePoint(c);
            }
        });
        return sb.toString();
    }

    /**
     * Every pair becomes its own translated literal, colored with the pair's integer and appended
     * in list order to an initially empty component; an empty list yields that empty component.
     */
    public static class_5250 buildWynnCharacters(ArrayList<Pair<String, Integer>> list) {
        class_5250 text = class_2561.method_43473();
        for (Pair<String, Integer> pair : list) {
            text.method_10852(class_2561.method_43470(translate(pair.getLeft())).method_54663(pair.getRight()));
        }
        return text;
    }

    /**
     * Example: {a raid key: 3, a dungeon key: 1, unknown "X": 2} gives total 6 and rows "Lv. n
     * key" / "3 Comps", "Lv. m key" / "1 Comp", a blank row, then "New X" / "2 Comps". Raid keys
     * come before dungeon keys, in the constant maps' own order.
     */
    public static class_2561 completionBoard(Map<String, Integer> map, String title, int color) {
        TextBlock nameBlock = new TextBlock();
        TextBlock compBlock = new TextBlock();
        int sum = 0;
        List<String> missingKeys = new ArrayList<>();

        // Order Raids then Dungeons
        Set<String> orderedKeys = new LinkedHashSet<>();
        orderedKeys.addAll(Constants.RAIDS_LEVELS.keySet());
        orderedKeys.addAll(Constants.DUNGEON_LEVELS.keySet());

        // Known keys in their defined order; a level of -1 marks a legacy entry
        boolean legacy = false;
        for (String key : orderedKeys) {
            if (map.containsKey(key)) {
                sum += map.get(key);
                // Find level
                int definedLevel = Constants.RAIDS_LEVELS.getOrDefault(key, Constants.DUNGEON_LEVELS.getOrDefault(key, -1));
                if (definedLevel == -1 && !legacy) {
                    legacy = true;
                    // Separate the legacy entries with an empty line
                    nameBlock.addLine();
                    compBlock.addLine();
                }
                nameBlock.addLine((definedLevel >= 0 ? basicWynnChar("Lv. ", ColorInteger.DARK_GRAY).method_27661().method_10852(basicWynnChar(definedLevel + "", ColorInteger.GRAY)) : basicWynnChar("LEGACY", ColorInteger.DARK_GRAY)).method_27661().method_27693(" ").method_10852(basicWynnChar(key, ColorInteger.WHITE)));
                // The singular "Comp" is used only for exactly 1; a count of 0 reads "0 Comps".
                compBlock.addLine(basicWynnChar(map.get(key) + " ", color).method_27661().method_10852(basicWynnChar("Comp" + (map.get(key) == 1 ? "" : "s"), ColorInteger.DARK_GRAY)));
            }
        }
        // Keys found in neither constant map are shown last, in the map's iteration order, and
        // still count toward the total.
        for (String key : map.keySet()) {
            if (!orderedKeys.contains(key)) missingKeys.add(key);
        }

        // Separate the unknown entries with an empty line
        if (!missingKeys.isEmpty()) {
            // Both blocks get a line here so that name rows and count rows stay paired when the
            // two columns are joined.
            nameBlock.addLine();
            compBlock.addLine();
        }

        for (String key : missingKeys) {
            sum += map.get(key);
            nameBlock.addLine(basicWynnChar("New", ColorInteger.GOLD).method_27661().method_27693(" ").method_10852(basicWynnChar(key, ColorInteger.WHITE)));
            compBlock.addLine(basicWynnChar(map.get(key) + " ", color).method_27661().method_10852(basicWynnChar("Comp" + (map.get(key) == 1 ? "" : "s"), ColorInteger.DARK_GRAY)));
        }

        // The title is a plain literal and is not passed through translate, unlike the rest of the
        // board.
        TextBlock block = new TextBlock()
                .addTitle(class_2561.method_43470(String.format("- %s Completions -", title)).method_54663(ColorInteger.GRAY))
                .addLine()
                .addLine(basicWynnChar("total", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(completionText(sum, color)))
                .centralize();

        // The two columns are joined side by side only when the total is positive. A map whose
        // counts are all 0 shows just the title and the total.
        if (sum > 0) {
            block.addLine().appendBlock(nameBlock.pushRight().align(class_2561.method_43470(" "), 3).joinBlock(compBlock.align()))
                    .centralize();
        }
        return block.addLine().toText();
    }

    public static class_2561 completionText(int completions, int color) {
        return completionText(completions, color, false);
    }

    /**
     * 5 gives "5 COMPLETIONS"; 1 with shortText gives "1 COMP".
     */
    public static class_2561 completionText(int completions, int color, boolean shortText) {
        return basicWynnChar(completions + "", color).method_27661().method_10852(
                basicWynnChar((shortText ? " COMP" : " COMPLETION") + (completions == 1 ? "" : "S"), ColorInteger.DARK_GRAY));
    }

    public static class_2561 nodeCompletionText(String name, int completions, int countColor, int textColor) {
        return basicWynnChar(name, textColor).method_27661()
                .method_10852(basicWynnChar(" - ", ColorInteger.DARK_GRAY))
                .method_10852(basicWynnChar(String.valueOf(completions), countColor))
                .method_10852(basicWynnChar(" COMP", ColorInteger.DARK_GRAY));
    }

    /**
     * Renders as "Lv. 50 [50/106]", with the level repeated inside the brackets.
     */
    public static class_2561 levelText(int level, int maxLevel, int color) {
        return basicWynnChar("Lv. ", ColorInteger.WHITE).method_27661()
                .method_10852(basicWynnChar(String.valueOf(level), color))
                .method_10852(basicWynnChar(String.format(" [%s/%s]", level, maxLevel), ColorInteger.DARK_GRAY));
    }

    public static class_2561 xpText(int level, int maxLevel, long xp, long xpMax, int color) {
        boolean overflow = level >= maxLevel;
        // Passes a percent of 0, so the known xpMax is used directly and is never derived.
        return xpText(overflow, xp, 0, xpMax, color);
    }

    public static class_2561 xpTextFromPercent(int level, int maxLevel, long xp, int xpPercent, int color) {
        boolean overflow = level >= maxLevel;
        // A max of -1 marks it unknown, so the private overload derives it from the percent.
        return xpText(overflow, xp, xpPercent, -1, color);
    }

    /**
     * Example for the not-yet-maxed branch: xp 500 at 25% gives 0.25 and a derived max of
     * (long)(500 / 0.25) = 2000. With a percent of 0 and no known max, the max stays -1 and prints
     * as "?".
     */
    private static class_2561 xpText(boolean overflow, long xp, int xpPercent, long maxXp, int color) {
        float percentage = (float) xpPercent / 100;

        // At or past the maximum level there is no next threshold, so xp is shown as a "+"
        // surplus.
        if (overflow) {
            return basicWynnChar("Xp: ", ColorInteger.WHITE).method_27661()
                    .method_10852(basicWynnChar("[+", ColorInteger.DARK_GRAY))
                    .method_10852(basicWynnChar(nf.format(xp), color))
                    .method_10852(basicWynnChar("] ", ColorInteger.DARK_GRAY));
        } else {
            // Derive the maximum from the percentage when it isn't known
            if (maxXp < 0 && percentage > 0) maxXp = (long) (xp / percentage);

            return basicWynnChar("Xp: ", ColorInteger.WHITE).method_27661()
                    .method_10852(basicWynnChar(" [", ColorInteger.DARK_GRAY))
                    .method_10852(basicWynnChar(nf.format(xp), color))
                    .method_10852(basicWynnChar("/", ColorInteger.DARK_GRAY))
                    .method_10852(basicWynnChar(maxXp < 0 ? "?" : nf.format(maxXp), ColorInteger.WHITE))
                    .method_10852(basicWynnChar("]", ColorInteger.DARK_GRAY));
        }
    }

    public static class_2561 rawXpText(long xp, int color) {
        return basicWynnChar("Xp: ", ColorInteger.WHITE).method_27661()
                .method_10852(basicWynnChar("[", ColorInteger.DARK_GRAY))
                .method_10852(basicWynnChar(nf.format(xp), color))
                .method_10852(basicWynnChar("] ", ColorInteger.DARK_GRAY));
    }

    /**
     * The value shown is maxXp - xp, so xp above maxXp prints as a negative number.
     */
    public static class_2561 xpNeededText(long xp, long maxXp, int color) {
        return basicWynnChar("Xp Needed: ", ColorInteger.WHITE).method_27661()
                .method_10852(basicWynnChar("[", ColorInteger.DARK_GRAY))
                .method_10852(basicWynnChar(nf.format(maxXp - xp), color))
                .method_10852(basicWynnChar("] ", ColorInteger.DARK_GRAY));
    }

    public static class_5250 basicWynnChar(String content, int textColor) {
        ArrayList<Pair<String, Integer>> textList = new ArrayList<>();
        textList.add(Pair.of(content, textColor));
        return buildWynnCharacters(textList);
    }

    /**
     * Each char is colored at its position over (length - 1) along the gradient, so "abc" uses
     * 0.0, 0.5 and 1.0. An empty string yields an empty component.
     */
    public static class_5250 buildGradiantWynnChar(String content, final int startColor, final int endColor) {
        final ArrayList<Pair<String, Integer>> textList = new ArrayList<>();
        int count = 0;
        for (char character : content.toCharArray()) {
            textList.add(Pair.of(String.valueOf(character),
                    ColorUtils.colorGradient(startColor, endColor, ((double) count) / (content.length() - 1))));
            count++;
        }
        return buildWynnCharacters(textList);
    }
}
