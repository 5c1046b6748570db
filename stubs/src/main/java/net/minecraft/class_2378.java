// Stand-in for Minecraft's Registry (intermediary class_2378), here only the item registry. It has no list of vanilla
// items: any "minecraft:<name>" id is taken as an item and gets one shared Item per id (other namespaces are unknown).
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class class_2378 {
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]+");
    private final Map<class_2960, class_1792> items = new ConcurrentHashMap<>();

    class_2378() {
    }

    class_1792 item(class_2960 id) {
        return items.computeIfAbsent(id, class_1792::new);
    }

    /** getOptional(id) */
    public Optional<class_1792> method_17966(class_2960 id) {
        Object namedItemsFirst = class_1802.field_8162; // loads class_1802, so its constants are the registered items
        if (items.containsKey(id)) {
            return Optional.of(items.get(id));
        }
        if (id.method_12836().equals("minecraft") && PATH.matcher(id.method_12832()).matches()) {
            return Optional.of(item(id));
        }
        return Optional.empty();
    }
}
