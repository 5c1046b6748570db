// Stand-in for Minecraft's FormattedCharSink (intermediary class_5224): receives one styled code point at a time.
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
    /** Return false to stop. */
    boolean accept(int index, class_2583 style, int codePoint);
}
