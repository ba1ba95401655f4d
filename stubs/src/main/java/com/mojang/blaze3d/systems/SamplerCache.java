// Stand-in for Mojang's sampler cache.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.FilterMode;

public class SamplerCache {
    public GpuSampler getClampToEdge(FilterMode filter, boolean mipmaps) { return new GpuSampler(filter, true); }
}
