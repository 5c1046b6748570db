// Stand-in for Minecraft's CommandBuildContext (intermediary class_7157): passed through to command registration only.
package net.minecraft;

public interface class_7157 {
}
