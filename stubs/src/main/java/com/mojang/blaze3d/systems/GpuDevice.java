// Stand-in for com.mojang.blaze3d.systems.GpuDevice: only hands out a command encoder.
package com.mojang.blaze3d.systems;

public class GpuDevice {
    private final CommandEncoder encoder = new CommandEncoder();

    public CommandEncoder createCommandEncoder() {
        return encoder;
    }
}
