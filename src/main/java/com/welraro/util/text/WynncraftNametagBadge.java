/*
 * Builds a nametag badge component from three pieces: one background glyph per input character,
 * the character from makeSpace, and the text mapped to glyph code points. All of it uses the
 * minecraft:banner/pill font, with the background and text parts tinted in their own colors.
 * translate and makeBackgrounds sort each code point into digit, letter or other and map it to a
 * fixed code point range. makeSpace measures with the client text renderer, so a badge can only be
 * built while the client is running.
 */
package com.welraro.util.text;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;

public final class WynncraftNametagBadge {
    /**
     * Utility class, should not be instantiated.
     */
    private WynncraftNametagBadge() {}

    /**
     * Only the text part gets the 0xffffff shadow value; makeSpace measures the translated
     * characters in the same pill font they are drawn in.
     */
    public static class_2561 makeBadge(String text, int backGroundColor, int textColor)  {
        String chars = translate(text);

        return class_2561.method_43473()
                .method_10852(class_2561.method_43470(makeBackgrounds(text) + makeSpace(chars))
                        .method_27694(style -> style
                                .method_27704(new class_11719.class_11721(class_2960.method_60654("minecraft:banner/pill")))
                                .method_36139(backGroundColor)
                        )
                )
                .method_10852(class_2561.method_43470(chars)
                        .method_27694(style -> style
                                .method_65302(0xffffff)
                                .method_27704(new class_11719.class_11721(class_2960.method_60654("minecraft:banner/pill")))
                                .method_36139(textColor)
                        )
                );
    }

    /**
     * Digits map from 0xE020 and letters, ignoring case, from 0xE000, so "A1" becomes 0xE000 and
     * then 0xE021; any other character becomes a space, and a fixed character ends the string.
     */
    private static String translate(String text) {
        StringBuilder sb = new StringBuilder();
        text.codePoints().forEach(c -> {
            if (Character.isDigit(c)) {
                sb.appendCodePoint(getDigit(c, 0xe020));
            } else if (Character.isAlphabetic(c)) {
                sb.appendCodePoint(getCharacter(c, 0xe000));
            } else {
                sb.append(" ");
            }
        });
        sb.append("\uDB00\uDC02");
        return sb.toString();
    }

    /**
     * Builds a negative space character spanning the rendered width of the given characters.
     */
    public static String makeSpace(String characters) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        // The code point is 0xE000 minus the measured width, so a width of 12 gives 0xE000 − 12.
        return new String(Character.toChars(0xe000 - textRenderer.method_27525(class_2561
                .method_43470(characters)
                .method_27694(style -> style
                        .method_27704(new class_11719.class_11721(class_2960.method_60654("minecraft:banner/pill")))))));
    }

    private static String makeBackgrounds(String text) {
        StringBuilder sb = new StringBuilder();

        sb.append("\uE060\uDAFF\uDFFF");

        text.codePoints().forEach(c -> {
            if (Character.isDigit(c)) {
                sb.appendCodePoint(getDigit(c, 0xe050));
            } else if (Character.isAlphabetic(c)) {
                sb.appendCodePoint(getCharacter(c, 0xe030));
            } else {
                sb.append("\uE061");
            }
            sb.append("\uDAFF\uDFFF");
        });
        sb.append("\uE062\uDAFF");
        return sb.toString();
    }

    /**
     * Subtracts '0' (48), so '7' with start 0xE020 gives 0xE027.
     */
    private static int getDigit(int number, int start) {
        return start + (number - 48);
    }

    /**
     * Offsets only ASCII letters, with 'A' and 'a' both mapping to start; any other code point,
     * including a non-ASCII letter, is returned unchanged.
     */
    private static int getCharacter(int c, int start) {
        if (c >= 65 && c <= 90) {
            return start + (c - 65);
        } else if (c >= 97 && c <= 122) {
            return start + (c - 97);
        }
        return c;
    }
}
