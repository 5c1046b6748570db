// Stand-in for Minecraft's Button (intermediary class_4185): a labelled button running its OnPress; built with
// Button.builder(message, onPress).bounds(...).build().
package net.minecraft;

import java.util.function.Supplier;

public class class_4185 extends class_4264 {
    protected static final class_7841 field_40754 = Supplier::get; // DEFAULT_NARRATION

    protected final class_4241 field_22767; // onPress
    protected final class_7841 field_40755; // createNarration

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 createNarration) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
        this.field_40755 = createNarration;
    }

    /** builder(message, onPress) */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25306(class_11907 input) {
        field_22767.onPress(this);
    }

    /** Default look: the button sprite and the message centred. */
    @Override
    protected void method_75752(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_52706(class_10799.field_56883, field_45339.method_52729(field_22763, method_25367()),
                method_46426(), method_46427(), method_25368(), method_25364());
        class_310 minecraft = class_310.method_1551();
        if (minecraft != null && minecraft.field_1772 != null) {
            graphics.method_27534(minecraft.field_1772, method_25369(), method_46426() + method_25368() / 2,
                    method_46427() + (method_25364() - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public interface class_7841 {
        class_5250 createNarrationMessage(Supplier<class_5250> defaultNarration);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private class_7919 tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** pos */
        public class_7840 method_46433(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** size */
        public class_7840 method_46437(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** bounds */
        public class_7840 method_46434(int x, int y, int width, int height) {
            return method_46433(x, y).method_46437(width, height);
        }

        /** tooltip */
        public class_7840 method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            class_4185 button = new class_4185(x, y, width, height, message, onPress, field_40754);
            button.method_47400(tooltip);
            return button;
        }
    }
}
