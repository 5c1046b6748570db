// Stand-in for Minecraft's EntityType (intermediary class_1299): identified by its id; the types the mod names.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>("minecraft:player", "Player");
    public static final class_1299<class_1297> field_6052 = new class_1299<>("minecraft:item", "Item");
    public static final class_1299<class_1297> field_6122 = new class_1299<>("minecraft:arrow", "Arrow");
    public static final class_1299<class_8113.class_8122> field_42456 = new class_1299<>("minecraft:item_display", "Item Display");
    public static final class_1299<class_8113.class_8123> field_42457 = new class_1299<>("minecraft:text_display", "Text Display");

    private final String id;
    private final String displayName;

    /** Host: a type by id, for entities the mod does not name (e.g. "minecraft:zombie", "Zombie"). */
    public class_1299(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    String displayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return id;
    }
}
