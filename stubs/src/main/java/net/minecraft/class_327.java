// Stand-in for Minecraft's Font (intermediary class_327): measures text with a fixed advance of 6 px per character
// (§ codes and newlines take none) and a line height of 9; wraps by those widths.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /** Advance of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int field_2000 = 9;
    /** Read as a line step (LootrunBeaconsOverlayFeature); the same as the line height here. */
    public final int field_2212 = 9;

    private static final class_11768 GLYPH = new class_11768() {
    };

    public class_327() {
    }

    private static int advance(int codePoint) {
        return codePoint == '\n' ? 0 : CHAR_WIDTH;
    }

    /** width(String): § codes applied and not counted. */
    public int method_1727(String text) {
        int[] width = {0};
        class_5481.iterateFormatted(text, 0, class_2583.field_24360, (i, style, cp) -> {
            width[0] += advance(cp);
            return true;
        });
        return width[0];
    }

    /** width(FormattedText) */
    public int method_27525(class_5348 text) {
        if (text instanceof class_2561 component) return method_30880(component.method_30937());
        return method_1727(text.getString());
    }

    /** width(FormattedCharSequence) */
    public int method_30880(class_5481 text) {
        int[] width = {0};
        text.accept((i, style, cp) -> {
            width[0] += advance(cp);
            return true;
        });
        return width[0];
    }

    /** split(text, maxWidth): lines no wider than maxWidth, broken at spaces where possible and at newlines. */
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<int[]> chars = new ArrayList<>();
        List<class_2583> styles = new ArrayList<>();
        class_5481 sequence = text instanceof class_2561 c ? c.method_30937()
                : sink -> class_5481.iterateFormatted(text.getString(), 0, class_2583.field_24360, sink);
        sequence.accept((i, style, cp) -> {
            chars.add(new int[] {cp});
            styles.add(style);
            return true;
        });

        List<class_5481> lines = new ArrayList<>();
        int start = 0;
        int width = 0;
        int lastSpace = -1;
        for (int i = 0; i < chars.size(); i++) {
            int cp = chars.get(i)[0];
            if (cp == '\n') {
                lines.add(line(chars, styles, start, i));
                start = i + 1;
                width = 0;
                lastSpace = -1;
                continue;
            }
            if (cp == ' ') lastSpace = i;
            width += advance(cp);
            if (width > maxWidth && i > start) {
                int end = lastSpace > start ? lastSpace : i;
                lines.add(line(chars, styles, start, end));
                start = lastSpace > start ? lastSpace + 1 : i;
                lastSpace = -1;
                width = 0;
                for (int j = start; j <= i; j++) width += advance(chars.get(j)[0]);
            }
        }
        lines.add(line(chars, styles, start, chars.size()));
        return lines;
    }

    private static class_5481 line(List<int[]> chars, List<class_2583> styles, int from, int to) {
        int[] cps = new int[to - from];
        class_2583[] st = new class_2583[to - from];
        for (int i = from; i < to; i++) {
            cps[i - from] = chars.get(i)[0];
            st[i - from] = styles.get(i);
        }
        return new class_5481.Run(cps, st);
    }

    /** getGlyph(codePoint, style): the baked glyph to draw (FontMixin hooks it). Nothing is drawn here. */
    public class_11768 method_72731(int codePoint, class_2583 style) {
        return GLYPH;
    }

    /** Font.DisplayMode */
    public enum class_6415 {
        field_33993,
        field_33994,
        field_33995
    }
}
