// Stand-in for Minecraft's Window (intermediary class_1041): the game window's size in pixels and in GUI units.
// Default 854x480 pixels at GUI scale 2; the host may change it with setSize.
package net.minecraft;

public class class_1041 {
    private int width = 854;
    private int height = 480;
    private int guiScale = 2;

    public class_1041() {
    }

    /** Host-facing: window size in pixels and the GUI scale. */
    public void setSize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = Math.max(1, guiScale);
    }

    /** getScreenWidth (pixels) */
    public int method_4480() {
        return width;
    }

    /** getScreenHeight (pixels) */
    public int method_4507() {
        return height;
    }

    /** getGuiScaledWidth */
    public int method_4486() {
        return (int) Math.ceil(width / (double) guiScale);
    }

    /** getGuiScaledHeight */
    public int method_4502() {
        return (int) Math.ceil(height / (double) guiScale);
    }
}
