// Stand-in for Minecraft's AbstractContainerWidget (intermediary class_9017): a scrollable widget that holds child
// widgets; input goes to its children (see ContainerEventHandler), the mouse wheel scrolls it.
package net.minecraft;

import java.util.List;

public abstract class class_9017 extends class_339 implements class_4069 {
    private static final int SCROLLBAR_WIDTH = 6;

    private double scrollAmount;
    private class_364 focused;
    private boolean dragging;

    public class_9017(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Override
    public abstract List<? extends class_364> method_25396();

    /** contentHeight */
    protected abstract int method_44395();

    /** scrollRate */
    protected abstract double method_44393();

    /** scrollAmount */
    public double method_44387() {
        return scrollAmount;
    }

    /** maxScrollAmount */
    public int method_65506() {
        return Math.max(0, method_44395() - method_25364());
    }

    /** setScrollAmount (kept between 0 and the maximum) */
    public void method_44382(double amount) {
        scrollAmount = Math.max(0, Math.min(amount, method_65506()));
    }

    /** scrollbarVisible */
    protected boolean method_44392() {
        return method_65506() > 0;
    }

    /** scrollBarX */
    protected int method_65507() {
        return method_46426() + method_25368() - SCROLLBAR_WIDTH;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!field_22764) return false;
        method_44382(scrollAmount - verticalAmount * method_44393());
        return true;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (!field_22764) return false;
        return class_4069.super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        return class_4069.super.method_25406(event);
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        return class_4069.super.method_25403(event, dragX, dragY);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        return class_4069.super.method_25404(event);
    }

    @Override
    public boolean method_16803(class_11908 event) {
        return class_4069.super.method_16803(event);
    }

    @Override
    public boolean method_25400(class_11905 event) {
        return class_4069.super.method_25400(event);
    }

    @Override
    public boolean method_25397() {
        return dragging;
    }

    @Override
    public void method_25398(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public class_364 method_25399() {
        return focused;
    }

    @Override
    public void method_25395(class_364 child) {
        if (focused != null && focused != child) focused.method_25365(false);
        if (child != null) child.method_25365(true);
        focused = child;
    }

    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
        if (!focused) method_25395(null);
    }
}
