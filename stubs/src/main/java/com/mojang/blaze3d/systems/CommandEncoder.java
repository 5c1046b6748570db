// Stand-in for com.mojang.blaze3d.systems.CommandEncoder: GPU uploads do nothing here.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;

import net.minecraft.class_1011;

public class CommandEncoder {
    /** writeToTexture(texture, image, mipLevel, depth, destX, destY, width, height, sourceX, sourceY): no-op. */
    public void writeToTexture(GpuTexture texture, class_1011 image, int mipLevel, int depth, int destX, int destY,
            int width, int height, int sourceX, int sourceY) {
    }
}
