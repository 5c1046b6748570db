/*
 * Builds styled text components that draw strings in custom resource-pack fonts and combine them
 * into colored banners, gradients and underlays. The banner builders append four parts in order: a
 * background glyph run in the banner font for the chosen end style, one spacing character computed
 * from rendered widths, the text in the five font, and a character from getOffsetChar. Widths come
 * from the client's text renderer, so the banner, spacing and underlay helpers need a running
 * client. Characters outside a fixed printable ASCII set keep the surrounding style and are not
 * switched to the custom font.
 */
package com.welraro.util.text;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5250;

/**
 * Static-only helper; its only state is the constant fonts and the character set below.
 */
public final class WynncraftFontTexts {
    /**
     * Utility class, should not be instantiated.
     */
    private WynncraftFontTexts() {}

    /**
     * End styles for banners; each one picks a banner font and the pixel count passed to
     * getOffsetChar after the banner text.
     */
    public enum BannerEnds {
        PILL    (2),
        BOX     (2),
        FLAG    (4),
        RIBBON  (6);

        /**
         * Pixels appended after the text: 2 for PILL and BOX, 4 for FLAG, 6 for RIBBON.
         */
        private final int extraPx;
        private final String fontStr;

        BannerEnds(int extraPx) {
            this.extraPx = extraPx;
            // Derived from the constant name, so PILL gives "minecraft:banner/pill"; renaming a
            // constant changes which font it refers to.
            this.fontStr = "minecraft:banner/" + name().toLowerCase(Locale.ROOT);
        }

        public int getExtraPx() {
            return this.extraPx;
        }

        public String getFontStr() {
            return this.fontStr;
        }
    }

    public static final class_11719.class_11721 COMMON_FONT = new class_11719.class_11721(class_2960.method_60656("common"));
    public static final class_11719.class_11721 WYNNCRAFT_FONT = new class_11719.class_11721(class_2960.method_60656("language/wynncraft"));
    public static final class_11719.class_11721 FIVE_FONT = new class_11719.class_11721(class_2960.method_60656("language/five"));
    public static final class_11719.class_11721 CHAT_PREFIX_FONT = new class_11719.class_11721(class_2960.method_60656("chat/prefix"));
    public static final class_11719.class_11721 SPACE_FONT = new class_11719.class_11721(class_2960.method_60656("space"));
    public static final class_11719.class_11721 TOOLTIP_PAGE_FONT = new class_11719.class_11721(class_2960.method_60656("tooltip/page"));
    public static final class_11719.class_11721 ATTRIBUTE_SPRITE_FONT = new class_11719.class_11721(class_2960.method_60656("tooltip/attribute/sprite"));
    public static final class_11719.class_11721 REQ_FRAME_FONT = new class_11719.class_11721(class_2960.method_60656("tooltip/requirement/frame"));
    public static final class_11719.class_11721 REQ_SPRITE_FONT = new class_11719.class_11721(class_2960.method_60656("tooltip/requirement/sprite"));
    public static final class_11719.class_11721 ID_ROLL_WHEEL = new class_11719.class_11721(class_2960.method_60656("tooltip/identification/meter"));
    /**
     * Letters, digits, space and ASCII punctuation; translateToFont and makeFontGradient check
     * single characters against the set built from it.
     */
    private static final String VALID_FIVE_CHARACTERS_STRING = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 !\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";
    private static final Set<Character> VALID_CHARACTERS_SET = VALID_FIVE_CHARACTERS_STRING
            .chars()
            .mapToObj(x -> (char) x)
            .collect(Collectors.toSet());
    /**
     * Holds the same characters as the set, tested as a whole-string pattern; the + requires at
     * least one character.
     */
    private static final String VALID_REGEX = "^[a-zA-Z0-9 !\"#$%&'()*+,\\-./:;<=>?@\\[\\\\\\]^_`{|}~]+$";

    /**
     * Returns true only if every character is in the allowed set; an empty string gives false, and
     * a null input throws NullPointerException.
     */
    public static boolean isValidWynnFont(String input) {
        return input.matches(VALID_REGEX);
    }

    /**
     * The background and spacing character share one component in the banner font, tinted with
     * backgroundColor; after it come the lowercased text in the five font with shadow off, then an
     * offset of the end style's extra pixels.
     */
    public static class_5250 makeWynncraftBanner(final String text, final int backgroundColor, final int textColor, final BannerEnds bannerEnds)  {
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470(makeBackground(text, bannerEnds) + getSpacingCharacter(text, bannerEnds))
                        .method_27694(style -> style.method_27704(new class_11719.class_11721(class_2960.method_60654(bannerEnds.getFontStr()))))
                        .method_54663(backgroundColor))
                .method_10852(translateToFiveFont(text, textColor, false))
                .method_10852(getOffsetChar(bannerEnds.getExtraPx()));
    }
    /**
     * Defaults to PILL ends.
     */
    public static class_5250 makeWynncraftBanner(final String text, final int backgroundColor, final int textColor) {
        return makeWynncraftBanner(text, backgroundColor, textColor, BannerEnds.PILL);
    }

    /**
     * Defaults to text color 0 and PILL ends.
     */
    public static class_5250 makeWynncraftBanner(final String text, final int backgroundColor) {
        return makeWynncraftBanner(text, backgroundColor, 0);
    }

    /**
     * Same layout as makeWynncraftBanner, but each background glyph gets its own color on a
     * gradient from backgroundStartColor to backgroundEndColor, and the spacing character is a
     * separate, uncolored component in the banner font.
     */
    public static class_5250 makeWynncraftGradientBanner(final String text, final int backgroundStartColor, final int backgroundEndColor, final int textColor, final BannerEnds bannerEnds)  {
        return class_2561.method_43473()
                .method_10852(makeGradientBackground(text, backgroundStartColor,backgroundEndColor, bannerEnds))
                .method_10852(class_2561.method_43470(getSpacingCharacter(text, bannerEnds))
                        .method_27694(style -> style.method_27704(new class_11719.class_11721(class_2960.method_60654(bannerEnds.getFontStr())))))
                .method_10852(translateToFiveFont(text, textColor, false))
                .method_10852(getOffsetChar(bannerEnds.getExtraPx()));
    }

    public static class_5250 makeWynncraftGradientBanner(final String text, final int backgroundStartColor, final int backgroundEndColor, final int textColor)  {
        return makeWynncraftGradientBanner(text, backgroundStartColor, backgroundEndColor, textColor, BannerEnds.PILL);
    }

    /**
     * These overloads fix the font; the two-argument forms keep the shadow.
     */
    public static class_5250 translateToFiveFont(final String string, final Integer color) {
        return translateToFont(string, color, true, WynnFont.FIVE);
    }

    public static class_5250 translateToFiveFont(final String string, final Integer color, final boolean shadow) {
        return translateToFont(string, color, shadow, WynnFont.FIVE);
    }

    public static class_5250 translateToWynnFont(final String string, final Integer color) {
        return translateToFont(string, color, true, WynnFont.WYNNCRAFT);
    }

    public static class_5250 translateToWynnFont(final String string, final Integer color, final boolean shadow) {
        return translateToFont(string, color, shadow, WynnFont.WYNNCRAFT);
    }

    /**
     * The outer component carries the color, so plain and font-switched characters both inherit
     * it; each allowed character becomes its own child in the chosen font, and every other
     * character is appended as plain text to the outer component. In the five font, "Hi!" becomes
     * the three font children "h", "i" and "!".
     */
    public static class_5250 translateToFont(final String string, final Integer color, final boolean shadow, final WynnFont font) {
        class_5250 text = class_2561.method_43473().method_54663(color);
        // Runs only when shadow is false and passes 16777215 to method_65302 on the outer style.
        if (!shadow) text.method_27694(s -> s.method_65302(16777215));

        // Only the five font is converted to lower case
        char[] charArray = font == WynnFont.FIVE ? string.toLowerCase(Locale.ROOT).toCharArray() : string.toCharArray();

        for (char c : charArray) {
            // Characters outside the set, such as accented letters, stay in the default font.
            if (!VALID_CHARACTERS_SET.contains(c)) {
                text.method_27693(String.valueOf(c));
            } else {
                text.method_10852(
                        class_2561.method_43473()
                                .method_27694(style -> style.method_27704(font.getFont()))
                                .method_27693(String.valueOf(c)));
            }
        }

        return text;
    }

    public static class_5250 makeFiveFontGradient(final String string, final Integer color1, final Integer color2) {
        return makeFontGradient(string, color1, color2, WynnFont.FIVE);
    }

    public static class_5250 makeWynncraftFontGradient(final String string, final Integer color1, final Integer color2) {
        return makeFontGradient(string, color1, color2, WynnFont.WYNNCRAFT);
    }

    /**
     * Every character is lowercased with the default locale, whatever the font, and gets its own
     * color from ColorUtils.colorGradient at fraction i / length. For "abc" the fractions are 0,
     * 1/3 and 2/3, so the last character never reaches color2. Characters outside the set keep
     * their color but not the font.
     */
    public static class_5250 makeFontGradient(final String string, final Integer color1, final Integer color2, final WynnFont font) {
        class_5250 text = class_2561.method_43473();

        char c;
        for (int i = 0; i < string.length(); i++) {
            // Lowercases and copies the whole string on each pass to pick out one character.
            c = string.toLowerCase().toCharArray()[i];

            double pct = (double) i / string.length();

            if (!VALID_CHARACTERS_SET.contains(c)) {
                text.method_10852(class_2561.method_43470(String.valueOf(c))
                        .method_54663(ColorUtils.colorGradient(color1, color2, pct)));
            } else {
                text.method_10852(
                        class_2561.method_43473()
                                .method_27694(style -> style.method_27704(font.getFont()))
                                .method_27693(String.valueOf(c))
                                .method_54663(ColorUtils.colorGradient(color1, color2, pct)));
            }
        }

        return text;
    }


    /**
     * Pairs the two text fonts with their identifiers for translateToFont and makeFontGradient.
     */
    public enum WynnFont {
        FIVE(WynncraftFontTexts.FIVE_FONT),
        WYNNCRAFT(WynncraftFontTexts.WYNNCRAFT_FONT);

        private final class_11719.class_11721 font;
        WynnFont(final class_11719.class_11721 font) {
            this.font = font;
        }

        public class_11719.class_11721 getFont() {return this.font;}
    }

    /**
     * Returns a component in the minecraft:space font that holds one character; its code point is
     * a fixed base plus offsetPx. addUnderlay passes a negative width here. Values from 1024
     * through 16383 become 1024, values of 16384 and above become 16384, and negative values
     * follow the same pattern.
     */
    public static class_5250 getOffsetChar(int offsetPx) {
        if (offsetPx <= -16384) {
            offsetPx = -16384;
        } else if (offsetPx >= 16384) {
            offsetPx = 16384;
        } else if (offsetPx <= -1024) {
            offsetPx = -1024;
        } else if (offsetPx >= 1024) {
            offsetPx = 1024;
        }
        // The base is the supplementary code point that the surrogate pair encodes, so an offset
        // of 2 gives the base plus 2, which Character.toChars turns back into a pair.
        int codePoint = "\uDB00\uDC00".codePointAt(0) + offsetPx;
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470(String.valueOf(Character.toChars(codePoint))))
                .method_27694(style -> style.method_27704(new class_11719.class_11721(class_2960.method_60654("minecraft:space"))));
    }

    private static String getSpacingCharacter(final String text, BannerEnds bannerEnds) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        int pixelLength = textRenderer.method_27525(class_2561
                .method_43470(text)
                .method_27694(style -> style.method_27704(FIVE_FONT)));
        // A width of 10 gives two repeats and a remainder of 2; widths are not negative, so floor
        // matches integer division.
        int numBacks = (int) Math.floor(pixelLength / 4.0);
        int remainderPx = pixelLength % 4;

        StringBuilder sb = new StringBuilder();

        sb.append("\uE061\uDAFF\uDFFF".repeat(Math.max(0, numBacks)));
        // Appends one character at the base code point minus (4 − remainder), so a remainder of 2
        // gives base − 2 and a remainder of 0 gives base − 4, then one more repeat unit.
        sb.append(Character.toChars("\uDAFF\uDFFF".codePointAt(0) - (4 - remainderPx))).append("\uE061\uDAFF\uDFFF");
        sb.append("\uE062");

        int modifier = 0;
        if (bannerEnds == BannerEnds.RIBBON) {modifier = 2;}
        return new String(Character.toChars("\uDAFF\uDFFF".codePointAt(0) + modifier - textRenderer.method_27525(class_2561
                .method_43470(sb.toString())
                .method_27694(style -> style.method_27704(
                        new class_11719.class_11721(class_2960.method_60654(bannerEnds.getFontStr())))))));
    }

    /**
     * Builds the background string: a leading glyph, one repeated unit per 4 pixels of five-font
     * text width, a remainder character, one more unit and a closing glyph.
     */
    private static String makeBackground(final String text, BannerEnds bannerEnds) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        int pixelLength = textRenderer.method_27525(class_2561
                .method_43470(text)
                .method_27694(style -> style.method_27704(FIVE_FONT)));

        // Non-ribbon ends count one extra pixel, so a text 7 pixels wide is laid out as 8: two
        // units and a remainder of 0.
        if (bannerEnds != BannerEnds.RIBBON) {pixelLength += 1;}
        StringBuilder sb = new StringBuilder();
        int numBacks = (int) Math.floor(pixelLength/ 4.0);
        int remainderPx = pixelLength % 4;

        sb.append("\uE060\uDAFF\uDFFF");
        sb.append("\uE061\uDAFF\uDFFF".repeat(Math.max(0,numBacks)));
        sb.append(Character.toChars("\uDAFF\uDFFF".codePointAt(0) - (4 - remainderPx))).append("\uE061\uDAFF\uDFFF");

        // Only ribbon ends get this extra character before the closing glyph.
        if (bannerEnds == BannerEnds.RIBBON) {sb.append("\uDAFF\uDFFE");}

        sb.append("\uE062");

        return sb.toString();
    }

    /**
     * Walks makeBackground's string by code point rather than by char, so each surrogate pair is
     * colored as one glyph.
     */
    private static class_2561 makeGradientBackground(final String text, final int startColor, final int endColor, BannerEnds bannerEnds) {
        final String bgString = makeBackground(text, bannerEnds);
        int index;
        int codePoint;
        double pct;
        final int codePointLength = bgString.codePointCount(0,bgString.length());

        class_5250 output = class_2561.method_43473();
        for (int i = 0; i < codePointLength; i++){
            index = bgString.offsetByCodePoints(0,i);
            codePoint = bgString.codePointAt(index);
            // The fraction i / count starts at 0 and stops one step short of 1, so the last glyph
            // never gets the full endColor.
            pct = (double) i / codePointLength;
            output.method_10852(class_2561
                    .method_43470(String.valueOf(Character.toChars(codePoint)))
                    .method_54663(ColorUtils.colorGradient(startColor, endColor, pct))
                    .method_27694(style -> style
                            .method_27704(new class_11719.class_11721(class_2960.method_60654(bannerEnds.getFontStr())))));
        }
        return output;
    }

    /**
     * Returns the component's parts recolored with underlayColor, then an offset back by the
     * component's full rendered width, then the original passed through method_27661 and
     * method_75860, so the original is drawn over the recolored parts.
     */
    public static class_5250 addUnderlay(final class_2561 component, final int underlayColor) {
        final List<class_2561> list = component.method_44746();
        class_5250 newComp = class_2561.method_43473();
        for (class_2561 comp : list) {
            // Styles are changed on the result of method_27661, not on the listed parts
            // themselves.
            class_5250 copy = comp.method_27661();
            copy.method_10862(copy.method_10866().method_36139(underlayColor));
            newComp.method_10852(copy);
        }
        class_5250 underlay = class_2561.method_43473().method_10852(newComp);

        // Move back over the underlay so the original is drawn on top of it
        int width = class_310.method_1551().field_1772.method_27525(component);
        // A width of 40 gives getOffsetChar(-40).
        class_2561 offsetChar = getOffsetChar(-1 * width);

        return underlay.method_10852(offsetChar).method_10852(component.method_27661().method_75860());
    }
}
