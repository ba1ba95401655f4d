/*
 * Wraps another surface and forwards every call, fading the alpha of each color it passes on;
 * clips pass through unchanged.
 */
package com.elvario.wxyzclient.render;

import com.elvario.wxyzclient.render.modern.RasterKey;
import com.elvario.wxyzclient.render.modern.RasterSurface;

/** Draws onto another surface with the alpha of every color scaled by a fixed opacity. */
public final class FadeSurface implements RasterSurface {
    private final DrawSurface delegate; private final double opacity;
    /**
     * Clamping to 0..1 means a fade never raises alpha.
     */
    public FadeSurface(DrawSurface delegate, double alpha) { this.delegate = delegate; opacity = Math.clamp(alpha, 0, 1); }
    /**
     * Only the top byte changes: 0xFF336699 at opacity 0.5 becomes 0x7F336699, because 255 * 0.5 =
     * 127.5 truncates to 127.
     */
    private int fade(int color) { return ((int) ((color >>> 24) * opacity)) << 24 | (color & 0x00ffffff); }

    @Override
    public boolean rasterPart(RasterKey key, int x, int y, int width, int height,
                              int u, int v, int regionWidth, int regionHeight, int tint) {
        // A tinted raster part is drawn only when the wrapped surface supports rasterPart;
        // otherwise this returns false.
        return delegate instanceof RasterSurface raster &&
                raster.rasterPart(key, x, y, width, height, u, v, regionWidth, regionHeight, fade(tint));
    }

    @Override
    public void image(String resourcePath, int x, int y, int width, int height) {
        // Images have no color argument to fade, so they are drawn at full strength, or skipped at
        // opacity 0.08 and below.
        if (opacity > 0.08) delegate.image(resourcePath, x, y, width, height);
    }

    @Override
    public void rect(int x, int y, int width, int height, int color) {
        delegate.rect(x, y, width, height, fade(color));
    }

    @Override
    public void round(int x, int y, int width, int height, int radius, int color) {
        delegate.round(x, y, width, height, radius, fade(color));
    }

    @Override
    public void line(int x1, int y1, int x2, int y2, int color) {
        delegate.line(x1, y1, x2, y2, fade(color));
    }

    @Override
    public void text(String value, int x, int y, int size, int color, String weight) {
        delegate.text(value, x, y, size, fade(color), weight);
    }

    @Override
    public void clip(int x, int y, int width, int height) { delegate.clip(x, y, width, height); }

    @Override
    public void unclip() { delegate.unclip(); }

    @Override
    public void gradient(int x, int y, int width, int height, int top, int bottom) {
        // Forwarding the gradient keeps the delegate's own gradient, such as the Java2D one, in
        // place of the row-by-row default.
        delegate.gradient(x, y, width, height, fade(top), fade(bottom));
    }
}
