/*
 * Supplies the child widgets and the Describable of one list entry, and lays the entry's width out
 * as a left prefix, a text area and a right suffix, each sized as a fraction of entryWidth.
 * renderTitle draws the name and description inside that text area, and getTitle exposes
 * renderTitle as an EntryTitle callback.
 */
package com.welraro.screen.widget.entrylist;

import com.welraro.screen.widget.Describable;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;

import java.util.List;

import net.minecraft.class_332;

public interface EntryBuilder {
    List<EntryChild> buildWidgets();

    Describable getDescribable();

    /**
     * Prefix is 0.5% of the width but never below 2, e.g. entryWidth 200 gives max(2, 1) = 2.
     */
    default int getTotalPrefixWidth(int entryWidth) {
        return Math.max(2, getSpace(entryWidth, 0.005f)); //ensure at least 2
    }

    /**
     * Width left for text, e.g. 200 - 2 - 5 = 193 for entryWidth 200.
     */
    default int getThreshold(int entryWidth) {
        return entryWidth - getTotalPrefixWidth(entryWidth) - getTotalSuffixWidth(entryWidth);
    }

    default int getTextStartX(int x, int entryWidth) {
        return x + getTotalPrefixWidth(entryWidth);
    }

    default int getTotalSuffixWidth(int entryWidth) {
        // Suffix is 2.5% of the width, truncated, so 200 gives 5.
        return getSpace(entryWidth, 0.025f);
    }

    default int getSmallSpace(int entryWidth) {
        return getSpace(entryWidth, 0.010f);
    }

    default int getSpace(int entryWidth, float space) {
        // The cast truncates toward zero, so narrow entries can get 0.
        return (int) (entryWidth * space);
    }

    default int getTextColor(boolean isSelected) {
        // A selected entry gets -171, otherwise -1.
        return isSelected ? -171 : -1;
    }

    default void renderTitle(class_332 context, int x, int y, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta, boolean selected) {
        Describable describable = getDescribable();
        // A blank name counts as no title, while the description is only skipped when null.
        boolean hasTitle = !describable.getName().getString().isBlank();
        boolean hasDescription = describable.getDescription() != null;
        int startX = getTextStartX(x, entryWidth);
        if (hasTitle) {
            // With a description the title gets the top half of the entry height, otherwise the
            // full height.
            TextUtils.drawScrollableText(context, McUtils.getTextRenderer(), describable.getName(), startX, startX, y, startX + getThreshold(entryWidth), y + entryHeight / (hasDescription ? 2 : 1), getTextColor(selected));
        }
        if (hasDescription) {
            // The description starts at mid-height under a title, or at y when there is none, and
            // always uses the unselected colour.
            TextUtils.drawScrollableText(context, McUtils.getTextRenderer(), describable.getDescription(), startX, startX, y + (hasTitle ? entryHeight / 2 : 0), startX + getThreshold(entryWidth), y + entryHeight, getTextColor(false));
        }
    }

    default EntryTitle getTitle() {
        return this::renderTitle;
    }

    @FunctionalInterface
    interface EntryTitle {
        void render(class_332 context, int x, int y, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta, boolean selected);
    }
}
