// Stand-in for Minecraft's FormattedText (intermediary class_5348): anything that reads as a string.
package net.minecraft;

public interface class_5348 {
    /** FormattedText.EMPTY: an empty text that equals only itself. */
    class_5348 field_25310 = new class_5348() {
        @Override
        public String getString() {
            return "";
        }

        @Override
        public String toString() {
            return "FormattedText.EMPTY";
        }
    };

    String getString();
}
