// Stand-in for Minecraft's ClientboundSetScorePacket (intermediary class_2757): owner, objective name, score.
package net.minecraft;

public record class_2757(String comp_2122, String comp_2123, int comp_2124) implements class_2596<Object> {
}
