// Stand-in for Minecraft's InventoryScreen (intermediary class_490): the player's inventory screen.
package net.minecraft;

public class class_490 extends class_465<class_1703> {
    public class_490(class_1703 inventoryMenu, class_1661 playerInventory) {
        super(inventoryMenu, playerInventory, class_2561.method_43470("Crafting"));
    }

    /** renderEntityInInventoryFollowsMouse: records where the entity would be drawn. */
    public static void method_2486(class_332 graphics, int x1, int y1, int x2, int y2, int scale, float yOffset, float mouseX, float mouseY, class_1309 entity) {
        graphics.addShape("entity " + entity.getClass().getSimpleName(), x1, y1, x2 - x1, y2 - y1, -1);
    }
}
