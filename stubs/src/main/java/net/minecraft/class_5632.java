// Stand-in for Minecraft's TooltipComponent (intermediary class_5632): extra tooltip content; passed through only.
package net.minecraft;

public interface class_5632 {
}
