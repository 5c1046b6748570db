// Stand-in for Minecraft's StringTag (intermediary class_2519).
package net.minecraft;

public record class_2519(String value) implements class_2520 {
    @Override
    public void write(StringBuilder sb, String indent, int depth) {
        sb.append(quote(value));
    }

    static String quote(String s) {
        char q = s.contains("\"") && !s.contains("'") ? '\'' : '"';
        StringBuilder sb = new StringBuilder().append(q);
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == q) sb.append('\\');
            sb.append(c);
        }
        return sb.append(q).toString();
    }

    @Override
    public String toString() {
        return quote(value);
    }
}
