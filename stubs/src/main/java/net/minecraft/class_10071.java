// Stand-in for Minecraft's TextDisplayEntityRenderState (intermediary class_10071): a text display's render state.
package net.minecraft;

public class class_10071 extends class_10017 {
}
