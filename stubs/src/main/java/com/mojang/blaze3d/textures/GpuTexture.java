// Stand-in for Mojang's GPU texture: the pixels it holds.
package com.mojang.blaze3d.textures;

import com.mojang.blaze3d.platform.NativeImage;

public class GpuTexture {
    private final NativeImage pixels;

    public GpuTexture(NativeImage pixels) { this.pixels = pixels; }

    public NativeImage pixels() { return pixels; }
}
