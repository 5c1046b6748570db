// Stand-in for Minecraft's ChatListener (intermediary class_7594): server system messages to the chat or action bar.
package net.minecraft;

public class class_7594 {
    /** handleSystemMessage(message, overlay) */
    public void method_44736(class_2561 message, boolean overlay) {
        class_329 gui = class_310.method_1551().field_1705;
        if (overlay) {
            gui.method_1758(message, false);
        } else {
            gui.method_1743().method_1812(message);
        }
    }
}
