// Stand-in for Minecraft's KeyboardHandler (intermediary class_309): only the clipboard, which is reported.
package net.minecraft;

public class class_309 {
    private volatile String clipboard = "";

    /** setClipboard() */
    public void method_1455(String text) {
        clipboard = text;
        host.HostOutput.print("[CLIPBOARD]", text);
    }

    public String getClipboard() {
        return clipboard;
    }
}
