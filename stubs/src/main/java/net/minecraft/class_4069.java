// Stand-in for Minecraft's ContainerEventHandler (intermediary class_4069): a listener with children; input goes to the
// child under the mouse (clicks, which also focus it) or to the focused child (keys, characters).
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_4069 extends class_364 {
    /** children() */
    List<? extends class_364> method_25396();

    /** isDragging */
    boolean method_25397();

    /** setDragging */
    void method_25398(boolean dragging);

    /** getFocused */
    class_364 method_25399();

    /** setFocused(child) */
    void method_25395(class_364 child);

    /** getChildAt */
    default Optional<class_364> method_19355(double mouseX, double mouseY) {
        for (class_364 child : method_25396()) {
            if (child.method_25405(mouseX, mouseY)) return Optional.of(child);
        }
        return Optional.empty();
    }

    @Override
    default boolean method_25402(class_11909 event, boolean doubleClick) {
        // Each child checks its own bounds (widgets) or looks further down (containers).
        for (class_364 child : List.copyOf(method_25396())) {
            if (child.method_25402(event, doubleClick)) {
                method_25395(child);
                if (event.method_74245() == 0) method_25398(true);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean method_25406(class_11909 event) {
        if (event.method_74245() == 0 && method_25397()) {
            method_25398(false);
            class_364 focused = method_25399();
            if (focused != null) return focused.method_25406(event);
        }
        return false;
    }

    @Override
    default boolean method_25403(class_11909 event, double dragX, double dragY) {
        class_364 focused = method_25399();
        return focused != null && method_25397() && event.method_74245() == 0 && focused.method_25403(event, dragX, dragY);
    }

    @Override
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return method_19355(mouseX, mouseY).filter(c -> c.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)).isPresent();
    }

    @Override
    default boolean method_25404(class_11908 event) {
        class_364 focused = method_25399();
        return focused != null && focused.method_25404(event);
    }

    @Override
    default boolean method_16803(class_11908 event) {
        class_364 focused = method_25399();
        return focused != null && focused.method_16803(event);
    }

    @Override
    default boolean method_25400(class_11905 event) {
        class_364 focused = method_25399();
        return focused != null && focused.method_25400(event);
    }

    @Override
    default void method_25365(boolean focused) {
        if (!focused) method_25395(null);
    }

    @Override
    default boolean method_25370() {
        return method_25399() != null;
    }
}
