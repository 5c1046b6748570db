// Stand-in for Minecraft's GuiMessage (intermediary class_303): one chat line with its time (gui ticks) and tag.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public record class_303(int addedTime, class_2561 content, @Nullable class_7469 signature, @Nullable class_7591 tag) {
}
