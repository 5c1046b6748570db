// Stand-in for com.mojang.blaze3d.textures.GpuTexture: a GPU texture handle; nothing is stored on a GPU here.
package com.mojang.blaze3d.textures;

public class GpuTexture {
}
