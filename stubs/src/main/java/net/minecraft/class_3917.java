// Stand-in for Minecraft's MenuType (intermediary class_3917): a container kind, known by its id.
// Host-facing: forRows(rows) gives the generic 9-wide chest types ("minecraft:generic_9x<rows>").
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3917<T extends class_1703> {
    private static final Map<Integer, class_3917<class_1703>> CHESTS = new ConcurrentHashMap<>();
    private final String id;

    private class_3917(String id) {
        this.id = id;
    }

    public static class_3917<class_1703> forRows(int rows) {
        return CHESTS.computeIfAbsent(rows, r -> new class_3917<>("minecraft:generic_9x" + r));
    }

    @Override
    public String toString() {
        return id;
    }
}
