// Stand-in for Minecraft's EntityEquipment (intermediary class_10630): what is worn and held, by slot.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_10630 {
    private final Map<class_1304, class_1799> items = new EnumMap<>(class_1304.class);

    /** get(slot) */
    public class_1799 method_66659(class_1304 slot) {
        return items.getOrDefault(slot, class_1799.field_8037);
    }

    /** Returns the previous stack. */
    public class_1799 set(class_1304 slot, class_1799 stack) {
        class_1799 old = method_66659(slot);
        items.put(slot, stack);
        return old;
    }
}
