// Stand-in for Mojang's texture sampler.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter, boolean clamp) {}
