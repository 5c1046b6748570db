/*
 * Wraps one widget with focus flags and per-axis offset settings that decide where the widget sits
 * inside the bounds of its entry. The setters store values and return this so calls can be
 * chained, and preRender applies them by computing a start on each axis and passing both to the
 * widget's method_48229. Unset percentage offsets stay null, which getStart reads as not chosen.
 */
package com.welraro.screen.widget.entrylist;

import net.minecraft.class_339;

public class EntryChild {
    private final class_339 widget;
    private boolean focusableOnClick = false;
    private boolean focusOnHover = false;
    private int xStartOffset = 0;
    private Float xStartOffsetPc;
    private int yStartOffset = 0;
    private Float yStartOffsetPc;
    private int xEndOffset = 0;
    private Float xEndOffsetPc;
    private int yEndOffset = 0;
    private Float yEndOffsetPc;

    public EntryChild(class_339 widget) {
        this.widget = widget;
    }

    @Deprecated
    public void focus(boolean focus) {
        // Only passes the value on when setFocusableOnClick(true) was set; otherwise the call does
        // nothing.
        if (this.focusableOnClick) {
            this.widget.method_25365(focus);
        }
    }

    @Deprecated
    protected void hover() {
        if (this.focusOnHover) {
            // When focusOnHover is set, feeds the widget's method_49606 result into method_25365
            // on each preRender.
            this.widget.method_25365(this.widget.method_49606());
        }
    }

    /**
     * Runs hover first, then places the widget using the given entry bounds; it uses method_25368
     * as the widget size for x and method_25364 for y.
     */
    public void preRender(int x, int y, int width, int height) {
        hover();
        int startX = getStart(this.widget.method_25368(), x, width, this.xStartOffset, this.xEndOffset, this.xStartOffsetPc, this.xEndOffsetPc);
        int startY = getStart(this.widget.method_25364(), y, height, this.yStartOffset, this.yEndOffset, this.yStartOffsetPc, this.yEndOffsetPc);
        this.widget.method_48229(startX, startY);
    }

    private static int getStart(int widgetSize, int start, int length, int startOffset, int endOffset, Float startOffsetPc, Float endOffsetPc) {
        // Checks go in a fixed order, so only one setting is used per axis: nothing set centres
        // the widget, e.g. start 10, length 100, widget 20 gives 10 + 40 = 50.
        if (startOffsetPc == null && endOffsetPc == null && startOffset == 0 && endOffset == 0) return start + (length - widgetSize) / 2;
        // A start percentage wins and adds the pixel startOffset, while the end settings are
        // ignored; 0.1 with offset 3 gives 10 + 10 + 3 = 23.
        if (startOffsetPc != null) return start + (int)(length * startOffsetPc) + startOffset;
        // An end percentage measures back from the far edge and subtracts endOffset, e.g. 0.1
        // gives 10 + 100 - 20 - 10 = 80.
        if (endOffsetPc != null) return start + length - widgetSize - (int)(length * endOffsetPc) - endOffset;
        if (startOffset != 0) return start + startOffset;
        // Only endOffset is left here, so 5 aligns the widget 5 from the far edge: 10 + 100 - 20 -
        // 5 = 85.
        return start + length - widgetSize - endOffset;
    }

    public EntryChild setFocusableOnClick(boolean focusableOnClick) {
        this.focusableOnClick = focusableOnClick;
        return this;
    }

    public EntryChild setFocusOnHover(boolean focusOnHover) {
        this.focusOnHover = focusOnHover;
        return this;
    }

    public EntryChild setXStartOffset(int xStartOffset) {
        this.xStartOffset = xStartOffset;
        return this;
    }

    public EntryChild setXStartOffsetPc(Float xStartOffsetPc) {
        this.xStartOffsetPc = xStartOffsetPc;
        return this;
    }

    public EntryChild setYStartOffset(int yStartOffset) {
        this.yStartOffset = yStartOffset;
        return this;
    }

    public EntryChild setYStartOffsetPc(Float yStartOffsetPc) {
        this.yStartOffsetPc = yStartOffsetPc;
        return this;
    }

    public EntryChild setXEndOffset(int xEndOffset) {
        this.xEndOffset = xEndOffset;
        return this;
    }

    public EntryChild setXEndOffsetPc(Float xEndOffsetPc) {
        this.xEndOffsetPc = xEndOffsetPc;
        return this;
    }

    public EntryChild setYEndOffset(int yEndOffset) {
        this.yEndOffset = yEndOffset;
        return this;
    }

    public EntryChild setYEndOffsetPc(Float yEndOffsetPc) {
        this.yEndOffsetPc = yEndOffsetPc;
        return this;
    }

    public class_339 getWidget() {
        return widget;
    }
}
