// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): only passed around by the mod.
package net.minecraft;

public class class_898 {
}
