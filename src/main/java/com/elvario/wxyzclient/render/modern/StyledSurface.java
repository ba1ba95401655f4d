/*
 * Wraps a DrawSurface so that every color, corner radius, text size and font passes through
 * AppearanceModule before it reaches the wrapped surface, while texture images, clip and unclip
 * pass through unchanged. Raster draws reach the delegate only when it also implements
 * RasterSurface.
 */
package com.elvario.wxyzclient.render.modern;

import com.elvario.wxyzclient.render.DrawSurface;

/** Applies appearance settings to colors, radii, text sizes and fonts before delegating. */
public final class StyledSurface implements RasterSurface {
    private final DrawSurface delegate;
    public StyledSurface(DrawSurface delegate) { this.delegate = delegate; }
    /**
     * Returns an existing StyledSurface as it is, so wrapping twice does not apply the settings
     * twice.
     */
    public static DrawSurface wrap(DrawSurface surface) { return surface instanceof StyledSurface ? surface : new StyledSurface(surface); }
    /**
     * Returns false, meaning not drawn, when the delegate cannot draw rasters.
     */
    @Override public boolean rasterPart(RasterKey key, int x, int y, int width, int height, int sourceX, int sourceY, int sourceWidth, int sourceHeight, int argb) { return delegate instanceof RasterSurface raster && raster.rasterPart(key, x, y, width, height, sourceX, sourceY, sourceWidth, sourceHeight, AppearanceModule.surface(argb)); }
    @Override public void image(String texture, int x, int y, int width, int height) { delegate.image(texture, x, y, width, height); }
    @Override public void rect(int x, int y, int width, int height, int argb) { delegate.rect(x, y, width, height, AppearanceModule.surface(argb)); }
    @Override public void round(int x, int y, int width, int height, int radius, int argb) { delegate.round(x, y, width, height, AppearanceModule.radius(radius, width, height), AppearanceModule.surface(argb)); }
    @Override public void line(int x1, int y1, int x2, int y2, int argb) { delegate.line(x1,y1,x2,y2,AppearanceModule.surface(argb)); }
    /**
     * Text color has its own mapping, AppearanceModule.text, while shapes go through
     * AppearanceModule.surface.
     */
    @Override public void text(String text, int x, int y, int size, int argb, String fontId) { delegate.text(text,x,y,AppearanceModule.textSize(size),AppearanceModule.text(argb),AppearanceModule.font(fontId)); }
    @Override public void clip(int x, int y, int width, int height) { delegate.clip(x,y,width,height); }
    @Override public void unclip() { delegate.unclip(); }
    @Override public void gradient(int x, int y, int width, int height, int topLeft, int bottomRight) { delegate.gradient(x,y,width,height,AppearanceModule.surface(topLeft),AppearanceModule.surface(bottomRight)); }
}
