// Stand-in for Minecraft's TagParser (intermediary class_2522): reads SNBT ({k: v, ...}, [..], "..", '..', numbers with
// b/s/L/f/d suffixes, true/false, bare words as strings).
package net.minecraft;

public class class_2522 {
    private final String s;
    private int pos;

    private class_2522(String s) {
        this.s = s;
    }

    /** parseCompoundFully(snbt) */
    public static class_2487 method_67315(String snbt) {
        class_2522 p = new class_2522(snbt);
        class_2520 tag = p.value();
        p.skip();
        if (!(tag instanceof class_2487 compound) || p.pos != snbt.length()) {
            throw new IllegalArgumentException("Not a single compound: " + snbt);
        }
        return compound;
    }

    private void skip() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private void expect(char c) {
        skip();
        if (pos >= s.length() || s.charAt(pos) != c) throw new IllegalArgumentException("Expected '" + c + "' at " + pos);
        pos++;
    }

    private boolean peek(char c) {
        skip();
        return pos < s.length() && s.charAt(pos) == c;
    }

    private class_2520 value() {
        skip();
        if (peek('{')) {
            pos++;
            class_2487 tag = new class_2487();
            while (!peek('}')) {
                String key = peek('"') || peek('\'') ? quoted() : word();
                expect(':');
                tag.put(key, value());
                if (!peek(',')) break;
                pos++;
            }
            expect('}');
            return tag;
        }
        if (peek('[')) {
            pos++;
            class_2499 list = new class_2499();
            while (!peek(']')) {
                list.add(value());
                if (!peek(',')) break;
                pos++;
            }
            expect(']');
            return list;
        }
        if (peek('"') || peek('\'')) return new class_2519(quoted());
        return scalar(word());
    }

    private String quoted() {
        char q = s.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < s.length() && s.charAt(pos) != q) {
            char c = s.charAt(pos++);
            if (c == '\\' && pos < s.length()) c = s.charAt(pos++);
            sb.append(c);
        }
        expect(q);
        return sb.toString();
    }

    private String word() {
        skip();
        int start = pos;
        while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || "._+-".indexOf(s.charAt(pos)) >= 0)) pos++;
        if (start == pos) throw new IllegalArgumentException("Expected a value at " + pos);
        return s.substring(start, pos);
    }

    private static class_2520 scalar(String w) {
        if (w.equals("true")) return new class_2514((byte) 1);
        if (w.equals("false")) return new class_2514((byte) 0);
        try {
            char last = Character.toLowerCase(w.charAt(w.length() - 1));
            String n = w.substring(0, w.length() - 1);
            switch (last) {
                case 'b': return new class_2514(Byte.parseByte(n));
                case 's': return new class_2514(Short.parseShort(n));
                case 'l': return new class_2514(Long.parseLong(n));
                case 'f': return new class_2514(Float.parseFloat(n));
                case 'd': return new class_2514(Double.parseDouble(n));
                default:
                    return w.contains(".") ? new class_2514(Double.parseDouble(w)) : new class_2514(Integer.parseInt(w));
            }
        } catch (NumberFormatException e) {
            return new class_2519(w);
        }
    }
}
