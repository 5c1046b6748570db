/*
 * Scrollable container whose children are placed by offsets from its top-left corner. Their
 * absolute positions are recomputed from those offsets and the scroll amount on every scroll
 * change and before every draw. The content height is the lowest child bottom, and it decides
 * whether a scrollbar shows and how long its thumb is. Drawing runs between method_44379 and
 * method_44380, skips children outside the view, then adds the outline and scrollbar. The inner
 * Builder stacks rows top to bottom with a running relY.
 */
package com.welraro.screen.widget;

import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;

public abstract class RelativeContainerWidget extends AbstractContainerWidget implements AutoCloseable {

    private static final int SCROLLBAR_WIDTH = 6;
    private static final int MIN_SCROLLBAR_HEIGHT = 32;
    private static final class_2960 SCROLLER_SPRITE = class_2960.method_60656("widget/scroller");
    private static final class_2960 SCROLLER_BACKGROUND_SPRITE = class_2960.method_60656("widget/scroller_background");

    /**
     * Insertion order here is the order children are drawn and closed. Re-adding a widget keeps
     * its first slot but replaces its offset.
     */
    private final Map<class_339, RelativePosition> relativeChildren = new LinkedHashMap<>();
    private final double scrollRate;

    protected RelativeContainerWidget(class_437 parent, class_310 client, int x, int y, int width, int height, class_2561 message) {
        this(parent, client, x, y, width, height, message, 12.0);
    }

    protected RelativeContainerWidget(class_437 parent, class_310 client, int x, int y, int width, int height, class_2561 message, double scrollRate) {
        super(parent, client, x, y, width, height, message);
        this.scrollRate = scrollRate;
    }

    @Override
    public void close() throws Exception {
        // An exception from one child is swallowed so the remaining children still get closed.
        for(class_364 child : method_25396()) {
            if(child instanceof AutoCloseable ac) {
                try {
                    ac.close();
                } catch (Exception ignored) {}
            }
        }
    }

    @Override
    public void method_44382(double scrollAmount) {
        // Children are re-placed right away so they match the new scroll amount before the next
        // draw.
        super.method_44382(scrollAmount);
        syncRelativeChildPositions();
    }

    public <T extends class_339> T addRelativeChild(T widget, int relativeX, int relativeY) {
        this.relativeChildren.put(widget, new RelativePosition(relativeX, relativeY));
        syncRelativeChildPosition(widget);
        return widget;
    }

    public void removeRelativeChild(class_339 widget) {
        this.relativeChildren.remove(widget);
    }

    public void clearRelativeChildren() {
        this.relativeChildren.clear();
    }

    @Override
    public List<? extends class_364> method_25396() {
        // A fresh immutable copy, so loops over it are unaffected by children added or removed
        // meanwhile.
        return List.copyOf(this.relativeChildren.keySet());
    }

    public void setRelativePosition(class_339 widget, int relativeX, int relativeY) {
        if(!relativeChildren.containsKey(widget)) {
            return;
        }
        relativeChildren.put(widget, new RelativePosition(relativeX, relativeY));
        syncRelativeChildPosition(widget);
    }

    public int getRelativeX(class_339 widget) {
        RelativePosition pos = relativeChildren.get(widget);
        // For a widget that is not a relative child, the offset is derived from its absolute
        // position. Y adds the scroll amount back to undo the scroll shift.
        if(pos == null) return widget.method_46426() - method_46426();
        return pos.x;
    }

    public int getRelativeY(class_339 widget) {
        RelativePosition pos = relativeChildren.get(widget);
        if(pos == null) return widget.method_46427() - method_46427() + (int)method_44387();
        return pos.y;
    }

    @Override
    protected int method_44395() {
        // Starting at the container's own height means the content is never shorter than the view.
        // Example: height 100 and a child at offset 90 with height 30 give 120, which is a scroll
        // range of 20.
        int maxRelativeBottom = method_25364();
        for (Map.Entry<class_339, RelativePosition> entry : this.relativeChildren.entrySet()) {
            RelativePosition pos = entry.getValue();
            int bottom = pos.y + entry.getKey().method_25364();
            if (bottom > maxRelativeBottom) {
                maxRelativeBottom = bottom;
            }
        }
        return maxRelativeBottom;
    }

    @Override
    protected double method_44393() {
        return this.scrollRate;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        syncRelativeChildPositions();
        context.method_44379(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364());
        renderBackground(context, mouseX, mouseY, delta);
        // The finally block makes sure the method_44380 call that pairs with method_44379 runs
        // even if a child's draw throws. The scrollbar is drawn after that call.
        try {
            for (class_364 child : method_25396()) {
                // Skip relative children scrolled out of the visible area
                if (child instanceof class_339 widget) {
                    if (this.relativeChildren.containsKey(widget) && !isInVisibleY(widget)) {
                        continue;
                    }
                }
                if(child instanceof class_4068 renderable) {
                    renderable.method_25394(context, mouseX, mouseY, delta);
                }
            }
        } finally {
            renderOutLine(context, mouseX, mouseY, delta);
            context.method_44380();
        }
        renderScrollbar(context);
    }

    protected void renderOutLine(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_73198(method_46426(), method_46427(), method_25368(), method_25364(), 0x80BBBBBB);
    }

    protected void renderBackground(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), 0x40000000);
    }

    protected void syncRelativeChildPositions() {
        for (class_339 child : this.relativeChildren.keySet()) {
            syncRelativeChildPosition(child);
        }
    }

    private void syncRelativeChildPosition(class_339 child) {
        RelativePosition pos = this.relativeChildren.get(child);
        if (pos == null) {
            return;
        }
        // Scrolling moves children up: container y 50, offset 20 and scroll amount 15 place the
        // child at 55.
        child.method_48229(
                method_46426() + pos.x,
                method_46427() + pos.y - (int) method_44387()
        );
    }

    private boolean isInVisibleY(class_339 child) {
        int top = method_46427();
        int bottom = method_46427() + method_25364();
        int childTop = child.method_46427();
        int childBottom = child.method_46427() + child.method_25364();
        // Partial overlap counts as visible, but touching an edge does not. For a view of 50..150,
        // a child at 140..160 is drawn and one at 150..170 is skipped.
        return childBottom > top && childTop < bottom;
    }

    protected int method_65507() {
        // The scrollbar occupies the rightmost 6 pixels inside the container, not beside it.
        return method_46426() + method_25368() - SCROLLBAR_WIDTH;
    }

    private int maxScroll() {
        return Math.max(0, method_44395() - method_25364());
    }

    protected boolean method_44392() {
        return maxScroll() > 0;
    }

    protected void renderScrollbar(class_332 context) {
        if (!method_44392()) {
            return;
        }
        int x1 = method_65507();
        int x2 = x1 + SCROLLBAR_WIDTH;
        int top = method_46427();
        int height = method_25364();
        int bottom = top + height;
        context.method_52706(
                class_10799.field_56883,
                SCROLLER_BACKGROUND_SPRITE,
                x1, top, SCROLLBAR_WIDTH, height
        );
        int contentHeight = method_44395();
        // The early return leaves only content taller than the view, so the divisions here are by
        // non-zero values. Example: height 100 and content 400 give 25, which is raised to the 32
        // minimum, leaving a travel of 68.
        int thumbHeight = Math.max(MIN_SCROLLBAR_HEIGHT, height * height / contentHeight);
        thumbHeight = Math.min(height, thumbHeight);
        int maxScroll = maxScroll();
        int thumbTravel = Math.max(1, height - thumbHeight);
        // Scroll 0..maxScroll maps onto 0..travel: maxScroll 300, scroll 150 and travel 68 give
        // top + 34.
        int thumbY = top + (int) (method_44387() * thumbTravel / maxScroll);
        int thumbBottom = thumbY + thumbHeight;
        context.method_52706(
                class_10799.field_56883,
                SCROLLER_SPRITE,
                x1, thumbY, SCROLLBAR_WIDTH, thumbBottom - thumbY
        );
    }

    /**
     * Each call returns a new Builder whose cursor starts at 2, so separate builders do not see
     * each other's rows.
     */
    public Builder builder() {
        return new Builder();
    }

    /**
     * Layout cursor over the enclosing container. Each add places widgets at the current relY and
     * then advances it by the row height, so calls must be made in top-to-bottom order.
     */
    public class Builder {

        private int relY = 2;

        public RelativeContainerWidget getParent() {
            return RelativeContainerWidget.this;
        }

        public void space(int space) {
            this.relY += space;
        }

        public void space() {
            space(4);
        }

        public void addWidget(class_339 widget, int relX) {
            RelativeContainerWidget.this.addRelativeChild(widget, relX, relY);
            // The cursor advances only by the widget's height; any gap must come from space().
            space(widget.method_25364());
        }

        public void addWidgets(List<? extends class_339> widgets, int xSpace, int minPadding, int ySpace) {
            if(widgets.isEmpty()) return;
            int relX = minPadding;
            int maxHeight = 0;
            for(class_339 w : widgets) {
                int wid = w.method_25368();
                // Example: width 100, minPadding 4, xSpace 4 and 40-wide widgets. The first goes
                // at 4 and the second at 48, since 48 + 40 + 4 = 92 fits. The third, at 92, would
                // need 136, so it wraps to a new row.
                if(relX + wid + minPadding > RelativeContainerWidget.this.method_25368()) {
                    space(maxHeight + ySpace);
                    relX = minPadding;
                    maxHeight = 0;
                }
                RelativeContainerWidget.this.addRelativeChild(w, relX, relY);
                relX += wid + xSpace;
                maxHeight = Math.max(maxHeight, w.method_25364());
            }
            space(maxHeight);
        }

        public void addCenteredWidgets(List<? extends class_339> widgets, int space) {
            if(widgets.isEmpty()) return;
            // Only the gaps between widgets are counted: three 20-wide widgets with space 5 total
            // 70, so in a 100-wide container the row starts at 15.
            int totalWidth = widgets.stream().mapToInt(class_339::method_25368).sum() + space * (widgets.size() - 1);
            int relX = (RelativeContainerWidget.this.method_25368() - totalWidth) / 2;
            int maxHeight = 0;
            for(class_339 w : widgets) {
                RelativeContainerWidget.this.addRelativeChild(w, relX, relY);
                relX += w.method_25368() + space;
                maxHeight = Math.max(maxHeight, w.method_25364());
            }
            space(maxHeight);
        }

        public void formatWidgets(List<? extends class_339> widgets, int xSpace, int minPadding, int ySpace) {
            if (widgets.isEmpty()) {
                return;
            }

            // Rows are filled greedily against the width minus padding on both sides, then each
            // row is centred. minPadding limits the row width but is not a left offset.
            int maxRowWidth = Math.max(1, RelativeContainerWidget.this.method_25368() - minPadding * 2);
            int rowWidth = 0;
            List<class_339> row = new ArrayList<>();

            for (class_339 widget : widgets) {
                // A row breaks only if it already holds a widget, so an oversized widget still
                // gets a row of its own.
                int nextWidth = row.isEmpty() ? widget.method_25368() : (rowWidth + xSpace + widget.method_25368());
                if (!row.isEmpty() && nextWidth > maxRowWidth) {
                    addCenteredWidgets(row, xSpace);
                    space(ySpace);
                    row = new ArrayList<>();
                    rowWidth = 0;
                }
                rowWidth = row.isEmpty() ? widget.method_25368() : (rowWidth + xSpace + widget.method_25368());
                row.add(widget);
            }

            if (!row.isEmpty()) {
                addCenteredWidgets(row, xSpace);
            }
        }

        public void addCenteredWidget(class_339 widget) {
            addWidget(widget, (RelativeContainerWidget.this.method_25368() - widget.method_25368()) / 2);
        }

        public void addText(class_2561 text, int padding) {
            // The text is as wide as the container minus padding on both sides, and starts padding
            // pixels from the left.
            addWidget(new WrappedTextWidget(0, 0, text, RelativeContainerWidget.this.method_25368() - padding * 2), padding);
        }

        public void addText(class_2561 text) {
            addText(text, 2);
        }

        public void addCenteredText(class_2561 text, int minPadding) {
            WrappedTextWidget w = McUtils.execute(() -> new WrappedTextWidget(0, 0, text, RelativeContainerWidget.this.method_25368() - minPadding * 2));
            w.setAlignment(WrappedTextWidget.Alignment.CENTER);
            addCenteredWidget(w);
        }

        public void addCenteredText(class_2561 text) {
            addCenteredText(text, 2);
        }

        public void addTitle(String title) {
            // The title is centred with the default padding of 2 and followed by a 4-pixel gap.
            addCenteredText(class_2561.method_43470(title).method_27694(s -> s.method_10982(true).method_30938(true)));
            space(4);
        }

        public Builder setRelY(int relY) {
            this.relY = relY; return this;
        }

        public int getRelY() {
            return relY;
        }
    }

    /**
     * Offset from the container's top-left corner, before scroll is subtracted.
     */
    private record RelativePosition(int x, int y) {}
}
