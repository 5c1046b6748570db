// Stand-in for Minecraft's PlayerFaceRenderer (intermediary class_7532): draws a skin's face (recorded on GuiGraphics).
package net.minecraft;

public final class class_7532 {
    private class_7532() {
    }

    /** draw(graphics, skin, x, y, size) */
    public static void method_52722(class_332 graphics, class_8685 skin, int x, int y, int size) {
        graphics.addShape("face " + skin.comp_1626().comp_3627(), x, y, size, size, -1);
    }
}
