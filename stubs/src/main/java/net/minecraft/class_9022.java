// Stand-in for Minecraft's NumberFormat (intermediary class_9022): how a score is shown; passed through only.
package net.minecraft;

public interface class_9022 {
}
