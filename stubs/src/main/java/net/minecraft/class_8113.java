// Stand-in for Minecraft's Display entity (intermediary class_8113) with its ItemDisplay (class_8122) and TextDisplay
// (class_8123). Host-facing: TextDisplay.setText, ItemDisplay.setItemStack (what the server's entity data carries).
package net.minecraft;

import java.util.List;

public class class_8113 extends class_1297 {
    protected class_8113(class_1299<?> type, class_638 level) {
        super(type, level);
    }

    // Display.ItemDisplay
    public static class class_8122 extends class_8113 {
        private class_1799 itemStack = class_1799.field_8037;

        public class_8122(class_638 level) {
            super(class_1299.field_42456, level);
        }

        public void setItemStack(class_1799 stack) {
            this.itemStack = stack;
        }

        /** getItemStack() */
        public class_1799 method_48900() {
            return itemStack;
        }
    }

    // Display.TextDisplay
    public static class class_8123 extends class_8113 {
        private class_2561 text = class_2561.method_43473();

        public class_8123(class_638 level) {
            super(class_1299.field_42457, level);
        }

        public void setText(class_2561 text) {
            this.text = text;
        }

        /** getText() */
        public class_2561 method_48915() {
            return text;
        }

        /** textRenderState(): what the renderer draws. */
        public class_8230 method_49784() {
            return new class_8230(text);
        }

        // TextDisplay.CachedInfo: the laid-out lines and the widest line's width.
        public record class_8125(List<class_5481> comp_1247, int comp_1248) {
        }

        // TextDisplay.TextRenderState
        public record class_8230(class_2561 comp_1334) {
        }
    }
}
