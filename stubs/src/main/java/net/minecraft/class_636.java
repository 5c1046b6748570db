// Stand-in for Minecraft's MultiPlayerGameMode (intermediary class_636): container clicks go to the server.
package net.minecraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

public class class_636 {
    private final class_634 connection;

    public class_636(class_634 connection) {
        this.connection = connection;
    }

    /** handleInventoryMouseClick(containerId, slot, button, clickType, player) */
    public void method_2906(int containerId, int slot, int button, class_1713 clickType, class_1657 player) {
        class_1703 menu = player.field_7512;
        class_10938 carried = class_10938.method_68853(menu.method_34255(), connection.method_68823());
        connection.method_52787(new class_2813(containerId, menu.method_37421(), (short) slot, (byte) button, clickType,
                new Int2ObjectOpenHashMap<>(), carried));
    }
}
