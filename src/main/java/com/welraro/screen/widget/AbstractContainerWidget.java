/*
 * Base for container widgets that keeps the screen and client it was built with, offers scroll
 * input to a child before scrolling itself, and draws each child that is a class_4068. Subclasses
 * supply the children through method_25396. method_44395 and method_44393 return 0 unless
 * overridden, and narration adds nothing.
 */
package com.welraro.screen.widget;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;
import net.minecraft.class_6382;
import net.minecraft.class_9017;

public abstract class AbstractContainerWidget extends class_9017 {

    protected final class_437 parent;
    protected final class_310 client;

    public AbstractContainerWidget(class_437 parent, class_310 client, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.parent = parent;
        this.client = client;
    }

    public class_437 getScreen() {
        return parent;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // A child found by method_19355 that accepts the scroll ends handling here, so the
        // container scrolls itself only when no such child consumed the input.
        if(method_19355(mouseX, mouseY).filter(e -> e.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)).isPresent()) return true;
        if(isScrollable()) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        return false;
    }

    /**
     * Subclasses return false so that scroll input no child used is reported as unhandled instead
     * of reaching the superclass.
     */
    protected boolean isScrollable() {
        return true;
    }

    @Override
    protected int method_44395() {
        return 0;
    }

    @Override
    protected double method_44393() {
        return 0;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Children that are not class_4068 are skipped when drawing.
        for (class_364 child : this.method_25396()) {
            if(child instanceof class_4068 drawable) {
                drawable.method_25394(context, mouseX, mouseY, delta);
            }
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {}
}
