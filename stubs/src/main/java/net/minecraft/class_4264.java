// Stand-in for Minecraft's AbstractButton (intermediary class_4264): a widget pressed by a click or Enter/Space;
// subclasses say what a press does (onPress) and draw their contents (renderContents).
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected static final class_8666 field_45339 = new class_8666(
            class_2960.method_60656("widget/button"),
            class_2960.method_60656("widget/button_disabled"),
            class_2960.method_60656("widget/button_highlighted"));

    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** onPress(input): the click's button or the key that pressed it. */
    public abstract void method_25306(class_11907 input);

    /** renderContents */
    protected abstract void method_75752(class_332 graphics, int mouseX, int mouseY, float delta);

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        method_75752(graphics, mouseX, mouseY, delta);
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        method_25306(event);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (!field_22763 || !field_22764) return false;
        int key = event.comp_4795();
        if (key == 257 || key == 32 || key == 335) { // Enter, Space, keypad Enter
            class_310 minecraft = class_310.method_1551();
            if (minecraft != null) method_25354(minecraft.method_1483());
            method_25306(event);
            return true;
        }
        return false;
    }

    @Override
    protected void method_47399(class_6382 output) {
        output.method_37034(class_6381.field_33788, method_25369());
    }
}
