/*
 * Lists the features of one config category under a header row, filters and orders them with a
 * search bar, and reports each chosen feature to the owning ConfigScreen. The search text and the
 * last selected feature are static, so they carry over when a new list is built. The constructor
 * fills the list from the manager's last selected category and seeds the bar with the saved text.
 * Every rebuild goes through repopulateEntry, which clears the rows, adds the header and then adds
 * the matching features in relation order. Any row whose feature equals lastSelected is selected
 * again as it is added.
 */
package com.welraro.screen.config.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategory;
import com.welraro.persistent.config.component.EmptyFeature;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.entrylist.EntryBuilder;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.screen.widget.entrylist.ParentEntryList;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_7919;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FeatureEntryList extends ParentEntryList<FeatureEntryList.AbstractEntry> {
    protected final ConfigScreen parent;

    private static String search = "";
    private final class_342 searchBar;
    private final TextButtonWidget cancelButton;
    private static final int searchBarHeight = 25;
    private static final int searchBarSpacing = 10;

    /**
     * Starts as an EmptyFeature holding introductory text and is replaced whenever a feature row
     * is selected.
     */
    private static Feature lastSelected = new EmptyFeature("Welraro Configuration",
            "Select a Feature from the left panel to configure its settings, " +
                    "filter features using category buttons on the top and the search bar above feature list",
            false, null, false);

    public FeatureEntryList(ConfigScreen parent, class_310 client, int width, int height, int x, int y, int itemHeight) {
        // The rows start below the search bar plus its spacing (35 px). For example, y=40 with
        // height=200 gives rows at y=75 with height 165.
        super(client, width, height - searchBarHeight - searchBarSpacing, x, y + searchBarHeight + searchBarSpacing, itemHeight);
        this.parent = parent;
        this.select(Managers.configCategory.getLastSelected());
        int barWidth = (int) (width * 0.9f);
        int cancelLength = 12;
        // The bar (90% of the width), a 5 px gap and the 12 px cancel button are centered as one
        // group. With width 200, the group is 180+5+12=197 wide, so startX=x+1 and endX=x+198.
        int startX = x + (width - (barWidth + 5 + cancelLength)) / 2;
        int endX = startX + barWidth + 5 + cancelLength;

        searchBar = new class_342(McUtils.getTextRenderer(), startX, y, barWidth, searchBarHeight, class_2561.method_43473());
        searchBar.method_1863(text -> {
            // Show the placeholder hint only while the bar is empty
            if (text.isEmpty()) {
                searchBar.method_1887("\ud83d\udd0d Search for a feature...");
            } else {
                searchBar.method_1887(null);
            }
            // Rebuilding only on a real change keeps the setText call below, which writes the same
            // saved text, from filling the list a second time.
            if (!text.equals(search)) {
                search = text;
                // The list is refiltered within the category the manager last selected, not within
                // a category held by this list.
                this.repopulateEntry(Managers.configCategory.getLastSelected(), text);
            }
        });
        // The list has already been built with this same text by select above, so the listener
        // sees no change and only sets the hint.
        searchBar.method_1852(search);

        // Clearing the text fires the listener, which resets the stored search and rebuilds the
        // list unfiltered.
        cancelButton = new TextButtonWidget(cancelLength, cancelLength, class_2561.method_30163("\u2716"), ColorInteger.WHITE, ColorInteger.RED, b -> searchBar.method_1852(""));
        // Placed flush with the group's right edge and centered vertically: (25-12)/2 = 6 px down.
        cancelButton.method_48229(endX - cancelLength, y + (searchBarHeight - cancelLength) / 2);
        cancelButton.method_47400(class_7919.method_47407(class_2561.method_43470("Clear search bar").method_54663(ColorInteger.RED)));
    }

    public void select(@Nullable ConfigCategory category) {
        // A null category is ignored, and the current rows stay as they are.
        if (category == null) return;
        repopulateEntry(category, search);
    }

    protected void buildAndAddHeader(@NotNull ConfigCategory category) {
        TextBlock block = new TextBlock().addLine(class_2561.method_43470(category.getName()).method_54663(ColorInteger.DARK_GRAY));
        // The header wraps to the list width minus 20, and its row height is the wrapped block's
        // height.
        block.wrapLine(field_22758 - 20);
        method_73370(new HeaderEntry(block), block.getHeight());
    }

    private void repopulateEntry(ConfigCategory category, String search) {
        // Scrolling resets and the rows are cleared before the null check, so a null category
        // leaves the list empty.
        this.method_44382(0.0);
        this.method_25339();
        if (category == null) return;
        this.buildAndAddHeader(category);
        this.populateEntry(category.getFeatures(), search);
    }

    private void populateEntry(List<Feature> features) {
        for (Feature feature : features) appendToEntry(feature);
    }

    private void appendToEntry(Feature feature) {
        // A feature that opts out of the menu is never listed, even when it matches the search.
        if (!feature.shouldDisplayInMenu()) return;
        FeatureEntry entry = new FeatureEntry(feature);
        this.method_25321(entry);
        if (Objects.equals(feature, lastSelected)) {
            // Calling the superclass directly restores the highlight without reassigning
            // lastSelected or notifying the parent screen again.
            super.method_25313(entry);
        }
    }

    private void populateEntry(List<Feature> features, String matcher) {
        // Group features by how well they match, then add them in relation order, skipping non-matches
        Map<Feature.Relation, List<Feature>> map = Feature.Relation.constructMap();
        for (Feature feature : features) {
            Feature.Relation relation = feature.match(matcher);
            map.get(relation).add(feature);
        }
        List<Feature> order = new ArrayList<>();
        // Groups are added in the declaration order of Relation, with NONE dropped, and each group
        // keeps the category's original feature order.
        for (Feature.Relation value : Feature.Relation.values()) {
            if (value.equals(Feature.Relation.NONE)) continue;
            order.addAll(map.get(value));
        }
        this.populateEntry(order);
    }

    @Override
    public void method_25313(@Nullable AbstractEntry entry) {
        // Only feature rows can be selected. A header row or null is ignored and leaves the
        // current selection unchanged.
        if (entry instanceof FeatureEntry fe) {
            super.method_25313(entry);
            lastSelected = fe.feature;
            parent.selectFeature(fe.feature);
        }
    }

    /**
     * Changes only the stored text, and neither the bar nor the rows are touched. It takes effect
     * at the next select or construction.
     */
    public static void setSearch(String search) {
        FeatureEntryList.search = search;
    }

    public class_342 getSearchBar() {
        return searchBar;
    }

    public TextButtonWidget getCancelButton() {
        return cancelButton;
    }

    public static Feature getLastSelected() {
        return lastSelected;
    }

    public static void setLastSelected(Feature lastSelected) {
        FeatureEntryList.lastSelected = lastSelected;
    }

    public static class AbstractEntry extends ParentEntryList.ParentEntry<AbstractEntry> {
        protected AbstractEntry(EntryBuilder entry) {
            super(entry);
        }

        protected AbstractEntry(List<EntryChild> children, EntryBuilder.@Nullable EntryTitle title) {
            super(children, title);
        }
    }

    /**
     * A row with no children that draws its wrapped text block centered within its own bounds.
     */
    public static class HeaderEntry extends AbstractEntry {
        private final TextBlock title;

        protected HeaderEntry(TextBlock title) {
            super(List.of(), null);
            this.title = title;
        }

        @Override
        public void method_25343(class_332 guiGraphics, int mouseX, int mouseY, boolean hovered, float delta) {
            super.method_25343(guiGraphics, mouseX, mouseY, hovered, delta);
            title.renderCenter(guiGraphics, McUtils.getTextRenderer(), method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364());
        }
    }

    /**
     * A row built from the feature's setting builder. It highlights on hover and shows the
     * description as a gray tooltip only when one is present.
     */
    public static class FeatureEntry extends AbstractEntry {
        private final Feature feature;

        private FeatureEntry(Feature feature) {
            super(feature.getSettingBuilder());
            this.feature = feature;
            if (feature.getDescription() != null) {
                setTooltip(class_7919.method_47407(class_2561.method_43470(feature.getDescription()).method_54663(ColorInteger.GRAY)));
            }
        }

        @Override
        protected boolean highlightOnHover() {
            return true;
        }
    }
}
