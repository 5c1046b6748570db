// Stand-in for Minecraft's Util (intermediary class_156): assorted helpers.
package net.minecraft;

public final class class_156 {
    private class_156() {
    }

    /** getMillis(): a monotonic clock in milliseconds. */
    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }
}
