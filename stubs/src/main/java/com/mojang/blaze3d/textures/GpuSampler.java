// Stand-in for Mojang's texture sampler.
package com.mojang.blaze3d.textures;

import com.mojang.renderpearl.api.textures.FilterMode;

public record GpuSampler(FilterMode filter, boolean clamp) {}
