// Stand-in for Minecraft 26.3: a texture whose pixels the client writes.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;
    private final GpuTexture texture;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) { this.pixels = pixels; texture = new GpuTexture(pixels); }

    public NativeImage getPixels() { return pixels; }
    /**
     * This does nothing, where the game copies the pixels into its GPU texture.
     */
    public void upload() {}
    @Override public GpuTexture getTexture() { return texture; }
}
