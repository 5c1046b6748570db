/*
 * Groups the event types that are posted when the tab list changes: one for a single entry, one
 * for a section's contents, and one for a section's type. The type event also carries the
 * section's earlier type, which may be null. The events only carry data and add no behaviour to
 * Event.
 */
package com.welraro.wynncraft.tab.events;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.tab.TabEntry;
import com.welraro.wynncraft.tab.TabSection;

import org.jspecify.annotations.Nullable;

/**
 * The private constructor leaves the class as a namespace for the nested event types only.
 */
public final class TabListEvents {

    private TabListEvents() {
    }

    public static class EntryUpdate extends Event {
        private final TabEntry entry;

        public EntryUpdate(TabEntry entry) {
            this.entry = entry;
        }

        public TabEntry getEntry() {
            return entry;
        }
    }

    public static class SectionContentUpdate extends Event {

        private final TabSection section;

        public SectionContentUpdate(TabSection section) {
            this.section = section;
        }

        public TabSection getSection() {
            return section;
        }
    }

    public static class SectionTypeUpdate extends Event {

        /**
         * Marked nullable, so handlers must check it before use.
         */
        private final TabSection.@Nullable Type previousType;
        private final TabSection section;

        public SectionTypeUpdate(TabSection.@Nullable Type previousType, TabSection section) {
            this.previousType = previousType;
            this.section = section;
        }

        public TabSection.@Nullable Type getPreviousType() {
            return previousType;
        }

        public TabSection getSection() {
            return section;
        }
    }

}
