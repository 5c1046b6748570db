// Stand-in for Minecraft's ScreenRectangle (intermediary class_8030): a rectangle on screen (GUI coordinates).
// Not named by the project; it is the type of getRectangle() passed to WidgetTooltipHolder.
package net.minecraft;

public record class_8030(int x, int y, int width, int height) {
    public boolean contains(double px, double py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }
}
