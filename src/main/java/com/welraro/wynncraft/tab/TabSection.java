/*
 * Holds one tab-list column as ROWS TabEntry objects, where row 1 is the header and the rest are
 * data rows. The section's Type is not kept current by itself: updateType must be called after the
 * header's display name changes, which TabListInfoState does. Searches skip the header and scan
 * data rows top to bottom.
 */
package com.welraro.wynncraft.tab;

import com.welraro.util.general.GeneralUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

import org.jspecify.annotations.Nullable;

public final class TabSection {

    private final int column;
    private final TabEntry[] entries;
    /**
     * Null until updateType finds a matching header, and again after reset or an unmatched header.
     */
    private @Nullable Type type;

    TabSection(int column) {
        this.column = column;
        this.entries = new TabEntry[TabSlot.ROWS];
        // Each entry is bound to its slot once; reset later clears the entries but keeps the same
        // objects.
        for (int row = 1; row <= TabSlot.ROWS; row++) {
            this.entries[row - 1] = new TabEntry(TabSlot.of(column, row));
        }
    }

    public void updateType() {
        // After GeneralUtils.removeColorPrefix, each Type name is tested as a substring of the
        // header text, and the first match in declaration order wins. For example, "  Party" in
        // column 3 sets PARTY silently; the same header in column 2 still sets PARTY but logs a
        // warning.
        Type.fromName(this.header().displayName()).ifPresentOrElse(t -> {
            type = t;

            if (t.expectedSection != this.column)
                TabListInfoState.LOGGER.warn("Unexpected column index for {}, expected: {}, got: {}", t, t.expectedSection, this.column);
        }, () -> type = null);
    }

    public int column() {
        return column;
    }

    public TabEntry header() {
        return entries[0];
    }

    public TabEntry row(int row) {
        if (row < 1 || row > TabSlot.ROWS) {
            throw new IllegalArgumentException("Invalid tab section row: " + row);
        }
        return entries[row - 1];
    }

    public class_2561 headerText() {
        return header().displayName();
    }

    /**
     * Copies rows 2 through ROWS into a new unmodifiable list on each call.
     */
    public List<TabEntry> dataRows() {
        return List.of(Arrays.copyOfRange(entries, 1, entries.length));
    }

    public Optional<TabEntry> findRowByText(String query) {
        if (query == null || query.isEmpty()) return Optional.empty();
        for (TabEntry entry : dataRows()) {
            if (entry.text().contains(query)) return Optional.of(entry);
        }
        return Optional.empty();
    }

    public Optional<TabEntry> findRowByExactText(String query) {
        if (query == null || query.isEmpty()) return Optional.empty();
        for (TabEntry entry : dataRows()) {
            if (entry.text().equals(query)) return Optional.of(entry);
        }
        return Optional.empty();
    }

    public Optional<Type> type() {
        return Optional.ofNullable(type);
    }

    /**
     * Package-private; TabListInfoState calls it on disconnect.
     */
    void reset() {
        this.type = null;
        for (TabEntry entry : entries) {
            entry.reset();
        }
    }

    /**
     * Names keep their two leading spaces and are matched as substrings. expectedSection is the
     * column each type normally occupies and only drives the warning in updateType.
     */
    public enum Type {
        FRIENDS("  Friends", 1),
        WORLD("  Global", 2),
        HOUSING("  Housing Island", 2),
        HOUSING_INFO("  Island Info", 3),
        PARTY("  Party", 3),
        RAID_INFO("  Raid Info", 3),
        WAR_INFO("  War Info", 3),
        GUILD("  Guild", 4),
        ;

        public final String name;
        private final int expectedSection;

        Type(String name, int expectedSection) {
            this.name = name;
            this.expectedSection = expectedSection;
        }

        public static Optional<Type> fromName(class_2561 name) {
            String raw = GeneralUtils.removeColorPrefix(name.getString());
            for (Type type : Type.values()) {
                if (raw.contains(type.name)) return Optional.of(type);
            }
            return Optional.empty();
        }

        public int getExpectedSection () {
            return expectedSection;
        }
    }
}
