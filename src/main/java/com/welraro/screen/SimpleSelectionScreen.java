/*
 * Abstract two-pane screen where a searchable list on the left picks one value of T, and the area
 * to its right shows a prompt while nothing is selected. method_25426 builds the list, search bar
 * and clear button, calls onInit, then applies the current or remembered choice through select.
 * select records the choice in a static map keyed by the concrete class name and then calls
 * onSelect. The list is rebuilt from getSelectables() whenever the query text changes or
 * refreshSelectionList is called, and subclasses can veto entries through canSelect.
 */
package com.welraro.screen;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.widget.Describable;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.entrylist.EntryBuilder;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.screen.widget.entrylist.ParentEntryList;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

public abstract class SimpleSelectionScreen<T> extends BaseScreen {

    // <ClassName, type>
    private static final Map<String, Object> staticSelecteds = new HashMap<>();

    /**
     * Starts as the constructor argument or the value remembered for this screen class, and is
     * replaced on each select call, null included.
     */
    @Nullable // instantiated after init
    protected T selected;

    @Nullable
    private SelectionList selectionList;

    public SimpleSelectionScreen(HybridTextLine title) {
        this(title, null);
    }

    public SimpleSelectionScreen(HybridTextLine title, @Nullable T select) {
        this.selected = select == null ? getStaticSelected() : select;
        this.customTitle = title;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    protected T getStaticSelected() {
        // Reads the value select last stored under this concrete class name, so reopening the same
        // screen class restores the earlier choice; any Throwable yields null.
        try {
            return (T) staticSelecteds.get(this.getClass().getName());
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    protected final void method_25426() {
        addReturnButton();
        addVersionMarker();

        int startY = getSelectorListY();
        // Leaves 35 pixels below the list for the bottom bar; e.g. field_22790 240 and startY 25
        // give a height of 180.
        int height = this.field_22790 - startY - 35;
        this.selectionList = new SelectionList(
                field_22787,
                getSelectorListWidth(),
                height,
                getSelectorListX(),
                startY,
                25
        );
        // All three widgets are registered here one by one; the list only creates the search bar
        // and clear button.
        this.method_37063(selectionList);
        this.method_37063(selectionList.getSearchBar());
        this.method_37063(selectionList.getCancelButton());

        // onInit runs before the selection is applied, so anything it sets up is in place when
        // onSelect fires; a null selected falls back to the remembered value once more.
        onInit();

        select(selected == null ? getStaticSelected() : selected);
    }

    protected abstract void onInit();

    protected int getSelectorListX() {
        return 5;
    }

    protected int getSelectorListY() {
        return 25;
    }

    protected int getSelectorListWidth() {
        return 120;
    }

    protected int getSearchBarHeight() {
        return 20;
    }

    protected int getSearchBarSpacing() {
        return 4;
    }

    @Nullable
    protected class_2561 getSelectorListOverlay() {
        return null;
    }

    /**
     * Declaration order is the sort order repopulate uses, so closer matches come first and NONE
     * last.
     */
    protected enum SearchMatch {
        EQUALS,
        STARTS_WITH,
        CONTAINS,
        NONE
    }

    /**
     * Expects a lower-cased query, which repopulate supplies; e.g. query "sw" gives EQUALS for
     * "Sw", STARTS_WITH for "Sword" and CONTAINS for "Longsword".
     */
    protected SearchMatch searchMatch(Selectable selectable, String query) {
        String name = selectable.name.getString().toLowerCase(Locale.ROOT);
        if (name.equals(query)) {
            return SearchMatch.EQUALS;
        }
        if (name.startsWith(query)) {
            return SearchMatch.STARTS_WITH;
        }
        if (name.contains(query)) {
            return SearchMatch.CONTAINS;
        }
        return SearchMatch.NONE;
    }

    protected int displayStartX() {
        // Puts the display area 5 pixels right of the divider drawn at list width + 10; e.g. width
        // 120 gives x 135.
        return getSelectorListWidth() + 15;
    }

    protected int displayStartY() {
        return 25;
    }

    protected int displayWidth() {
        // Runs to 5 pixels short of the right edge; e.g. a screen 400 wide gives 400 - 135 - 5 =
        // 260.
        return this.field_22789 - displayStartX() - 5;
    }

    protected int displayHeight() {
        return this.field_22790 - displayStartY() - 35;
    }

    protected class_2561 getEmptySelectionPrompt() {
        return class_2561.method_43470("← Select a type");
    }

    protected boolean canSelect(@Nullable T type) {
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Backdrop and dividers are drawn before the super call, so everything the super call
        // draws lands on top of them.
        context.method_25294(0, 20, this.field_22789, this.field_22790 - 30, 0x90000000); // Translucent black
        int lineColor = 0xFFCCCCCC; // Light grey divider
        context.method_51738(0, this.field_22789, 20, lineColor); // Top line
        context.method_51742(getSelectorListWidth() + 10, 20, this.field_22790 - 30, lineColor); // Left line
        context.method_51738(0, this.field_22789, this.field_22790 - 30, lineColor); // Bottom line

        if (selected == null) {
            // The x and y are the averages of start and extent; e.g. displayStartX 135 and
            // displayWidth 260 give x 197.
            context.method_27534(
                    field_22787.field_1772,
                    getEmptySelectionPrompt(),
                    (displayStartX() + displayWidth()) / 2,
                    (displayStartY() + displayHeight()) / 2,
                    0xFFFFFFFF
            );
        }

        super.method_25394(context, mouseX, mouseY, delta);

        // Drawn after the super call so it sits over the list; with the defaults its y is 25 + 20
        // + 4 + 4 = 53, four pixels below where the list begins at 49.
        class_2561 overlay = getSelectorListOverlay();
        if (overlay != null) {
            context.method_27534(
                    field_22787.field_1772,
                    overlay,
                    getSelectorListX() + getSelectorListWidth() / 2,
                    getSelectorListY() + getSearchBarHeight() + getSearchBarSpacing() + 4,
                    0xFFFFFFFF
            );
        }
    }

    /**
     * Each change, clearing included, is stored for this screen class before onSelect runs, so a
     * reopened screen of the same class restores it.
     */
    private void select(@Nullable T type) {
        this.selected = type;
        staticSelecteds.put(this.getClass().getName(), type);
        onSelect(type);
    }

    protected void clearSelection() {
        select(null);
    }

    protected abstract void onSelect(@Nullable T type);

    protected abstract Collection<Selectable> getSelectables();

    /**
     * Rebuilds with the current query but keeps the scroll position; does nothing until
     * method_25426 has created the list.
     */
    protected void refreshSelectionList() {
        if (selectionList != null) {
            selectionList.refreshEntries();
        }
    }

    /**
     * Pairs a value with its label; repopulate matches the query against the label text and
     * compares type with equals against selected.
     */
    public class Selectable {
        final T type;
        final class_2561 name;
        public Selectable(T type, class_2561 name){
            this.type = type;
            this.name = name;
        }
    }

    /**
     * Scrollable list that owns the search bar and clear button; its own rows start below them.
     */
    private class SelectionList extends ParentEntryList<SelectionList.Entry> {

        private final class_342 searchBar;
        private final TextButtonWidget cancelButton;
        private String search = "";

        private SelectionList(class_310 client, int width, int height, int x, int y, int itemHeight) {
            // Moves the rows down by bar height plus spacing and shrinks them by the same amount;
            // e.g. y 25 and height 180 give rows from y 49, 156 tall.
            super(client, width, height - getSearchBarHeight() - getSearchBarSpacing(), x, y + getSearchBarHeight() + getSearchBarSpacing(), itemHeight);

            int cancelLength = 12;
            // The bar takes the width minus the 12-pixel button and a 4-pixel gap, so barX works
            // out to x; e.g. width 120 gives a 104-wide bar starting at x.
            int barWidth = width - cancelLength - 4;
            int barX = x + (width - barWidth - cancelLength - 4) / 2;
            searchBar = new class_342(
                    McUtils.getTextRenderer(), barX, y, barWidth, getSearchBarHeight(), class_2561.method_43473()
            );
            // The magnifier hint goes to method_1887 only while the text is empty, null otherwise;
            // entries are rebuilt, with scroll reset, only when the text actually differs from
            // search.
            searchBar.method_1863((text) -> {
                if (text.isEmpty()) {
                    searchBar.method_1887("🔍 Search...");
                } else searchBar.method_1887(null);
                if (!text.equals(search)) {
                    search = text;
                    repopulate(search);
                }
            });
            // Set once up front so the hint shows before anything is typed.
            searchBar.method_1887("🔍 Search...");

            cancelButton = new TextButtonWidget(
                    cancelLength,
                    cancelLength,
                    class_2561.method_30163("✖"),
                    ColorInteger.WHITE,
                    ColorInteger.RED,
                    w -> searchBar.method_1852("")
            );
            // Sits 4 pixels right of the bar and centred on its height; e.g. (20 - 12) / 2 puts it
            // 4 pixels below y.
            cancelButton.method_48229(
                    barX + barWidth + 4,
                    y + (getSearchBarHeight() - cancelLength) / 2
            );
            cancelButton.method_47400(class_7919.method_47407(class_2561.method_43470("Clear search bar").method_54663(ColorInteger.RED)));

            // Fills the list during construction, so getSelectables runs inside method_25426
            // before onInit; anything it reads must already exist by then.
            repopulate("");
        }

        private void refreshEntries() {
            repopulate(search, false);
        }

        private void repopulate(String query) {
            repopulate(query, true);
        }

        /**
         * An empty query keeps every selectable in getSelectables() order; otherwise non-matches
         * are dropped and the rest sorted EQUALS, STARTS_WITH, CONTAINS, with List.sort keeping
         * their original order within each group.
         */
        private void repopulate(String query, boolean resetScroll) {
            if (resetScroll) {
                method_44382(0);
            }

            this.method_25339();

            String lower = query.toLowerCase(Locale.ROOT);
            List<Selectable> matches = new ArrayList<>();
            for (Selectable selectable : getSelectables()) {
                SearchMatch match = searchMatch(selectable, lower);
                if (!lower.isEmpty() && match == SearchMatch.NONE) {
                    continue;
                }
                matches.add(selectable);
            }
            if (!lower.isEmpty()) {
                matches.sort(Comparator.comparing(candidate -> searchMatch(candidate, lower)));
            }

            SelectionList.Entry selectedEntry = null;
            for (Selectable selectable : matches) {
                SelectionList.Entry entry = new Entry(selectable.type, selectable.name);
                this.method_25321(entry);

                // Null types never match; if several entries equal selected, the last one added
                // wins.
                if (selectable.type != null && selectable.type.equals(selected)) {
                    selectedEntry = entry;
                }
            }
            if (selectedEntry != null) {
                // Calls the super method directly, so restoring the highlight skips canSelect and
                // does not run select or onSelect again.
                super.method_25313(selectedEntry); // refresh selected highlight
            }
        }

        @Override
        public void method_25313(@Nullable SelectionList.Entry entry) {
            // A vetoed entry leaves both the highlight and selected unchanged, while null always
            // clears both and calls onSelect(null).
            if (entry != null && !canSelect(entry.type)) {
                return;
            }
            super.method_25313(entry);
            select((entry == null ? null : entry.type));
        }

        /**
         * Both hooks that receive the class_332 context are overridden to do nothing.
         */
        protected void method_57715(class_332 guiGraphics) {}

        protected void method_57713(class_332 guiGraphics) {}

        public class_342 getSearchBar() {
            return searchBar;
        }

        public TextButtonWidget getCancelButton() {
            return cancelButton;
        }

        /**
         * Row with no child widgets whose text comes from a Describable returning the title; it
         * keeps type so a chosen row maps back to its T value.
         */
        private class Entry extends ParentEntryList.ParentEntry<SelectionList.Entry> {

            private final T type;

            private Entry(T type, class_2561 title) {
                super(new EntryBuilder() {

                    @Override
                    public List<EntryChild> buildWidgets() {
                        return List.of();
                    }

                    @Override
                    public Describable getDescribable() {
                        return () -> title;
                    }
                });
                this.type = type;
            }

            @Override
            protected boolean highlightOnHover() {
                return true;
            }

        }
    }

}
