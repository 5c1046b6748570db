// Stand-in for Minecraft's ObjectSelectionList (intermediary class_4280), with AbstractSelectionList's behaviour folded
// in: a vertical scrolling list of entries (rows of the given heights, stacked from the top). A click goes to the entry
// under the mouse; an entry that takes the click gets the focus and, when entries are selectable, becomes selected.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_9017 {
    private static final int TOP_PADDING = 2;

    protected final class_310 field_22740; // minecraft
    protected final int field_62109; // default entry height
    private final List<E> entries = new ArrayList<>();
    private E selected;

    public class_4280(class_310 minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.field_22740 = minecraft;
        this.field_62109 = itemHeight;
    }

    @Override
    public List<E> method_25396() {
        return entries;
    }

    /** addEntry */
    public int method_25321(E entry) {
        return method_73370(entry, field_62109);
    }

    /** addEntry with its own height */
    public int method_73370(E entry, int height) {
        entry.list = this;
        entry.height = height;
        entries.add(entry);
        layoutEntries();
        return entries.size() - 1;
    }

    /** clearEntries */
    public void method_25339() {
        entries.clear();
        selected = null;
        super.method_25395(null);
        method_44382(method_44387());
    }

    /** setSelected */
    public void method_25313(E entry) {
        this.selected = entry;
    }

    /** getSelected */
    public E method_25334() {
        return selected;
    }

    /** getFocused, as an entry */
    @SuppressWarnings("unchecked")
    public E method_25336() {
        class_364 focused = super.method_25399();
        return entries.contains(focused) ? (E) focused : null;
    }

    /** Entries can be picked (selected) by clicking them. */
    protected boolean method_73379() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void method_25395(class_364 child) {
        super.method_25395(child);
        if (child != null && entries.contains(child) && method_73379()) method_25313((E) child);
    }

    /** getRowWidth */
    public int method_25322() {
        return 220;
    }

    /** getRowLeft */
    public int method_25342() {
        return method_46426() + method_25368() / 2 - method_25322() / 2 + 2;
    }

    /** getEntryAtPosition */
    public E method_25308(double mouseX, double mouseY) {
        layoutEntries();
        if (mouseY < method_46427() || mouseY >= method_46427() + method_25364()) return null;
        for (E entry : entries) {
            if (entry.method_25405(mouseX, mouseY)) return entry;
        }
        return null;
    }

    @Override
    protected int method_44395() {
        int total = TOP_PADDING * 2;
        for (E entry : entries) total += entry.height;
        return total;
    }

    @Override
    protected double method_44393() {
        return field_62109 / 2.0;
    }

    @Override
    public void method_44382(double amount) {
        super.method_44382(amount);
        layoutEntries();
    }

    private void layoutEntries() {
        int top = method_46427() + TOP_PADDING - (int) method_44387();
        for (E entry : entries) {
            entry.x = method_25342();
            entry.y = top;
            entry.width = method_25322();
            top += entry.height;
        }
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (!method_25405(event.comp_4798(), event.comp_4799())) return false;
        E entry = method_25308(event.comp_4798(), event.comp_4799());
        if (entry != null && entry.method_25402(event, doubleClick)) {
            E previous = method_25336();
            if (previous != entry && previous instanceof class_4069 container) container.method_25395(null);
            method_25395(entry);
            method_25398(true);
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        layoutEntries();
        method_57715(graphics);
        graphics.method_44379(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364());
        for (E entry : entries) {
            if (entry.y + entry.height <= method_46427() || entry.y >= method_46427() + method_25364()) continue;
            if (entry == selected) {
                graphics.method_73198(entry.x, entry.y, entry.width, entry.height, 0xFFFFFFFF);
            }
            boolean hovered = method_49606() && entry.method_25405(mouseX, mouseY);
            entry.method_25343(graphics, mouseX, mouseY, hovered, delta);
        }
        graphics.method_44380();
        method_57713(graphics);
    }

    /** renderListBackground */
    protected void method_57715(class_332 graphics) {
        graphics.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), 0x80000000);
    }

    /** renderListSeparators */
    protected void method_57713(class_332 graphics) {
    }

    @Override
    protected void method_47399(class_6382 output) {
        if (selected != null) output.method_37034(class_6381.field_33788, selected.method_37006());
    }

    /** ObjectSelectionList.Entry: one row; the list places it (x, y, width) and gives its height. */
    public abstract static class class_4281<E extends class_4281<E>> implements class_364 {
        class_4280<E> list;
        int x;
        int y;
        int width;
        int height;

        public int method_46426() {
            return x;
        }

        public int method_46427() {
            return y;
        }

        public int method_25368() {
            return width;
        }

        public int method_25364() {
            return height;
        }

        /** renderContent(graphics, mouseX, mouseY, hovered, delta) */
        public abstract void method_25343(class_332 graphics, int mouseX, int mouseY, boolean hovered, float delta);

        /** getNarration */
        public abstract class_2561 method_37006();

        @Override
        public boolean method_25405(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }

        @Override
        public void method_25365(boolean focused) {
        }

        @Override
        public boolean method_25370() {
            return list != null && list.method_25336() == this;
        }

        @Override
        public class_8030 method_48202() {
            return new class_8030(x, y, width, height);
        }
    }
}
