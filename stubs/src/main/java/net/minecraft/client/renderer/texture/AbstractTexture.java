// Stand-in for Minecraft 26.3: a texture with its sampler.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;

public abstract class AbstractTexture implements AutoCloseable {
    protected GpuSampler sampler;

    public abstract GpuTexture getTexture();

    /**
     * This releases nothing, where the game closes its GPU texture.
     */
    @Override public void close() {}
}
