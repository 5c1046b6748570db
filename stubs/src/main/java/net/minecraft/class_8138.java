// Stand-in for Minecraft's DisplayRenderer (intermediary class_8138); only named as a mixin target.
package net.minecraft;

public abstract class class_8138 {

    // Stand-in for DisplayRenderer.TextDisplayRenderer.
    public static class class_8141 extends class_8138 {
    }
}
