// Stand-in for Minecraft's EditBox (intermediary class_342): a one-line text field. Holds its value, cursor, max
// length, filter and responder; when focused (and editable) it takes typed characters, Backspace/Delete, arrows,
// Home/End. Every change of the value goes to the responder. It draws its value through applyFormat.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private final class_327 font;
    public String field_2092 = ""; // value
    private int maxLength = 32;
    private int cursor;
    private boolean editable = true;
    private int textColor = 0xFFE0E0E0;
    private String suggestion;
    private Consumer<String> responder;
    private Predicate<String> filter = s -> true;

    /**
     * Host hook: where the game runs EditBoxMixin at the head of applyFormat (the host posts EditBoxApplyFormatEvent);
     * a non-null result replaces the formatted text. Null by default.
     */
    public static BiFunction<String, Integer, class_5481> applyFormatHook = (text, index) -> null;

    public class_342(class_327 font, int width, int height, class_2561 message) {
        this(font, 0, 0, width, height, message);
    }

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setResponder */
    public void method_1863(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setFilter */
    public void method_1890(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setSuggestion (null: none) */
    public void method_1887(String suggestion) {
        this.suggestion = suggestion;
    }

    /** setMaxLength */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (field_2092.length() > maxLength) {
            field_2092 = field_2092.substring(0, maxLength);
            onValueChange(field_2092);
        }
    }

    /** setTextColor */
    public void method_1868(int color) {
        this.textColor = color;
    }

    /** setEditable */
    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    /** Host-facing: the text colour set last (setTextColor). */
    public int textColor() {
        return textColor;
    }

    /** getValue */
    public String method_1882() {
        return field_2092;
    }

    /** setValue: cut to the max length, cursor to the end, responder told. Ignored when the filter refuses it. */
    public void method_1852(String value) {
        if (!filter.test(value)) return;
        field_2092 = value.length() > maxLength ? value.substring(0, maxLength) : value;
        cursor = field_2092.length();
        onValueChange(field_2092);
    }

    private void onValueChange(String value) {
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() {
        return field_22764 && method_25370() && editable;
    }

    /** insertText at the cursor, dropping characters chat does not allow and what exceeds the max length. */
    private void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        text.codePoints().filter(cp -> cp != 167 && cp >= 32 && cp != 127).forEach(allowed::appendCodePoint);
        String add = allowed.toString();
        int room = maxLength - field_2092.length();
        if (room <= 0 || add.isEmpty()) return;
        if (add.length() > room) add = add.substring(0, room);
        String next = field_2092.substring(0, cursor) + add + field_2092.substring(cursor);
        if (!filter.test(next)) return;
        field_2092 = next;
        cursor += add.length();
        onValueChange(field_2092);
    }

    private void deleteChars(int count) {
        int from = Math.max(0, Math.min(cursor, cursor + count));
        int to = Math.min(field_2092.length(), Math.max(cursor, cursor + count));
        if (from == to) return;
        String next = field_2092.substring(0, from) + field_2092.substring(to);
        if (!filter.test(next)) return;
        field_2092 = next;
        cursor = from;
        onValueChange(field_2092);
    }

    @Override
    public boolean method_25400(class_11905 event) {
        if (!canConsumeInput()) return false;
        insertText(Character.toString(event.comp_4793()));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (!canConsumeInput()) return false;
        switch (event.comp_4795()) {
            case 259 -> deleteChars(-1); // Backspace
            case 261 -> deleteChars(1); // Delete
            case 263 -> cursor = Math.max(0, cursor - 1); // Left
            case 262 -> cursor = Math.min(field_2092.length(), cursor + 1); // Right
            case 268 -> cursor = 0; // Home
            case 269 -> cursor = field_2092.length(); // End
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        cursor = field_2092.length();
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), 0xFF000000);
        graphics.method_73198(method_46426(), method_46427(), method_25368(), method_25364(), method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = method_46427() + (method_25364() - 8) / 2;
        if (!field_2092.isEmpty()) graphics.method_35720(font, method_73211(field_2092, 0), method_46426() + 4, textY, editable ? textColor : 0xFF707070);
        if (suggestion != null && font != null) {
            graphics.method_25303(font, suggestion, method_46426() + 4 + font.method_1727(field_2092), textY, 0xFF808080);
        }
    }

    /** applyFormat(text, index): the shown part of the value (starting at index) as styled characters. */
    private class_5481 method_73211(String text, int index) {
        class_5481 hooked = applyFormatHook.apply(text, index);
        if (hooked != null) return hooked;
        return sink -> {
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                if (!sink.accept(index + i, class_2583.field_24360, text.codePointAt(i))) return false;
            }
            return true;
        };
    }

    @Override
    protected void method_47399(class_6382 output) {
        output.method_37034(class_6381.field_33788, method_25369());
    }
}
