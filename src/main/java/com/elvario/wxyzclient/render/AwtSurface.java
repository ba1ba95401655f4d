/*
 * Renders the drawing primitives into an offscreen ARGB image through Java2D. round, line and text
 * pass this surface to VectorDraw, and rasterPart paints a scaled, tinted region of a RasterImages
 * image. Fills, gradients and images use Graphics2D directly. clip pushes and unclip pops a stack
 * of saved clips, and close disposes the graphics, so drawing belongs between construction and
 * close.
 */
package com.elvario.wxyzclient.render;

import com.elvario.wxyzclient.render.modern.RasterImages;
import com.elvario.wxyzclient.render.modern.RasterKey;
import com.elvario.wxyzclient.render.modern.RasterSurface;
import com.elvario.wxyzclient.render.modern.VectorDraw;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.InputStream;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AwtSurface implements RasterSurface, AutoCloseable {
    public final BufferedImage image;
    private final Graphics2D graphics; private final Deque<Shape> clips = new LinkedList<>();
    /**
     * This map is static, so an image decoded by one surface is reused by every later one; it is
     * keyed by the path under /assets/wxyzclient/.
     */
    private static final Map<String, BufferedImage> assets = new HashMap<>();
    public AwtSurface(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        RasterImages.hints(graphics);
    }
    public void backdrop(BufferedImage normalizedBackdrop) {
        graphics.drawImage(normalizedBackdrop, 0, 0, image.getWidth(), image.getHeight(), null);
    }

    @Override
    public boolean rasterPart(RasterKey key, int x, int y, int width, int height,
                              int u, int v, int regionWidth, int regionHeight, int tint) {
        BufferedImage source = RasterImages.image(key);
        BufferedImage tinted = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // The cast requires RasterImages.image to return an int-backed image such as
        // TYPE_INT_ARGB.
        int[] sourceData = ((DataBufferInt) source.getRaster().getDataBuffer()).getData();
        int[] target = ((DataBufferInt) tinted.getRaster().getDataBuffer()).getData();
        // Each pixel takes the tint's RGB, and its alpha is the source alpha times the tint alpha
        // / 255. For example, source alpha 255 with tint 0x80FFFFFF gives 0x80. The source color
        // is discarded, so the image acts as a mask.
        for (int i = 0; i < sourceData.length; i++) {
            int multiplied = (sourceData[i] >>> 24) * (tint >>> 24) / 255;
            target[i] = tint & 0xffffff | multiplied << 24;
        }
        // u, v and the region size are in unscaled units; multiplying by the scale maps them to
        // raster pixels, so at scale 2 the region 4..12 becomes 8..24.
        int scale = key.scale();
        graphics.drawImage(tinted, x, y, x + width, y + height,
                u * scale, v * scale, (u + regionWidth) * scale, (v + regionHeight) * scale, null);
        return true;
    }
    /**
     * The first request loads the asset and caches it. A missing resource draws nothing and is
     * looked up again on the next call, and any read or draw failure is swallowed.
     */
    @Override public void image(String path, int x, int y, int width, int height) { try {
        BufferedImage asset = assets.get(path);
        if (asset == null) try (InputStream input = AwtSurface.class.getResourceAsStream("/assets/wxyzclient/" + path)) {
            if (input == null) return;
            asset = ImageIO.read(input);
            assets.put(path, asset);
        }
        graphics.drawImage(asset, x, y, width, height, null);
    } catch (Exception ignored) {}
    }
    @Override public void rect(int x, int y, int width, int height, int color) { graphics.setColor(new Color(color, true)); graphics.fillRect(x, y, width, height); }

    @Override
    public void round(int x, int y, int width, int height, int radius, int color) {
        VectorDraw.round(this, x, y, width, height, radius, color);
    }

    @Override
    public void line(int x1, int y1, int x2, int y2, int color) {
        VectorDraw.line(this, x1, y1, x2, y2, color);
    }

    @Override
    public void text(String value, int x, int y, int size, int color, String weight) {
        VectorDraw.text(this, value, x, y, size, color, weight);
    }
    /**
     * The current clip is saved before being intersected with the rectangle, so nested clips
     * narrow the area and unclip restores the outer clip. unclip on an empty stack does nothing.
     */
    @Override public void clip(int x, int y, int width, int height) { clips.push(graphics.getClip()); graphics.clip(new Rectangle(x, y, width, height)); }
    @Override public void unclip() { if (!clips.isEmpty()) graphics.setClip(clips.pop()); }
    @Override public void gradient(int x, int y, int width, int height, int top, int bottom) { graphics.setPaint(new GradientPaint(x, y, new Color(top, true), x, y + height, new Color(bottom, true))); graphics.fillRect(x, y, width, height); }
    @Override public void close() { graphics.dispose(); }
}
