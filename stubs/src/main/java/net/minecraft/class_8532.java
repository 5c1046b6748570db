// Stand-in for Minecraft's CodepointMap (intermediary class_8532): values by Unicode code point.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.function.IntFunction;

import org.jetbrains.annotations.Nullable;

public class class_8532<T> {
    private final Int2ObjectOpenHashMap<T> values = new Int2ObjectOpenHashMap<>();

    /** The game stores values in paged arrays made by these factories; a hash map does the same job here. */
    public class_8532(IntFunction<T[]> blockFactory, IntFunction<T[][]> blockMapFactory) {
    }

    /** put(codePoint, value): returns the previous value. */
    public @Nullable T method_51599(int codePoint, T value) {
        return values.put(codePoint, value);
    }

    /** get(codePoint) */
    public @Nullable T method_51598(int codePoint) {
        return values.get(codePoint);
    }

    /** keySet() */
    public IntSet method_51603() {
        return values.keySet();
    }
}
