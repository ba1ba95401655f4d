/*
 * Wraps a base drawing surface and maps HUD-space coordinates and sizes to screen space through
 * HudLayout sx, sy and size. Image, rect, round, line, text and raster calls are dropped while
 * HudLayout.show() is false.
 */
package com.elvario.wxyzclient.hud.modern;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.MinecraftSurface;
import com.elvario.wxyzclient.render.font.WxyzFontRenderer;
import com.elvario.wxyzclient.render.modern.RasterKey;
import com.elvario.wxyzclient.render.modern.RasterSurface;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Scales HUD coordinates and sizes through HudLayout before delegating to the base surface. */
public final class HudSurface implements RasterSurface {
    private final DrawSurface base;
    public HudSurface(GuiGraphicsExtractor graphics, WxyzFontRenderer font) {
        base = new MinecraftSurface(graphics, font);
    }
    /**
     * The given surface is used as is, so preview and live drawing share the same scaling.
     */
    public HudSurface(DrawSurface surface) { base = surface; }

    @Override public void image(String path, int x, int y, int width, int height) {
        if (HudLayout.show()) base.image(path, HudLayout.sx(x), HudLayout.sy(y),
                HudLayout.size(width), HudLayout.size(height));
    }
    @Override public void rect(int x, int y, int width, int height, int color) {
        if (HudLayout.show()) base.rect(HudLayout.sx(x), HudLayout.sy(y),
                HudLayout.size(width), HudLayout.size(height), color);
    }
    @Override public void round(int x, int y, int width, int height, int radius, int color) {
        if (HudLayout.show()) base.round(HudLayout.sx(x), HudLayout.sy(y), HudLayout.size(width),
                HudLayout.size(height), HudLayout.size(radius), color);
    }
    @Override public void line(int x1, int y1, int x2, int y2, int color) {
        if (HudLayout.show()) base.line(HudLayout.sx(x1), HudLayout.sy(y1), HudLayout.sx(x2),
                HudLayout.sy(y2), color);
    }
    @Override public void text(String text, int x, int y, int size, int color, String style) {
        // Text size is kept at least 1, so heavy downscaling cannot collapse glyphs to zero.
        if (HudLayout.show()) base.text(text, HudLayout.sx(x), HudLayout.sy(y),
                Math.max(1, HudLayout.size(size)), color, style);
    }
    @Override public void text(String text, int x, int y, int size, int color) {
        text(text, x, y, size, color, "Regular");
    }
    /**
     * Clip and unclip skip the show() check, so clip regions stay paired even for hidden panels.
     */
    @Override public void clip(int x, int y, int width, int height) {
        base.clip(HudLayout.sx(x), HudLayout.sy(y), HudLayout.size(width), HudLayout.size(height));
    }
    @Override public void unclip() { base.unclip(); }
    /**
     * A hidden panel reports true as if drawn. Otherwise it draws and returns true only when the
     * base is itself a RasterSurface that accepts the part, and returns false when it is not.
     */
    @Override public boolean rasterPart(RasterKey key, int x, int y, int width, int height,
                                        int u, int v, int sourceWidth, int sourceHeight, int color) {
        return !HudLayout.show() || (base instanceof RasterSurface surface
                && surface.rasterPart(key, HudLayout.sx(x), HudLayout.sy(y),
                HudLayout.size(width), HudLayout.size(height), u, v, sourceWidth, sourceHeight, color));
    }
}
