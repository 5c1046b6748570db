package com.welraro.wynncraft.abilitytree.tree.trees;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Keeps the most recently used trees, oldest first, dropping the oldest once the limit is reached.
 */
public final class AbilityLoadouts {
    private AbilityLoadouts() {}

    private static final Queue<AbilityTree> recents = new ArrayDeque<>();

    private static final int MAX_RECENT = 25;

    public static void addToRecents(AbilityTree loadout) {
        synchronized (recents) {
            recents.remove(loadout);
            if (recents.size() >= MAX_RECENT) recents.poll();
            recents.add(loadout);
        }
    }
    public static void removeFromRecents(AbilityTree loadout) {
        synchronized (recents) {
            recents.remove(loadout);
        }
    }
    public static Queue<AbilityTree> getRecents() {
        return recents;
    }
}
