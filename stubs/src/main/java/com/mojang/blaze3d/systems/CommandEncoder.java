// Stand-in for Mojang's command encoder: copies image pixels into a texture.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;

public class CommandEncoder {
    /**
     * Ignores mipLevel and depth, which Mojang's encoder honours.
     */
    public void writeToTexture(GpuTexture texture, NativeImage image, int mipLevel, int depth, int x, int y) {
        for (int row = 0; row < image.getHeight(); row++)
            for (int column = 0; column < image.getWidth(); column++) texture.pixels().setPixel(x + column, y + row, image.getPixel(column, row));
    }
}
