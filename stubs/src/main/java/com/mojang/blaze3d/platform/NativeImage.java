// Stand-in for Mojang's native image: an ARGB pixel buffer.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    public NativeImage(int width, int height, boolean clear) { image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); }

    private NativeImage(BufferedImage image) { this.image = image; }

    public static NativeImage read(InputStream input) throws IOException {
        BufferedImage read = ImageIO.read(input);
        if (read == null) throw new IOException("Not an image");
        BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
        argb.getGraphics().drawImage(read, 0, 0, null);
        return new NativeImage(argb);
    }

    public int getWidth() { return image.getWidth(); }
    public int getHeight() { return image.getHeight(); }
    public int getPixel(int x, int y) { return image.getRGB(x, y); }
    public void setPixel(int x, int y, int argb) { image.setRGB(x, y, argb); }

    public void fillRect(int x, int y, int width, int height, int argb) {
        for (int row = y; row < y + height; row++) for (int column = x; column < x + width; column++) image.setRGB(column, row, argb);
    }

    public BufferedImage image() { return image; }

    /**
     * Does nothing here; Mojang's NativeImage frees its off-heap pixel memory on close.
     */
    @Override public void close() {}
}
