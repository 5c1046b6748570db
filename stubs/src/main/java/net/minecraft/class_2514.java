// Stand-in for Minecraft's NumericTag (intermediary class_2514): one class for the byte/short/int/long/float/double
// tags, printed with the SNBT suffix of its number's type.
package net.minecraft;

public record class_2514(Number value) implements class_2520 {
    @Override
    public void write(StringBuilder sb, String indent, int depth) {
        sb.append(this);
    }

    @Override
    public String toString() {
        if (value instanceof Byte) return value + "b";
        if (value instanceof Short) return value + "s";
        if (value instanceof Long) return value + "L";
        if (value instanceof Float) return value + "f";
        if (value instanceof Double) return value + "d";
        return String.valueOf(value);
    }
}
