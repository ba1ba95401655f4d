/*
 * Draws the primitives into the game GUI through GuiGraphicsExtractor. round, line and text try
 * VectorDraw first; when it declines, they fall back to plain fills or the font renderer.
 * rasterPart and images go to the texture caches, and clip maps onto the extractor's scissor.
 */
package com.elvario.wxyzclient.render;

import com.elvario.wxyzclient.render.font.WxyzFontRenderer;
import com.elvario.wxyzclient.render.gui.GuiIcons;
import com.elvario.wxyzclient.render.modern.EmbeddedTextures;
import com.elvario.wxyzclient.render.modern.RasterKey;
import com.elvario.wxyzclient.render.modern.RasterSurface;
import com.elvario.wxyzclient.render.modern.VectorDraw;
import com.elvario.wxyzclient.render.modern.VectorTextureCache;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class MinecraftSurface implements RasterSurface {
    private final GuiGraphicsExtractor gui; private final WxyzFontRenderer fonts;
    public MinecraftSurface(GuiGraphicsExtractor gui, WxyzFontRenderer fonts) { this.gui = gui; this.fonts = fonts; }

    @Override
    public boolean rasterPart(RasterKey key, int x, int y, int width, int height,
                              int u, int v, int regionWidth, int regionHeight, int tint) {
        return VectorTextureCache.draw(gui, key, x, y, width, height, u, v, regionWidth, regionHeight, tint);
    }

    @Override
    public void image(String resourcePath, int x, int y, int width, int height) {
        // When no embedded texture matches, only the logo path gets a substitute, drawn as a
        // square icon sized to the shorter side; other images draw nothing.
        if (!EmbeddedTextures.draw(gui, resourcePath, x, y, width, height)
                && resourcePath.equals("textures/gui/logo.png"))
            GuiIcons.draw(this, "legacy-wxyz", x, y, Math.min(width, height), 0xffb2a4ec);
    }

    @Override
    public void rect(int x, int y, int width, int height, int color) {
        // Converts the size into the extractor's corner form and skips zero or negative sizes.
        if (width > 0 && height > 0) gui.fill(x, y, x + width, y + height, color);
    }

    @Override
    public void round(int x, int y, int width, int height, int radius, int color) {
        if (!VectorDraw.round(this, x, y, width, height, radius, color)) rect(x, y, width, height, color);
    }

    @Override
    public void line(int x1, int y1, int x2, int y2, int color) {
        if (!VectorDraw.line(this, x1, y1, x2, y2, color))
            rect(Math.min(x1, x2), Math.min(y1, y2), Math.max(1, Math.abs(x2 - x1)), Math.max(1, Math.abs(y2 - y1)), color);
    }

    @Override
    public void text(String value, int x, int y, int size, int color, String weight) {
        // With a null font renderer, as GpuDrawCache passes, text that VectorDraw declines is not
        // drawn.
        if (!VectorDraw.text(this, value, x, y, size, color, weight) && fonts != null)
            fonts.text(gui, value, x, y, size, color, weight);
    }

    /**
     * The scissor takes corner coordinates, so the rectangle becomes x, y, x + width, y + height.
     */
    @Override public void clip(int x, int y, int width, int height) { gui.enableScissor(x, y, x + width, y + height); }
    @Override public void unclip() { gui.disableScissor(); }
    @Override public void gradient(int x, int y, int width, int height, int top, int bottom) { gui.fillGradient(x, y, x + width, y + height, top, bottom); }
}
