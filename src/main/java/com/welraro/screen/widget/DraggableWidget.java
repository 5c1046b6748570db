/*
 * Abstract widget whose position follows double-precision anchors. Drags and moveX/moveY add to
 * the anchors, and then the widget is placed at their truncated values. Keeping fractions in the
 * anchors lets small drag deltas add up instead of being lost to integer rounding each time.
 */
package com.welraro.screen.widget;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public abstract class DraggableWidget extends class_339 {

    protected double anchorX, anchorY;

    public DraggableWidget(double x, double y, int width, int height, class_2561 message) {
        super((int)x, (int)y, width, height, message);
        this.anchorX = x;
        this.anchorY = y;
    }

    @Override
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    @Override
    protected void method_47399(class_6382 builder) {}

    @Override
    protected void method_25349(class_11909 event, double dragX, double dragY) {
        updateAnchor(dragX, dragY);
    }

    protected void updateAnchor(double dragX, double dragY) {
        this.anchorX += dragX;
        this.anchorY += dragY;
        updatePosition();
    }

    protected void updatePosition() {
        // Casting truncates toward zero, so an anchor of -0.5 places the widget at 0, not -1.
        this.method_48229((int)anchorX, (int)anchorY);
    }

    public void moveX(double dx) {
        updateAnchor(dx, 0);
    }

    public void moveY(double dy) {
        updateAnchor(0, dy);
    }
}
