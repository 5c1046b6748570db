// Stand-in for Minecraft's GuiEventListener (intermediary class_364): receives mouse, key and character input; focusable.
package net.minecraft;

public interface class_364 {
    /** mouseClicked(event, doubleClick) */
    default boolean method_25402(class_11909 event, boolean doubleClick) {
        return false;
    }

    /** mouseReleased */
    default boolean method_25406(class_11909 event) {
        return false;
    }

    /** mouseDragged */
    default boolean method_25403(class_11909 event, double dragX, double dragY) {
        return false;
    }

    /** mouseScrolled */
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** keyPressed */
    default boolean method_25404(class_11908 event) {
        return false;
    }

    /** keyReleased */
    default boolean method_16803(class_11908 event) {
        return false;
    }

    /** charTyped */
    default boolean method_25400(class_11905 event) {
        return false;
    }

    /** isMouseOver */
    default boolean method_25405(double mouseX, double mouseY) {
        return false;
    }

    /** setFocused */
    void method_25365(boolean focused);

    /** isFocused */
    boolean method_25370();

    /** getRectangle */
    default class_8030 method_48202() {
        return new class_8030(0, 0, 0, 0);
    }
}
