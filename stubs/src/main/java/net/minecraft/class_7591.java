// Stand-in for Minecraft's GuiMessageTag (intermediary class_7591): the marker beside a chat line.
package net.minecraft;

public record class_7591(int indicatorColor, String logTag) {
    private static final class_7591 SYSTEM = new class_7591(0xA0A0A0, "System");

    /** The tag of system messages. */
    public static class_7591 method_44751() {
        return SYSTEM;
    }
}
