// Stand-in for Minecraft's ItemDisplayWidget (intermediary class_11466): shows one item stack at an offset inside it,
// with optional decorations (count) and item tooltip.
package net.minecraft;

public class class_11466 extends class_339 {
    private final class_310 minecraft;
    private final int offsetX;
    private final int offsetY;
    private final class_1799 stack;
    private final boolean decorations;
    private final boolean tooltip;

    public class_11466(class_310 minecraft, int offsetX, int offsetY, int width, int height, class_2561 message,
                       class_1799 stack, boolean decorations, boolean tooltip) {
        super(0, 0, width, height, message);
        this.minecraft = minecraft;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.stack = stack;
        this.decorations = decorations;
        this.tooltip = tooltip;
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        int x = method_46426() + offsetX;
        int y = method_46427() + offsetY;
        graphics.method_51428(stack, x, y, 0);
        if (decorations) graphics.method_51431(minecraft.field_1772, stack, x, y);
        if (tooltip && method_49606()) graphics.method_51446(minecraft.field_1772, stack, mouseX, mouseY);
    }

    @Override
    protected void method_47399(class_6382 output) {
        output.method_37034(class_6381.field_33788, stack.method_7964());
    }
}
