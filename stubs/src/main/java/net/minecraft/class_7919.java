// Stand-in for Minecraft's Tooltip (intermediary class_7919): a tooltip message, wrapped into lines on request.
package net.minecraft;

import java.util.List;

public class class_7919 {
    private static final int MAX_WIDTH = 170;

    public final class_2561 field_41102; // message
    private final class_2561 narration;
    protected List<class_5481> field_41103; // wrapped lines (cache)
    protected class_2477 field_51822; // language the cache was made with

    protected class_7919(class_2561 message, class_2561 narration) {
        this.field_41102 = message;
        this.narration = narration;
    }

    /** create(message) */
    public static class_7919 method_47407(class_2561 message) {
        return new class_7919(message, message);
    }

    /** toCharSequence(minecraft): the message wrapped to the tooltip width. */
    public List<class_5481> method_47405(class_310 minecraft) {
        class_2477 language = class_2477.method_10517();
        if (field_41103 == null || language != field_51822) {
            field_41103 = minecraft.field_1772.method_1728(field_41102, MAX_WIDTH);
            field_51822 = language;
        }
        return field_41103;
    }
}
