// Stand-in for Minecraft's Item (intermediary class_1792): an item kind, known by its id. Items are unique per id:
// get them from class_1802 constants or the registry class_7923.field_41178.
package net.minecraft;

import java.util.Locale;

public class class_1792 {
    private final class_2960 id;

    class_1792(class_2960 id) {
        this.id = id;
    }

    public class_2960 id() {
        return id;
    }

    /** The English name: the id's path in words ("diamond_sword" -> "Diamond Sword"). */
    public class_2561 name() {
        StringBuilder sb = new StringBuilder();
        for (String word : id.method_12832().split("_")) {
            if (word.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return class_2561.method_43470(sb.toString());
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
