// Stand-in for Minecraft's ClientboundResetScorePacket (intermediary class_9006): owner and objective name (null = all).
package net.minecraft;

public record class_9006(String comp_2120, String comp_2121) implements class_2596<Object> {
}
