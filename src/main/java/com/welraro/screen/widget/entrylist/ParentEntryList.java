/*
 * Shows a scrolling list of rows, where each row holds child widgets and list and rows share the
 * input focus. When a click lands on a row whose focusedElement was set while the superclass
 * handled that click, the list takes that element into childFocused, clears it from the row and
 * unfocuses the old one. While childFocused is set, the four overridden input methods below go
 * straight to it instead of the list. Each row draws an optional fading highlight, then an
 * optional title, then its children, and draws its own tooltip only when no child widget is
 * hovered.
 */
package com.welraro.screen.widget.entrylist;

import com.welraro.constant.ColorInteger;
import com.welraro.util.math.FadeCalculator;
import com.welraro.util.text.ColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4069;
import net.minecraft.class_4280;
import net.minecraft.class_7919;
import net.minecraft.class_9110;

import org.jspecify.annotations.Nullable;

/**
 * E is self-bounded, so list and rows agree on one concrete entry type and the cast in the click
 * handler holds.
 */
public class ParentEntryList<E extends ParentEntryList.ParentEntry<E>> extends class_4280<E> {
    /**
     * Set by a click on a row's focused child and cleared by any click that lands elsewhere.
     */
    protected @Nullable class_364 childFocused;

    public ParentEntryList(class_310 client, int width, int height, int x, int y, int itemHeight) {
        // The superclass constructor receives only y, so the x position is applied afterwards
        // through method_48229.
        super(client, width, height, y, itemHeight);
        this.method_48229(x, y);
    }

    /**
     * Returning true makes a click on a row that has no focused child play the button sound;
     * subclasses can return false to stay silent.
     */
    protected boolean method_73379() {
        return true;
    }

    protected int method_65507() {
        // Six in from the list's right edge: with x 10 and width 200 this gives 204.
        return this.method_46426() + this.method_25368() - 6;
    }

    public int method_25322() {
        // Ten less than the width field, e.g. 200 gives 190.
        return this.field_22758 - 10;
    }

    public int method_25342() {
        return this.method_46426() + 2;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // The superclass runs first so that the row can set its focusedElement, which is read just
        // below.
        boolean clicked = super.method_25402(click, doubled);
        class_364 prevChildFoc = this.childFocused;
        @SuppressWarnings("unchecked")
        E entry = (E) this.method_25308(click.comp_4798(), click.comp_4799());
        if (entry != null) {
            class_364 focused = entry.focusedElement;
            if (focused != null) {
                // The earlier child is unfocused only when it differs, so clicking the same child
                // again keeps its focus.
                if (prevChildFoc != null && focused != prevChildFoc) prevChildFoc.method_25365(false);
                // Clearing the row's field hands the element over to the list; the row sees it
                // again only if a later click sets it anew.
                entry.focusedElement = null;
                this.childFocused = focused;
                // Reports the click as handled whatever the superclass returned.
                return true;
            }
            if (this.method_73379()) entry.playButtonSound();
        }
        // Reached for clicks outside any row or on a row without a focused child; input then
        // returns to the list.
        if (prevChildFoc != null) {
            prevChildFoc.method_25365(false);
            this.childFocused = null;
        }
        return clicked;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        class_364 child = this.childFocused;
        // The child's result is returned as it is, and the list's own handling is skipped even
        // when the child returns false.
        if (child != null) return child.method_25406(click);
        return super.method_25406(click);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        class_364 child = this.childFocused;
        if (child != null) return child.method_25400(input);
        return super.method_25400(input);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        class_364 child = this.childFocused;
        if (child != null) return child.method_25404(input);
        return super.method_25404(input);
    }

    @Override
    public boolean method_16803(class_11908 input) {
        class_364 child = this.childFocused;
        if (child != null) return child.method_16803(input);
        return super.method_16803(input);
    }

    /**
     * Reports the superclass's focused element, not childFocused.
     */
    public @Nullable class_364 method_25399() {
        return super.method_25336();
    }

    public static class ParentEntry<E extends class_4280.class_4281<E>> extends class_4280.class_4281<E> implements class_4069 {
        /**
         * When null, renderTitle draws nothing.
         */
        private final EntryBuilder.@Nullable EntryTitle title;
        private final class_9110 tooltip = new class_9110();
        /**
         * Owned by the row; the getters below build their results from this list.
         */
        protected final List<EntryChild> children = new ArrayList<>();
        protected @Nullable class_364 focusedElement;
        /**
         * Fed the hovered flag and deltaTicks each frame; its percent sets the highlight's alpha.
         */
        protected FadeCalculator hoverHighlight = new FadeCalculator(5f);
        protected boolean dragging = false;

        protected ParentEntry() {
            this(List.of(), null);
        }

        protected ParentEntry(List<EntryChild> children) {
            this(children, null);
        }

        protected ParentEntry(List<EntryChild> children, EntryBuilder.@Nullable EntryTitle title) {
            // Copies the given list, so later changes to the caller's list do not reach the row;
            // the no-argument constructor passes an empty list.
            this.children.addAll(children);
            this.title = title;
        }

        protected ParentEntry(EntryBuilder builder) {
            this(builder.buildWidgets(), builder.getTitle());
        }

        public void setTooltip(@Nullable class_7919 tooltip) {
            this.tooltip.method_56138(tooltip);
        }

        public class_2561 method_37006() {
            return class_2561.method_43473();
        }

        @Override
        public boolean method_25402(class_11909 click, boolean doubled) {
            // When no child takes the click, onClick runs and true is returned; when a child takes
            // it, false is returned.
            boolean mouseClicked = class_4069.super.method_25402(click, doubled);
            if (!mouseClicked) {
                this.onClick(click);
                return true;
            }
            return false;
        }

        protected void onClick(class_11909 click) {
        }

        protected void playButtonSound() {
            class_339.method_62888(class_310.method_1551().method_1483());
        }

        @Override
        public boolean method_25400(class_11905 input) {
            return class_4069.super.method_25400(input);
        }

        @Override
        public boolean method_25404(class_11908 input) {
            return class_4069.super.method_25404(input);
        }

        @Override
        public boolean method_16803(class_11908 input) {
            return class_4069.super.method_16803(input);
        }

        public boolean method_25397() {
            return this.dragging;
        }

        public void method_25398(boolean dragging) {
            this.dragging = dragging;
        }

        public @Nullable class_364 method_25399() {
            return this.focusedElement;
        }

        public void method_25395(@Nullable class_364 guiEventListener) {
            // The old element loses focus before the new one gains it; passing null only clears
            // the focus.
            if (this.focusedElement != null) this.focusedElement.method_25365(false);
            if (guiEventListener != null) guiEventListener.method_25365(true);
            this.focusedElement = guiEventListener;
        }

        public void method_25343(class_332 guiGraphics, int mouseX, int mouseY, boolean hovered, float deltaTicks) {
            if (this.highlightOnHover()) {
                float pc = this.hoverHighlight.getPercent(hovered, deltaTicks);
                this.renderHighlight(guiGraphics, pc);
            }
            this.renderTitle(guiGraphics, mouseX, mouseY, hovered, deltaTicks);
            // renderChildren reports whether any child is hovered, and the row's tooltip is
            // skipped in that case.
            if (!this.renderChildren(guiGraphics, mouseX, mouseY, hovered, deltaTicks)) renderTooltip(guiGraphics, mouseX, mouseY, hovered);
        }

        protected boolean highlightOnHover() {
            return false;
        }

        protected void renderHighlight(class_332 guiGraphics, float pc) {
            // Alpha is 40 times the fade percent, truncated: 0.5 gives 20, 1 gives 40.
            guiGraphics.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.method_25368(), this.method_46427() + this.method_25364(), ColorUtils.addAlpha(ColorInteger.WHITE, (int)(40 * pc)));
        }

        protected void renderTitle(class_332 guiGraphics, int mouseX, int mouseY, boolean hovered, float deltaTicks) {
            if (this.title != null) this.title.render(guiGraphics, this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364(), mouseX, mouseY, hovered, deltaTicks, false);
        }

        protected boolean renderChildren(class_332 guiGraphics, int mouseX, int mouseY, boolean hovered, float deltaTicks) {
            boolean hoveringChild = false;
            for (EntryChild child : this.children) {
                // Gives each child the row's current bounds before drawing, so children follow the
                // row wherever it is placed this frame.
                child.preRender(this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364());
                class_339 widget = child.getWidget();
                widget.method_25394(guiGraphics, mouseX, mouseY, deltaTicks);
                // The loop does not stop on a hovered child, so every child is still drawn.
                if (widget.method_49606()) {
                    hoveringChild = true;
                }
            }
            
            return hoveringChild;
        }

        protected void renderTooltip(class_332 guiGraphics, int mouseX, int mouseY, boolean hovered) {
            this.tooltip.method_56142(guiGraphics, mouseX, mouseY, hovered, this.method_25370(), this.method_48202());
        }

        public List<? extends class_364> method_25396() {
            // Builds a new list on each call, in the same order as children.
            return this.children.stream().map(EntryChild::getWidget).toList();
        }

        public void method_48206(Consumer<class_339> widgetAcceptor) {
            for (class_364 child : this.method_25396()) {
                // Passes on only elements that are class_339 instances.
                if (child instanceof class_339 widget) widgetAcceptor.accept(widget);
            }
        }
    }
}
