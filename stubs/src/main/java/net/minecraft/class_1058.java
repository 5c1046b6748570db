// Stand-in for Minecraft's TextureAtlasSprite (intermediary class_1058); only carried by BakedQuad here.
package net.minecraft;

public class class_1058 {
}
