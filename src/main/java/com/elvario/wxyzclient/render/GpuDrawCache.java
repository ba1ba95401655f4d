/*
 * Lets code that holds only a GuiGraphicsExtractor try VectorDraw for text, rounded rects and
 * lines. Each call is wrapped in a fresh MinecraftSurface with no font renderer and returns
 * whether VectorDraw drew it. close releases the shared texture and image caches.
 */
package com.elvario.wxyzclient.render;

import com.elvario.wxyzclient.render.font.GlyphCache;
import com.elvario.wxyzclient.render.modern.EmbeddedTextures;
import com.elvario.wxyzclient.render.modern.RasterImages;
import com.elvario.wxyzclient.render.modern.VectorDraw;
import com.elvario.wxyzclient.render.modern.VectorTextureCache;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Routes self-drawn UI primitives through VectorDraw and reports whether each was drawn. */
public final class GpuDrawCache {
    public static boolean text(GuiGraphicsExtractor gui, GlyphCache fonts, String value, int x, int y, int size, int color, String weight) {
        // A false result means nothing was drawn, because no fallback runs here.
        return VectorDraw.text(new MinecraftSurface(gui, null), value, x, y, size, color, weight);
    }

    public static boolean round(GuiGraphicsExtractor gui, int x, int y, int width, int height, int radius, int color) {
        return VectorDraw.round(new MinecraftSurface(gui, null), x, y, width, height, radius, color);
    }

    public static boolean line(GuiGraphicsExtractor gui, int x1, int y1, int x2, int y2, int color) {
        return VectorDraw.line(new MinecraftSurface(gui, null), x1, y1, x2, y2, color);
    }

    public static void close() {
        EmbeddedTextures.close();
        VectorTextureCache.close();
        RasterImages.clear();
    }
}
