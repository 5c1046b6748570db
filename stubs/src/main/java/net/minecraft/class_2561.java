// Stand-in for Minecraft's Component (intermediary class_2561): text, style and siblings.
package net.minecraft;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface class_2561 extends class_5348 {
    /** literal(text): keeps the text as typed, § codes included. */
    static class_5250 method_43470(String text) {
        return class_5250.literal(text);
    }

    /** empty() */
    static class_5250 method_43473() {
        return class_5250.literal("");
    }

    /** nullToEmpty(text) */
    static class_2561 method_30163(@Nullable String text) {
        return text == null ? method_43473() : method_43470(text);
    }

    /** translatable(key, args): no language files here, so the key itself is the format. */
    static class_5250 method_43469(String key, Object... args) {
        return class_5250.translatable(key, args);
    }

    /** getStyle() */
    class_2583 method_10866();

    /** getSiblings() */
    List<class_2561> method_10855();

    /** copy(): same content and style, a new sibling list. */
    class_5250 method_27661();

    /** toFlatList(): one literal per non-empty piece, each with its inherited style. */
    List<class_2561> method_44746();

    /** contains(other): equal, or its flat pieces appear in a row in this one's. */
    boolean method_44745(class_2561 other);

    /** getVisualOrderText(): the characters with their styles, § codes applied. */
    class_5481 method_30937();
}
