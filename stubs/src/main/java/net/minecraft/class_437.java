// Stand-in for Minecraft's Screen (intermediary class_437): a titled full-window GUI. init(width, height) sizes it and
// runs the subclass's init(), which adds widgets; render draws the renderables; clicks go to the child under the mouse
// (and focus it), keys and typed characters to the focused child; Escape closes it (onClose).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 implements class_4069, class_4068 {
    public static final class_2960 field_49896 = class_2960.method_60656("textures/gui/footer_separator.png"); // FOOTER_SEPARATOR
    public static final class_2960 field_49898 = class_2960.method_60656("textures/gui/inworld_footer_separator.png"); // INWORLD_FOOTER_SEPARATOR

    protected final class_2561 field_22785; // title
    public int field_22789; // width
    public int field_22790; // height
    protected class_310 field_22787; // minecraft
    protected class_327 field_22793; // font

    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> renderables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
        // Set here already: some screens use the game and its font in their constructors.
        this.field_22787 = class_310.method_1551();
        this.field_22793 = field_22787 == null ? null : field_22787.field_1772;
    }

    /** getTitle */
    public class_2561 method_25440() {
        return field_22785;
    }

    /** getFont */
    public class_327 method_64506() {
        return field_22793;
    }

    /** init(width, height): sizes the screen, drops old widgets and runs init(). The game calls it when showing the screen. */
    public void method_25423(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        if (field_22787 == null) field_22787 = class_310.method_1551();
        if (field_22793 == null && field_22787 != null) field_22793 = field_22787.field_1772;
        method_37067();
        method_25395(null);
        method_25426();
    }

    /** init(): subclasses add their widgets here. */
    protected void method_25426() {
    }

    /** rebuildWidgets */
    protected void method_41843() {
        method_37067();
        method_25395(null);
        method_25426();
    }

    /** addRenderableWidget: drawn and receives input; returns its argument (public: features add widgets to open screens). */
    public <T extends class_364 & class_4068> T method_37063(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** addRenderableOnly: drawn, no input. */
    protected <T extends class_4068> T method_37060(T renderable) {
        renderables.add(renderable);
        return renderable;
    }

    /** addWidget: receives input, not drawn by the screen. */
    protected <T extends class_364> T method_25429(T listener) {
        children.add(listener);
        return listener;
    }

    /** removeWidget */
    protected void method_37066(class_364 listener) {
        if (listener instanceof class_4068 renderable) renderables.remove(renderable);
        children.remove(listener);
        if (focused == listener) method_25395(null);
    }

    /** clearWidgets */
    protected void method_37067() {
        renderables.clear();
        children.clear();
    }

    @Override
    public List<? extends class_364> method_25396() {
        return children;
    }

    /** Host-facing: what the screen draws (widgets and draw-only parts), in drawing order. */
    public List<class_4068> renderables() {
        return renderables;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (class_4068 renderable : List.copyOf(renderables)) {
            renderable.method_25394(graphics, mouseX, mouseY, delta);
        }
    }

    /** renderBackground: blur plus menu background. */
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
        method_57734(graphics);
        method_57735(graphics);
    }

    /** renderBlurredBackground: nothing to blur here. */
    protected void method_57734(class_332 graphics) {
    }

    /** renderMenuBackground */
    protected void method_57735(class_332 graphics) {
        graphics.method_25294(0, 0, field_22789, field_22790, 0x80101010);
    }

    /** shouldCloseOnEsc */
    public boolean method_25422() {
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (event.comp_4795() == 256 && method_25422()) { // Escape
            method_25419();
            return true;
        }
        return class_4069.super.method_25404(event);
    }

    /** onClose: back to the game. */
    public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(null);
    }

    /** removed: the screen is no longer shown. */
    public void method_25432() {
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
}
