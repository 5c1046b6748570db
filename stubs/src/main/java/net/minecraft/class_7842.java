// Stand-in for Minecraft's StringWidget (intermediary class_7842): a non-interactive label, sized to its text unless
// given a size; the text is drawn centred in it.
package net.minecraft;

public class class_7842 extends class_339 {
    private final class_327 font;

    public class_7842(class_2561 message, class_327 font) {
        this(0, 0, font.method_27525(message), font.field_2000, message, font);
    }

    public class_7842(int x, int y, int width, int height, class_2561 message, class_327 font) {
        super(x, y, width, height, message);
        this.font = font;
        this.field_22763 = false;
    }

    /** getFont */
    public class_327 method_48977() {
        return font;
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        class_2561 message = method_25369();
        int x = method_46426() + (method_25368() - font.method_27525(message)) / 2;
        int y = method_46427() + (method_25364() - font.field_2000 + 1) / 2;
        graphics.method_51439(font, message, x, y, 0xFFFFFFFF, true);
    }

    @Override
    protected void method_47399(class_6382 output) {
        output.method_37034(class_6381.field_33788, method_25369());
    }
}
