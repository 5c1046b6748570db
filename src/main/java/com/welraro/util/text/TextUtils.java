/*
 * Static helpers for plain strings and styled text: they convert between naming cases, split,
 * trim, wrap and abbreviate strings, and rebuild class_2561 values segment by segment from
 * method_44746 so each piece keeps its own style. The styled helpers share one pattern: they start
 * from an empty value made by class_2561.method_43473, walk the segments in order, and append
 * literal pieces built with method_43470 plus the segment's style. parseCodes and
 * getStringIncludeCodes translate between §/& code strings and styled segments, using the same
 * sixteen-entry color table as hexCodeToColorCharCode. The drawing helpers take a caller-supplied
 * context and renderer; maxWidth instead fetches its renderer itself and must run on the render
 * thread. The class has no fields, so no state is kept between calls.
 */
package com.welraro.util.text;

import com.mojang.blaze3d.systems.RenderSystem;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

public class TextUtils {
    /**
     * Merges consecutive code points that share an equal style into one literal segment, so the
     * result has one segment per style run instead of one per character. Example: "ab" in one
     * style followed by "c" in another visits a, b and c, and yields the segments "ab" and "c".
     */
    public static class_2561 orderedTextToText(class_5481 orderedText) {
        class_5250 text = class_2561.method_43473();

        // Both holders are AtomicReference because the lambda below may capture only effectively
        // final variables; the visitor runs synchronously on this thread.
        AtomicReference<class_2583> lastStyle = new AtomicReference<>();
        AtomicReference<StringBuilder> builder = new AtomicReference<>(new StringBuilder());
        orderedText.accept((index, style, codePoint) -> {
            // lastStyle is null only before the first code point, so the first style starts a run
            // without flushing the still-empty builder.
            if (lastStyle.get() != null) {
                if (!lastStyle.get().equals(style)) {
                    text.method_10852(class_2561.method_43470(builder.get().toString()).method_10862(lastStyle.get()));
                    builder.set(new StringBuilder());
                    lastStyle.set(style);
                }
            } else {
                lastStyle.set(style);
            }

            // Character.toChars turns a supplementary code point into its two-char surrogate pair,
            // so characters outside the basic plane survive.
            builder.get().append(Character.toChars(codePoint));

            // Returning true keeps the visit going over every code point.
            return true;
        });

        // The last run is never flushed inside the visitor, so it is appended here; an empty input
        // leaves the builder empty and returns the empty result.
        if (!builder.get().isEmpty()) {
            text.method_10852(class_2561.method_43470(builder.get().toString()).method_10862(lastStyle.get()));
        }

        return text;
    }

    /**
     * Splits on colons but emits a colon-enclosed token, colons included, as its own element,
     * while an unpaired colon stays inside the surrounding text. Traced: "a:b:c" gives "a", ":b:",
     * "c"; "x:y" gives the single element "x:y", because the text before the lone colon is carried
     * into builder and rejoined at the end.
     */
    public static List<String> splitColon(String input) {
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        StringBuilder colonBuilder = new StringBuilder();
        boolean isColon = false;

        for (char character : input.toCharArray()) {
            if (character == ':') {
                if (!builder.isEmpty()) {
                    result.add(builder.toString());
                }

                // isColon toggles on each colon: an odd colon opens a possible token and moves the
                // pending text into builder, and an even one closes the token and emits it.
                if (!isColon) {
                    isColon = true;

                    if (!colonBuilder.isEmpty()) {
                        builder = colonBuilder;
                    }

                    colonBuilder = new StringBuilder();
                    colonBuilder.append(character);
                } else {
                    isColon = false;

                    colonBuilder.append(character);
                    result.add(colonBuilder.toString());

                    builder = new StringBuilder();
                    colonBuilder = new StringBuilder();
                }
            } else {
                colonBuilder.append(character);
            }
        }

        // Whatever remains, the carried text plus any unclosed colon part, is joined into the
        // final element.
        StringBuilder finalBuilder = builder.append(colonBuilder);
        if (!finalBuilder.isEmpty()) result.add(finalBuilder.toString());

        return result;
    }

    /**
     * Collapses any whitespace run into a single space and capitalizes each word, lowercasing the
     * rest with the root locale: "hELLO   world" gives "Hello World". Null and empty input are
     * returned unchanged.
     */
    public static String toTitleCase(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        String[] words = text.split("\\s+");
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // Leading whitespace makes split return an empty first word, which is skipped here;
            // trailing empty words are already dropped by split.
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0)));

                if (word.length() > 1) {
                    sb.append(word.substring(1).toLowerCase(Locale.ROOT));
                }
                if (i < words.length - 1) {
                    sb.append(" ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * The pattern accepts the 8-4-4-4-12 hex layout in either case but checks no version or
     * variant digits; null returns false instead of throwing.
     */
    public static boolean isUUID(String string) {
        String uuidRegex = "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$";
        return string != null && string.matches(uuidRegex);
    }

    /**
     * "MAX_HEALTH" gives "Max Health"; repeated underscores produce empty parts, which are skipped
     * so no double spaces occur, and trim removes the space left after the last word.
     */
    public static String snakeToTitle(String input) {
        String[] parts = input.split("_");
        StringBuilder result = new StringBuilder();

        for (String part : parts) {
            if (!part.isEmpty()) {
                result.append(Character.toUpperCase(part.charAt(0)))
                        .append(part.substring(1).toLowerCase())
                        .append(" ");
            }
        }

        return result.toString().trim();
    }

    /**
     * Example: "myHTTPServer" becomes "my HTTPServer" after the first rule and "my HTTP Server"
     * after the second, then its first character is replaced by the uppercased first character of
     * the original input, giving "My HTTP Server".
     */
    public static String camelToTitle(String input) {
        return input
                // put a space between a-z and A-Z
                .replaceAll("([a-z])([A-Z])", "$1 $2")
                // put a space between A-Z and A-Z followed by a lowercase letter
                .replaceAll("([A-Z])([A-Z][a-z])", "$1 $2")
                // replace _ with space
                .replaceAll("_", " ")
                // replace multiple spaces with a single space
                .trim().replaceAll("\\s+", " ")
                // capitalize the first letter of the first word
                .replaceFirst("^.", input.substring(0, 1).toUpperCase());
    }

    /**
     * Keeps at most maxLength characters across all segments, each piece in its own style. With
     * segments "abc" and "defg" and maxLength 5, "abc" is added whole (count 3), then "defg" may
     * add only 2 more, so "de" is added and the loop stops.
     */
    public static class_2561 maxLength(class_2561 text, int maxLength) {
        class_5250 result = class_2561.method_43473();
        int count = 0;

        for (class_2561 node : text.method_44746()) {
            String textString = node.getString();

            // The test uses >=, so a segment that exactly fills the remaining budget is also
            // rebuilt as a styled literal and ends the loop.
            if (textString.length() >= maxLength - count) {
                result.method_10852(class_2561.method_43470(textString.substring(0, maxLength - count)).method_10862(node.method_10866()));
                break;
            }

            result.method_10852(node);
            count += textString.length();
        }

        return result;
    }

    /**
     * Appends whole segments while they fit in px pixels; in the first one that does not,
     * characters are added one by one until the next would leave no room for appender, and that
     * prefix plus appender is returned. Example: px 100, earlier segments 80 wide, appender 10
     * wide: characters are kept while their width stays within 10 pixels.
     */
    public static class_2561 maxWidth(class_2561 text, int px, class_2561 appender) {
        // The renderer comes from McUtils rather than from the caller, and this assertion fails
        // when the method is called off the render thread.
        RenderSystem.assertOnRenderThread();

        class_327 font = McUtils.getTextRenderer();
        class_5250 result = class_2561.method_43473();
        int count = 0;

        for (class_2561 node : text.method_44746()) {
            int width = font.method_27525(node);

            if (width >= px - count) {
                int appWidth = font.method_27525(appender);
                class_2583 style = node.method_10866();

                StringBuilder storage = new StringBuilder();

                for (char c : node.getString().toCharArray()) {
                    class_5250 test = class_2561.method_43470(storage.toString() + c).method_27696(style);

                    // Each candidate is measured with the segment's style applied, so the width
                    // matches how the prefix will be drawn.
                    if (font.method_27525(test) > px - count - appWidth) {
                        result.method_10852(class_2561.method_43470(storage.toString()).method_27696(style)).method_10852(appender);
                        return result;
                    }

                    storage.append(c);
                }
            }

            // Reached when the segment fits, or when all its characters fit even with the
            // appender's width reserved; count tracks the pixel width used so far.
            result.method_10852(node);
            count += width;
        }

        return result;
    }

    /**
     * Drops whole segments whose string contains part and keeps the rest unchanged; an empty part
     * is contained in every string, so it yields an empty result.
     */
    public static class_2561 removeComponentIfContain(class_2561 text, String part) {
        class_5250 result = class_2561.method_43473();

        for (class_2561 node : text.method_44746()) {
            if (node.getString().contains(part)) continue;

            result.method_10852(node);
        }

        return result;
    }

    /**
     * Deletes each occurrence of part inside each segment, keeping that segment's style; an
     * occurrence split across two segments is matched in neither and stays.
     */
    public static class_2561 removeFromComponents(class_2561 text, String part) {
        class_5250 result = class_2561.method_43473();

        for (class_2561 node : text.method_44746()) {
            if (!node.getString().contains(part)) {
                result.method_10852(node);
                continue;
            }

            result.method_10852(class_2561.method_43470(node.getString().replace(part, "")).method_10862(node.method_10866()));
        }

        return result;
    }

    public static class_2561 getFirstWord(class_2561 text) {
        for (class_2561 node : text.method_44746()) {
            // The loop body returns on its first pass, so only the first segment is read: its text
            // before the first space, in its style. A segment starting with a space yields an
            // empty word.
            return class_2561.method_43470(node.getString().split(" ")[0]).method_10862(node.method_10866());
        }

        // Reached only when there are no segments.
        return class_2561.method_43473();
    }

    /**
     * Returns the lines of the item stack's lore component.
     *
     * @param itemStack any item stack
     * @return the item stack's lore, or null if the stack is null or empty or has no lore
     */
    @Nullable
    public static List<class_2561> getLore(@Nullable class_1799 itemStack) {
        if (itemStack == null || itemStack.method_7960()) return null;
        class_9290 loreComponent = itemStack.method_58694(class_9334.field_49632);
        if (loreComponent == null) return null;

        return loreComponent.comp_2400();
    }

    /**
     * Debug dump to standard output: the full string, then each segment's string plus its color
     * and font when the style sets them.
     */
    public static void printText(class_2561 text) {
        System.out.println();
        System.out.println("**********");
        System.out.println("Text: " + text.getString());
        System.out.println("*****");
        System.out.println("Nodes:");

        for (class_2561 node : text.method_44746()) {
            System.out.println("    Text: " + node.getString());

            if (node.method_10866().method_10973() != null) System.out.println("    Color: " + node.method_10866().method_10973().method_27723());
            if (node.method_10866().method_27708() != null) System.out.println("    Font: " + node.method_10866().method_27708().toString());

            System.out.println("----------");
        }

        System.out.println("**********");
    }

    /**
     * Lowercases, keeps letters, digits and spaces, drops apostrophes silently, and drops any
     * other character while capitalizing the next kept one; the words are then joined with every
     * word after the first capitalized. Example: "Don't stop-me now" cleans to "dont stopMe now"
     * and returns "dontStopMeNow".
     */
    public static String toCamelCase(String sentence) {
        sentence = sentence.toLowerCase();

        StringBuilder cleaned = new StringBuilder();
        boolean capitalizeNext = false;

        for (char c : sentence.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == ' ') {
                if (capitalizeNext) {
                    cleaned.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                } else {
                    cleaned.append(c);
                }
            } else if (c != '\'') {
                capitalizeNext = true;
            }
        }

        String[] words = cleaned.toString().split("\\s+");

        // The first word is kept as cleaned, lowercase apart from letters capitalized after
        // dropped symbols.
        StringBuilder result = new StringBuilder(words[0]);
        for (int i = 1; i < words.length; i++) {
            if (!words[i].isEmpty()) {
                result.append(Character.toUpperCase(words[i].charAt(0)))
                        .append(words[i].substring(1));
            }
        }

        return result.toString();
    }

    /**
     * Lowercases the input, drops every underscore and uppercases the character after it:
     * "MAX_HEALTH" gives "maxHealth", and "a__b" gives "aB" because the flag simply stays set.
     */
    public static String snakeToCamel(String input) {
        StringBuilder result = new StringBuilder();
        boolean toUpper = false;

        for (char c : input.toLowerCase().toCharArray()) {
            if (c == '_') {
                toUpper = true;
            } else {
                result.append(toUpper ? Character.toUpperCase(c) : c);
                toUpper = false;
            }
        }

        return result.toString();
    }

    public static String camelToSnake(String input) {
        // Inserts an underscore only where a lowercase letter meets uppercase, then uppercases
        // everything: "maxHealth" gives "MAX_HEALTH", while "getHTTPCode" gives "GET_HTTPCODE"
        // since the uppercase run is one match.
        return input.replaceAll("([a-z])([A-Z]+)", "$1_$2").toUpperCase();
    }

    /**
     * Grows the string one character at a time and measures it with "..." attached; at the first
     * character that pushes that width past maxWidth, the character is dropped and the ellipsis
     * added. If no prefix overflows, the full text is returned without an ellipsis; because even
     * the full text is measured with "...", text that fits only without the ellipsis is still
     * shortened.
     */
    public static String trimToWidth(class_327 renderer, String text, int maxWidth) {
        StringBuilder builder = new StringBuilder();

        for (char c : text.toCharArray()) {
            builder.append(c);
            if (renderer.method_1727(builder + "...") > maxWidth) {
                builder.setLength(builder.length() -1);
                return builder + "...";
            }
        }

        return builder.toString();
    }

    public static void drawScrollableText(
            class_332 context,
            class_327 textRenderer,
            class_2561 text,
            int centerX,
            int startX,
            int startY,
            int endX,
            int endY,
            int color
    ) {
        // Without overflow the text is centered near centerX; with overflow it slides back and
        // forth inside the box.
        int textWidth = textRenderer.method_27525(text);
        // Centers a band field_2000 pixels tall between startY and endY, then moves it one pixel
        // down.
        int textY = (startY + endY - textRenderer.field_2000) / 2 + 1;
        int availableWidth = endX - startX;
        if (textWidth > availableWidth) {
            int overflow = textWidth - availableWidth;
            double time = class_156.method_658() / 1000.0;
            // The period grows with the overflow, half a second per pixel, but never drops below
            // three seconds; overflow 20 gives a 10 second cycle.
            double duration = Math.max(overflow * 0.5, 3.0);
            // cos sweeps between -1 and 1 over each period; wrapping it in sin(π/2·x) keeps that
            // range but flattens the ends, so the text lingers at each end, and /2 + 0.5 rescales
            // it to 0..1. At a whole number of periods wave is 1 and the offset is the full
            // overflow; half a period later it is 0.
            double wave = Math.sin(Math.PI / 2.0 * Math.cos((Math.PI * 2 * time) / duration)) / 2.0 + 0.5;
            double offset = class_3532.method_16436(wave, 0.0, overflow);

            context.method_44379(startX, startY, endX, endY);
            // Shifting left by offset exposes the hidden tail: offset 0 shows the start, and
            // offset overflow puts the text's end at startX - overflow + textWidth, which equals
            // endX.
            context.method_51439(textRenderer, text, startX - (int) offset, textY, color, true);
            context.method_44380();
        } else {
            // x is limited to between startX + textWidth/2 and endX - textWidth/2: with startX 0,
            // endX 100, width 40 and centerX 90, x becomes 80, so the text spans 60 to 100.
            int x = class_3532.method_15340(centerX, startX + textWidth / 2, endX - textWidth / 2);
            context.method_27534(textRenderer, text, x, textY, color);
        }
    }

    /**
     * Joins with ", " and no trailing separator; an empty list gives an empty string.
     */
    public static String listToString(List<String> list) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));

            if (i != list.size() -1) {
                builder.append(", ");
            }
        }

        return builder.toString();
    }

    /**
     * Wraps text by width in pixels, preserving §-formatting codes.
     */
    public static List<String> wrapByWidth(class_327 textRenderer, String input, int maxWidth) {
        // Width is measured only over visible characters while line also holds the § pairs, so
        // codes take no width yet stay in the output. A line is emitted as soon as it reaches
        // exactly maxWidth, or just before the character that would pass it. Codes are not
        // repeated at the start of the next line.
        List<String> out = new ArrayList<>();

        if (input == null) {
            return out;
        }

        // A non-positive width cannot fit any character, so the input is returned as one unwrapped
        // line.
        if (maxWidth <= 0) {
            out.add(input);
            return out;
        }

        StringBuilder line = new StringBuilder();
        StringBuilder visible = new StringBuilder();

        int i = 0;
        int n = input.length();

        while (i < n) {
            char c = input.charAt(i);

            // A § with a following character is copied as a two-character pair; a § at the very
            // end is treated as visible text.
            if (c == '§' && i + 1 < n) {
                line.append(c).append(input.charAt(i + 1));
                i += 2;
                continue;
            }

            line.append(c);
            visible.append(c);

            int width = textRenderer.method_1727(visible.toString());

            if (width > maxWidth) {
                // Adding this char would exceed; break before it.
                if (visible.length() == 1) {
                    // Single char that alone exceeds width: emit anyway to avoid infinite loop.
                    out.add(line.toString());

                    line.setLength(0);
                    visible.setLength(0);

                    i++;
                } else {
                    // Remove last char and emit what fit.
                    line.setLength(line.length() - 1);
                    // i is not advanced, so the character that overflowed is measured again as the
                    // first one of the next line.
                    visible.setLength(visible.length() - 1);

                    out.add(line.toString());

                    line.setLength(0);
                    visible.setLength(0);
                }
            } else {
                i++;

                // An exact fit is emitted at once, so the next character starts a fresh line.
                if (width == maxWidth) {
                    out.add(line.toString());

                    line.setLength(0);
                    visible.setLength(0);
                }
            }
        }

        // Also covers a trailing line made only of § codes, which has no visible width.
        if (!line.isEmpty()) {
            out.add(line.toString());
        }

        return out;
    }

    /**
     * Rebuilds a code string segment by segment: the color code first, then a code for each set
     * flag in the order k, l, m, n, o, r, then the text. Colors outside the sixteen-entry table
     * add nothing. Color first matters for parseCodes, where a color code replaces the whole style
     * and would erase flags written before it.
     */
    public static String getStringIncludeCodes(class_2561 input) {
        List<class_2561> list = input.method_44746();
        StringBuilder string = new StringBuilder();

        for (class_2561 text : list) {
            class_2583 style = text.method_10866();

            if (style.method_10973() != null) {
                string.append(hexCodeToColorCharCode(style.method_10973().method_27723()));
            }

            if (style.method_10987()) {
                string.append("§k");
            }

            if (style.method_10984()) {
                string.append("§l");
            }

            if (style.method_10986()) {
                string.append("§m");
            }

            if (style.method_10965()) {
                string.append("§n");
            }

            if (style.method_10966()) {
                string.append("§o");
            }

            if (style.method_10967()) {
                string.append("§r");
            }

            string.append(text.getString());
        }

        return string.toString();
    }

    /**
     * Matches only the exact uppercase "#RRGGBB" strings listed; lowercase spellings or any other
     * color return the empty string, so callers can append the result unconditionally.
     */
    public static String hexCodeToColorCharCode(String hex) {
        return switch (hex) {
            case "#000000" -> "§0";
            case "#0000AA" -> "§1";
            case "#00AA00" -> "§2";
            case "#00AAAA" -> "§3";
            case "#AA0000" -> "§4";
            case "#AA00AA" -> "§5";
            case "#FFAA00" -> "§6";
            case "#AAAAAA" -> "§7";
            case "#555555" -> "§8";
            case "#5555FF" -> "§9";
            case "#55FF55" -> "§a";
            case "#55FFFF" -> "§b";
            case "#FF5555" -> "§c";
            case "#FF55FF" -> "§d";
            case "#FFFF55" -> "§e";
            case "#FFFFFF" -> "§f";

            default -> "";
        };
    }

    /**
     * Translating the pose by float x and y allows placement between whole pixels, which the int
     * coordinates of method_27535 cannot express; push and pop keep the shift from leaking into
     * later draws.
     */
    public static void drawPreciseText(class_2561 text, class_332 context, class_327 textRenderer, float x, float y, int color) {
        Matrix3x2fStack pose = context.method_51448();
        pose.pushMatrix();
        pose.translate(x, y);
        context.method_27535(textRenderer, text, 0, 0, color);
        pose.popMatrix();
    }

    /**
     * Returns the characters from start inclusive to end exclusive across segments, each piece in
     * its segment's style. With segments "abc" and "defg", start 2 and end 5: the first yields "c"
     * (local 2 to 3), the second "de" (local 0 to 2), then the index reaches 7, passing 5, and the
     * loop stops, giving "cde".
     */
    public static class_2561 substringText(class_2561 input, int start, int end) {
        int currentIndex = 0;
        class_5250 result = class_2561.method_43473();

        for (class_2561 segment : input.method_44746()) {
            String content = segment.getString();
            class_2583 style = segment.method_10866();
            int segmentLength = content.length();

            // Segments ending at or before start are skipped, but their length still advances
            // currentIndex.
            if (currentIndex + segmentLength <= start) {
                currentIndex += segmentLength;
                continue;
            }

            int localStart = Math.max(0, start - currentIndex);
            int localEnd = Math.min(segmentLength, end - currentIndex);

            // A segment outside the range, or an end not beyond start, gives localStart >=
            // localEnd and adds nothing.
            if (localStart < localEnd) {
                String sub = content.substring(localStart, localEnd);
                result.method_10852(class_2561.method_43470(sub).method_10862(style));
            }

            currentIndex += segmentLength;
            if (currentIndex >= end) break;
        }

        return result;
    }

    /**
     * Keeps the first word whole and reduces every later word to its initial and a dot, splitting
     * on whitespace or a hyphen: "Ancient Iron-Golem" gives "Ancient I. G.".
     */
    public static String abbreviate(String input) {
        String[] parts = input.split("\\s+|-");
        // An input made only of separators splits into no parts, since split drops trailing empty
        // strings.
        if (parts.length == 0) return "";

        StringBuilder sb = new StringBuilder();
        sb.append(parts[0]);

        for (int i = 1; i < parts.length; i++) {
            // Empty parts arise where a space sits next to a hyphen and are skipped.
            if (parts[i].isEmpty()) continue;
            sb.append(" ").append(parts[i].charAt(0)).append(".");
        }

        return sb.toString();
    }

    /**
     * Divides by the largest of 1e9, 1e6 and 1e3 that the number strictly exceeds and prints two
     * decimals with B, M or K: 1_234_567 gives "1.23M". The tests are strict, so exactly 1000
     * takes the no-suffix branch and prints "1000.00"; negative numbers never get a suffix.
     */
    public static String formatBigNumber(long number) {
        String suffix = "";
        boolean noSuffix = false;
        double newNum;

        if (number > 1e9) {
            suffix = "B";
            newNum = number / 1e9;
        } else if (number > 1e6) {
            suffix = "M";
            newNum = number / 1e6;
        } else if (number > 1e3) {
            suffix = "K";
            newNum = number / 1e3;
        } else {
            noSuffix = true;
            newNum = (double) number;
        }

        if (noSuffix) {
            // newNum holds a whole long value here, so the check is true only for zero, which
            // prints "0" instead of "0.00".
            if (Math.abs(newNum) < 1e-9) {
                return String.valueOf((int) newNum);
            } else {
                return String.format("%.2f", newNum);
            }
        } else {
            return String.format("%.2f%s", newNum, suffix);
        }
    }

    /**
     * Case-insensitive; any other character, digits included, gives a multiplier of 1, so an
     * unknown suffix leaves the value unscaled.
     */
    public static long parseBigNumSuffix(char suffix) {
        return switch (suffix) {
            case 'T', 't' -> 1_000_000_000_000L;
            case 'B', 'b' -> 1_000_000_000L;
            case 'M', 'm' -> 1_000_000L;
            case 'Q', 'q' -> 1_000_000_000_000_000L;
            case 'K', 'k' -> 1_000L;
            default -> 1L;
        };
    }

    /**
     * Joins whole and frac as decimal text before scaling and reads only the first character of
     * suffix: "2", "5", "M" gives 2.5 × 1_000_000 = 2500000.0. A null frac counts as ".0" and a
     * null suffix as 1.
     */
    public static double parseBigDecimalNumber(String whole, @Nullable String frac, @Nullable String suffix) {
        long mult = suffix == null ? 1L : parseBigNumSuffix(suffix.toCharArray()[0]);
        double val = Double.parseDouble(whole + "." + (frac == null ? "0" : frac));

        return val * mult;
    }

    /**
     * Scans once, gathering plain characters in currentText and flushing them, with the style
     * active when they were written, before any code changes it. Color codes, hex or palette,
     * replace the whole style with just that color, so earlier flags are dropped; the flag codes
     * k, l, m, n and o add to the current style; r returns to field_24360.
     */
    public static class_5250 parseCodes(String source) {
        class_5250 result = class_2561.method_43473();
        class_2583 style = class_2583.field_24360;
        StringBuilder currentText = new StringBuilder();

        for (int i = 0; i < source.length(); i++) {
            // Handle hex color codes like &#RRGGBB or §#RRGGBB
            if ((source.startsWith("&#", i) || source.startsWith("§#", i)) && i + 8 <= source.length()) {
                // flush current text
                if (!currentText.isEmpty()) {
                    result.method_10852(class_2561.method_43470(currentText.toString()).method_10862(style));
                    currentText.setLength(0);
                }

                // The length check guarantees six characters after the prefix. Example: with i on
                // "&#FF8800", hex is "FF8800", and i += 7 plus the loop's increment moves past all
                // eight characters.
                String hex = source.substring(i + 2, i + 8);
                // If the six characters are not hex, nothing is consumed here; the check below
                // then sees the prefix followed by '#', which is no valid code, so the prefix is
                // kept as text.
                if (hex.matches("[0-9a-fA-F]{6}")) {
                    int color = Integer.parseInt(hex, 16);
                    style = class_2583.field_24360.method_36139(color);
                    i += 7;
                    continue;
                }
            }

            // Handle color/formatting codes like §a or &a
            if (List.of('§', '&').contains(source.charAt(i)) && i + 1 < source.length()) {
                // flush current text
                if (!currentText.isEmpty()) {
                    result.method_10852(class_2561.method_43470(currentText.toString()).method_10862(style));
                    currentText.setLength(0);
                }

                // Lowercasing makes "&A" and "&a" equivalent.
                char code = Character.toLowerCase(source.charAt(i + 1));
                boolean validCode = true;
                switch (code) {
                    case '0' -> style = class_2583.field_24360.method_36139(0x000000); // black
                    case '1' -> style = class_2583.field_24360.method_36139(0x0000AA); // dark blue
                    case '2' -> style = class_2583.field_24360.method_36139(0x00AA00); // dark green
                    case '3' -> style = class_2583.field_24360.method_36139(0x00AAAA); // dark cyan
                    case '4' -> style = class_2583.field_24360.method_36139(0xAA0000); // dark red
                    case '5' -> style = class_2583.field_24360.method_36139(0xAA00AA); // purple
                    case '6' -> style = class_2583.field_24360.method_36139(0xFFAA00); // gold
                    case '7' -> style = class_2583.field_24360.method_36139(0xAAAAAA); // gray
                    case '8' -> style = class_2583.field_24360.method_36139(0x555555); // dark gray
                    case '9' -> style = class_2583.field_24360.method_36139(0x5555FF); // blue
                    case 'a' -> style = class_2583.field_24360.method_36139(0x55FF55); // green
                    case 'b' -> style = class_2583.field_24360.method_36139(0x55FFFF); // cyan
                    case 'c' -> style = class_2583.field_24360.method_36139(0xFF5555); // red
                    case 'd' -> style = class_2583.field_24360.method_36139(0xFF55FF); // pink
                    case 'e' -> style = class_2583.field_24360.method_36139(0xFFFF55); // yellow
                    case 'f' -> style = class_2583.field_24360.method_36139(0xFFFFFF); // white

                    case 'k' -> style = style.method_36141(true);
                    case 'l' -> style = style.method_10982(true);
                    case 'm' -> style = style.method_36140(true);
                    case 'n' -> style = style.method_30938(true);
                    case 'o' -> style = style.method_10978(true);
                    case 'r' -> style = class_2583.field_24360; // reset

                    default -> validCode = false;
                }

                // Only skip the formatting code if we consumed it
                if (validCode) {
                    // Skipping one here plus the loop increment consumes both characters of the
                    // code; an unknown code such as "&z" keeps the '&' as text, and the next
                    // character is read normally.
                    i++;
                    continue;
                }
            }

            // Also reached for a lone § or & as the last character.
            currentText.append(source.charAt(i));
        }

        // Add remaining text
        if (!currentText.isEmpty()) {
            result.method_10852(class_2561.method_43470(currentText.toString()).method_10862(style));
        }

        return result;
    }
}
