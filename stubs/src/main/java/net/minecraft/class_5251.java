// Stand-in for Minecraft's TextColor (intermediary class_5251): an RGB colour, named when it is a legacy colour.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public final class class_5251 {
    private final int value;
    private final String name;

    private class_5251(int value, @Nullable String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /** fromRgb(rgb) */
    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb, null);
    }

    /** The colour of a legacy format (named); null for non-colours. */
    public static @Nullable class_5251 fromLegacy(class_124 formatting) {
        Integer rgb = formatting.method_532();
        return rgb == null ? null : new class_5251(rgb, formatting.getName());
    }

    /** getValue(): 0xRRGGBB */
    public int method_27716() {
        return value;
    }

    /** The legacy name ("gray") or "#RRGGBB", as JSON writes it. */
    public String serialize() {
        return name != null ? name : method_27723();
    }

    /** formatValue(): "#RRGGBB", upper case. */
    public String method_27723() {
        return String.format("#%06X", value);
    }

    /** Parses what serialize writes (a legacy name or "#RRGGBB"); null when unknown. Used by the JSON codec. */
    static @Nullable class_5251 parse(String text) {
        if (text.startsWith("#")) {
            try {
                return method_27717(Integer.parseInt(text.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        class_124 f = class_124.byName(text);
        return f == null ? null : fromLegacy(f);
    }

    // Equal by colour value: a §7 grey equals fromRgb(0xAAAAAA).
    @Override
    public boolean equals(Object o) {
        return o instanceof class_5251 c && c.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return serialize();
    }
}
