// Stand-in for Minecraft's AbstractWidget (intermediary class_339): a rectangle with a message, active/visible/focused
// state and a tooltip (hovered: the mouse on it, inside the scissor); clicks inside it (valid button, active, visible) go
// to onClick.
package net.minecraft;

public abstract class class_339 implements class_4068, class_364 {
    private int x;
    private int y;
    protected int field_22758; // width
    protected int field_22759; // height
    protected class_2561 field_22754; // message
    protected boolean field_22762; // hovered (set each render)
    public boolean field_22763 = true; // active
    public boolean field_22764 = true; // visible
    protected float field_22765 = 1.0F; // alpha
    private boolean focused;
    public final class_9110 field_41095 = new class_9110(); // tooltip holder

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.field_22754 = message;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = graphics.containsPointInScissor(mouseX, mouseY) && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        method_48579(graphics, mouseX, mouseY, delta);
        field_41095.method_56142(graphics, mouseX, mouseY, method_49606(), method_25370(), method_48202());
    }

    /** renderWidget */
    protected abstract void method_48579(class_332 graphics, int mouseX, int mouseY, float delta);

    /** updateWidgetNarration */
    protected abstract void method_47399(class_6382 output);

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return field_22758;
    }

    public int method_25364() {
        return field_22759;
    }

    /** setX */
    public void method_46421(int x) {
        this.x = x;
    }

    /** setY */
    public void method_46419(int y) {
        this.y = y;
    }

    /** setPosition */
    public void method_48229(int x, int y) {
        method_46421(x);
        method_46419(y);
    }

    /** setWidth */
    public void method_25358(int width) {
        this.field_22758 = width;
    }

    /** setHeight */
    public void method_53533(int height) {
        this.field_22759 = height;
    }

    /** setSize */
    public void method_55445(int width, int height) {
        method_25358(width);
        method_53533(height);
    }

    /** setRectangle(width, height, x, y) */
    public void method_55444(int width, int height, int x, int y) {
        method_55445(width, height);
        method_48229(x, y);
    }

    /** getRectangle */
    @Override
    public class_8030 method_48202() {
        return new class_8030(method_46426(), method_46427(), method_25368(), method_25364());
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.field_22754 = message;
    }

    /** getMessage */
    public class_2561 method_25369() {
        return field_22754;
    }

    /** setTooltip */
    public void method_47400(class_7919 tooltip) {
        field_41095.method_56138(tooltip);
    }

    /** isHovered */
    public boolean method_49606() {
        return field_22762;
    }

    /** isHoveredOrFocused */
    public boolean method_25367() {
        return method_49606() || method_25370();
    }

    /** isActive */
    public boolean method_37303() {
        return field_22764 && field_22763;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return method_37303() && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (!method_37303() || !method_25351(event.comp_4800()) || !method_25405(event.comp_4798(), event.comp_4799())) {
            return false;
        }
        class_310 minecraft = class_310.method_1551();
        if (minecraft != null) method_25354(minecraft.method_1483());
        method_25348(event, doubleClick);
        return true;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        if (method_25351(event.comp_4800())) {
            method_25357(event);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        if (method_25351(event.comp_4800())) {
            method_25349(event, dragX, dragY);
            return true;
        }
        return false;
    }

    /** onClick */
    public void method_25348(class_11909 event, boolean doubleClick) {
    }

    /** onRelease */
    public void method_25357(class_11909 event) {
    }

    /** onDrag */
    protected void method_25349(class_11909 event, double dragX, double dragY) {
    }

    /** isValidClickButton: left button only */
    protected boolean method_25351(class_11910 info) {
        return info.comp_4801() == 0;
    }

    /** playDownSound */
    public void method_25354(class_1144 soundManager) {
        method_62888(soundManager);
    }

    /** playButtonClickSound */
    public static void method_62888(class_1144 soundManager) {
        if (soundManager != null) soundManager.play("minecraft:ui.button.click");
    }
}
