// Stand-in for Minecraft's MouseHandler (intermediary class_312). The project only injects into it
// (MouseHandlerMixin); the host posts the scroll event that mixin posts, so nothing is held here.
package net.minecraft;

public class class_312 {
}
