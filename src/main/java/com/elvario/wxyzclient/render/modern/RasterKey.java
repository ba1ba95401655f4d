package com.elvario.wxyzclient.render.modern;

/**
 * Identifies one cached raster image; equal keys share the same image and atlas sprite.
 */
public record RasterKey(String type, int width, int height, int radius, int scale, String payload) {
    /**
     * Uses the current quality scale, so changing it produces new keys and new images.
     */
    public static RasterKey shape(String type, int width, int height, int radius, String payload) {
        return new RasterKey(type, width, height, radius, AppearanceModule.qualityScale(), payload);
    }
}
