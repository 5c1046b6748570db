// Stand-in for Minecraft's FormattedCharSequence (intermediary class_5481): styled code points in visual order.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    boolean accept(class_5224 sink);

    /**
     * Feeds {@code text} to the sink with legacy § codes applied to {@code base} and removed (as the game's
     * StringDecomposer does). Returns false when the sink stopped. Shared helper of the stand-ins.
     */
    static boolean iterateFormatted(String text, int indexOffset, class_2583 base, class_5224 sink) {
        class_2583 style = base;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                if (i + 1 >= text.length()) break;
                class_124 format = class_124.method_544(text.charAt(i + 1));
                if (format != null) {
                    style = format == class_124.field_1070 ? base : style.applyLegacyFormat(format);
                }
                i += 2;
                continue;
            }
            int cp = text.codePointAt(i);
            if (!sink.accept(indexOffset + i, style, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }

    /**
     * A fixed run of styled code points (what the stand-ins' Component and Font hand out); its toString is the plain
     * characters in order.
     */
    final class Run implements class_5481 {
        private final int[] codePoints;
        private final class_2583[] styles;

        public Run(int[] codePoints, class_2583[] styles) {
            this.codePoints = codePoints;
            this.styles = styles;
        }

        @Override
        public boolean accept(class_5224 sink) {
            for (int i = 0; i < codePoints.length; i++) {
                if (!sink.accept(i, styles[i], codePoints[i])) return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return new String(codePoints, 0, codePoints.length);
        }
    }
}
