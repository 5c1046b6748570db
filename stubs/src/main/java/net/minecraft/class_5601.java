// Stand-in for Minecraft's ModelLayerLocation (intermediary class_5601): names one layer of an entity model.
package net.minecraft;

public record class_5601(class_2960 model, String layer) {
}
