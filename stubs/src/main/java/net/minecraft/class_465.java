// Stand-in for Minecraft's AbstractContainerScreen (intermediary class_465): a screen showing a container menu's slots.
// Not abstract here, so the host can open any container with it (or subclass it to post the project's mixin events
// around init, render, renderSlots and renderSlot, which stay overridable for that).
package net.minecraft;

public class class_465<T extends class_1703> extends class_437 {
    public final T field_2797; // menu
    public class_1735 field_2787; // hoveredSlot (the slot under the mouse at the last render)
    public int field_2792 = 176; // imageWidth
    public int field_2779 = 166; // imageHeight
    protected int field_2776; // leftPos
    protected int field_2800; // topPos
    private final class_1661 playerInventory;

    public class_465(T menu, class_1661 playerInventory, class_2561 title) {
        super(title);
        this.field_2797 = menu;
        this.playerInventory = playerInventory;
    }

    /** getMenu */
    public T method_17577() {
        return field_2797;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        field_2787 = null;
        if (field_22793 != null) graphics.method_51439(field_22793, field_22785, field_2776 + 8, field_2800 + 6, 0xFF404040, false);
        method_64508(graphics, mouseX, mouseY);
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    /** renderSlots */
    protected void method_64508(class_332 graphics, int mouseX, int mouseY) {
        for (class_1735 slot : field_2797.field_7761) {
            int x = field_2776 + slot.field_7873;
            int y = field_2800 + slot.field_7872;
            if (mouseX >= x && mouseY >= y && mouseX < x + 16 && mouseY < y + 16) field_2787 = slot;
            method_2385(graphics, slot, mouseX, mouseY);
        }
    }

    /** renderSlot */
    protected void method_2385(class_332 graphics, class_1735 slot, int mouseX, int mouseY) {
        class_1799 stack = slot.method_7677();
        if (stack == null || stack.method_7960()) return;
        int x = field_2776 + slot.field_7873;
        int y = field_2800 + slot.field_7872;
        graphics.method_51428(stack, x, y, 0);
        graphics.method_51431(field_22793, stack, x, y);
    }
}
