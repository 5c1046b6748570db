/*
 * Mirrors the tab list as a fixed grid of TabSection columns, each holding TabEntry rows addressed
 * by TabSlot, built once in the constructor and kept for the object's lifetime. Player-info add
 * events mark the matching entry present. Display-name updates rewrite the entry text and, for
 * header rows, re-derive the section's Type, then post update events. A disconnect resets every
 * section in place instead of rebuilding, so objects handed out by section() or entry() stay the
 * live ones.
 */
package com.welraro.wynncraft.tab;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.mixin.events.PlayerInfoEvents;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.util.general.LogUtils;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.tab.events.TabListEvents;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2561;

import org.slf4j.Logger;

public final class TabListInfoState extends WynncraftState {

    /**
     * Package-visible so TabSection can log column mismatches through it.
     */
    static Logger LOGGER = LogUtils.getLogger(TabListInfoState.class);

    private final TabSection[] sections;

    /**
     * Columns are 1-based: sections[column - 1] holds that column, so index 0 is column 1.
     */
    public TabListInfoState() {
        sections = new TabSection[TabSlot.COLUMNS];
        for (int column = 1; column <= TabSlot.COLUMNS; column++) {
            sections[column - 1] = new TabSection(column);
        }
    }

    /**
     * Throws for an out-of-range column, unlike entry(), which returns empty.
     */
    public TabSection section(int column) {
        if (column < 1 || column > TabSlot.COLUMNS) {
            throw new IllegalArgumentException("Invalid tab section column: " + column);
        }
        return sections[column - 1];
    }

    /**
     * List.of gives an unmodifiable list, but the TabSection objects in it are the same mutable
     * ones this state updates.
     */
    public List<TabSection> sections() {
        return List.of(sections);
    }

    /**
     * Bounds are checked here first, so an invalid pair such as (0, 1) yields empty rather than
     * the IllegalArgumentException that TabSection.row would throw.
     */
    public Optional<TabEntry> entry(int column, int row) {
        if (column < 1 || column > TabSlot.COLUMNS || row < 1 || row > TabSlot.ROWS) {
            return Optional.empty();
        }
        return Optional.of(sections[column - 1].row(row));
    }

    public Optional<TabEntry> entry(TabSlot slot) {
        return entry(slot.column(), slot.row());
    }

    /**
     * A profile id that TabSlot cannot map to a slot gives empty.
     */
    public Optional<TabEntry> entry(UUID profileId) {
        return TabSlot.fromProfileId(profileId).flatMap(this::entry);
    }

    /**
     * Scans columns left to right and returns the first data row, top to bottom, whose text
     * contains the query; header rows are never matched. A whitespace-only query is rejected here,
     * although TabSection itself rejects only empty ones.
     */
    public Optional<TabEntry> find(String query) {
        if (query == null || query.isBlank()) return Optional.empty();
        for (TabSection section : sections) {
            Optional<TabEntry> match = section.findRowByText(query);
            if (match.isPresent()) return match;
        }
        return Optional.empty();
    }

    /**
     * Same column and row order as find, but the text must equal the query exactly.
     */
    public Optional<TabEntry> findExact(String query) {
        if (query == null || query.isBlank()) return Optional.empty();
        for (TabSection section : sections) {
            Optional<TabEntry> match = section.findRowByExactText(query);
            if (match.isPresent()) return match;
        }
        return Optional.empty();
    }

    @EventHandler
    public void onAddPlayerInfo(PlayerInfoEvents.AddPlayer event) {
        // Only marks the entry present; its text is left alone until an UpdateName event arrives.
        TabSlot.fromProfile(event.getProfile())
               .flatMap(this::entry)
               .ifPresent(TabEntry::markPresent);
    }

    @EventHandler
    public void onUpdatePlayerDisplayName(PlayerInfoEvents.UpdateName event) {
        TabSlot.fromProfileId(event.getProfileId()).ifPresent(slot -> {
            TabEntry entry = section(slot.column()).row(slot.row());
            // A null display name is treated as empty text.
            class_2561 next = event.getDisplayName() == null ? class_2561.method_43473() : event.getDisplayName();
            // If the new plain string equals the stored text, nothing is stored and no events are
            // posted.
            if (entry.text().equals(next.getString())) {
                return;
            }

            entry.setDisplayName(next);
            TabSection section = section(slot.column());
            // The section's Type comes from the header row alone, so only header changes re-run
            // updateType. SectionTypeUpdate fires only when the type really changed, and carries
            // the previous type, which may be null.
            if (slot.isSectionHeader()) {
                TabSection.Type prev = section.type().orElse(null);
                section.updateType();
                if (!Objects.equals(prev, section.type().orElse(null))) {
                    Welraro.postEvent(new TabListEvents.SectionTypeUpdate(prev, section));
                }
            }
            // Posted after the entry and type are updated, so listeners read the new state.
            Welraro.postEvent(new TabListEvents.EntryUpdate(entry));
            Welraro.postEvent(new TabListEvents.SectionContentUpdate(section));
        });
    }

    @EventHandler(alwaysInvoke = true)
    public void onDisconnect(WynncraftConnectionEvents.Disconnect event) {
        reset();
    }

    /**
     * Each section is reset in place, clearing its type and entries.
     */
    private void reset() {
        Arrays.stream(sections).forEach(TabSection::reset);
    }

    /**
     * Debug dump to stdout; empty entries print their present flag so slots that exist without
     * text can be told apart.
     */
    public void printTabInfo() {
        System.out.println("=== Tab List Info ===");
        for (TabSection section : sections) {
            System.out.println("Column " + section.column() + " (" + section.type().map(Object::toString).orElse("None") + ") :");
            for (int row = 1; row <= TabSlot.ROWS; row++) {
                TabEntry entry = section.row(row);
                String label = entry.slot().profileName().trim();
                String text = entry.text();
                if (text.isEmpty()) {
                    System.out.println("  [" + label + "] (empty, present=" + entry.isPresent() + ")");
                } else {
                    System.out.println("  [" + label + "] " + text);
                }
            }
        }
        System.out.println("=====================");
    }
}
