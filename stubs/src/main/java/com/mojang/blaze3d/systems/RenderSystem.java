// Stand-in for com.mojang.blaze3d.systems.RenderSystem: the static calls the mod makes; there is no GPU here.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();

    private RenderSystem() {
    }

    /** No render thread to check against here: does nothing. */
    public static void assertOnRenderThread() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }
}
