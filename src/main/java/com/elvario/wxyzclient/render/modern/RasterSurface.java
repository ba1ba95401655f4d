package com.elvario.wxyzclient.render.modern;

import com.elvario.wxyzclient.render.DrawSurface;

/** Surface facet for drawing a source rectangle of a raster image. */
public interface RasterSurface extends DrawSurface {
    /**
     * Source rectangle is in logical key units. Returns false when the raster cannot be drawn.
     */
    boolean rasterPart(RasterKey key, int x, int y, int width, int height, int sourceX, int sourceY, int sourceWidth, int sourceHeight, int argb);

    default boolean raster(RasterKey key, int x, int y, int width, int height, int argb) {
        // Draws the whole key, stretched to the target rectangle.
        return rasterPart(key, x, y, width, height, 0, 0, key.width(), key.height(), argb);
    }
}
