/*
 * Draws a swatch that the mouse cannot act on, showing an ARGB color. It paints a gray and white
 * checkerboard first, then fills the color over it so any transparency lets the squares show
 * through, and finally draws a black border. The color is set in the constructor, can be replaced
 * with setColor and is read back with getColor.
 */
package com.welraro.screen.config.color;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public class ColorPreviewWidget extends class_339 {

    private int color; // this is an ARGB

    public ColorPreviewWidget(int x, int y, int width, int height, int color) {
        super(x, y, width, height, net.minecraft.class_2561.method_43470(""));
        this.color = color;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // First, we draw a checkerboard like in paint
        drawTransparencyBackground(context);

        // Then, draw the selected color transparent
        context.method_25294(
                this.method_46426(),
                this.method_46427(),
                this.method_46426() + this.method_25368(),
                this.method_46427() + this.method_25364(),
                color
        );

        // finally draw a border
        context.method_73198(
               this.method_46426(),
                this.method_46427(),
                this.method_25368(),
                this.method_25364(),
                0xFF000000);
    }

    /**
     * Returning false tells the caller that the mouse press was not handled.
     */
    @Override
    public boolean method_25402(class_11909 mouseButtonEvent, boolean doubleClick) {
        // Not interactive
        return false;
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }

    private void drawTransparencyBackground(class_332 context) {
        int size = 4; // size of checkerboard squares
        // The loops step 4 px at a time, so a 20 px square is covered by a 5×5 grid of squares.
        for (int i = 0; i < method_25368(); i += size) {
            for (int j = 0; j < method_25364(); j += size) {
                // Squares alternate by the sum of their grid indices: i=4, j=0 gives 1 (white),
                // and i=4, j=4 gives 2 (gray).
                boolean even = ((i / size + j / size) % 2 == 0);
                int bg = even ? 0xFFCCCCCC : 0xFFFFFFFF; // gray and white
                context.method_25294(method_46426() + i, method_46427() + j,
                        method_46426() + i + size, method_46427() + j + size,
                        bg);
            }
        }
    }

    // Getters / setters

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return this.color;
    }

}
