/*
 * Draws rounded boxes, outlines, shadows, lines, circles, polygons, arcs and text by building
 * RasterKeys and passing them to a RasterSurface. Boxed shapes use nine-slice: one small square
 * raster holds the corners, and its one-pixel middle row and column are stretched for the edges
 * and center, so one cached raster serves any box size. Methods return false when the surface is
 * not a RasterSurface or a raster draw fails, and true when there is nothing to draw. Long text is
 * split into chunks whose rasters fit one atlas page.
 */
package com.elvario.wxyzclient.render.modern;

import com.elvario.wxyzclient.render.DrawSurface;

import java.util.Arrays;

public final class VectorDraw {
    public static boolean paint(DrawSurface surface, RasterKey key, int x, int y, int width, int height, int color) {
        return surface instanceof RasterSurface raster && raster.raster(key, x, y, width, height, color);
    }

    private static boolean part(DrawSurface surface, RasterKey key, int x, int y, int drawWidth, int drawHeight, int sourceX, int sourceY, int sourceWidth, int sourceHeight, int color) {
        // Skips zero-size slices, which happen when the box is exactly twice the corner size on an
        // axis.
        if (drawWidth <= 0 || drawHeight <= 0) return true;
        return surface instanceof RasterSurface raster && raster.rasterPart(key, x, y, drawWidth, drawHeight, sourceX, sourceY, sourceWidth, sourceHeight, color);
    }

    public static boolean round(DrawSurface surface, int x, int y, int width, int height, int radius, int color) {
        // Empty or fully transparent boxes count as drawn.
        if (width <= 0 || height <= 0 || (color >>> 24) == 0) return true;
        // Limits the radius to half the shorter side, e.g. radius 12 in a 30×16 box becomes 8.
        int clamped = Math.clamp(radius, 0, Math.min(width, height) / 2);
        if (clamped == 0) { surface.rect(x, y, width, height, color); return true; }
        return nine(surface, "round", x, y, width, height, clamped, 0, color);
    }

    public static boolean outline(DrawSurface surface, int x, int y, int width, int height, int radius, int color) {
        if (width <= 1 || height <= 1) return true;
        return nine(surface, "outline", x, y, width, height, Math.clamp(radius, 0, Math.min(width, height) / 2), 0, color);
    }

    public static boolean shadow(DrawSurface surface, int x, int y, int width, int height, int radius, int spread, int color) {
        // The box grows by spread on each side, and spread becomes the shadow's blur count in the
        // payload.
        return nine(surface, "shadow", x - spread, y - spread, width + spread * 2, height + spread * 2, radius, spread, color);
    }

    private static boolean nine(DrawSurface surface, String type, int x, int y, int width, int height, int radius, int payload, int color) {
        if (!(surface instanceof RasterSurface)) return false;
        // The corner covers radius plus blur plus one pixel, capped at half the shorter side; e.g.
        // radius 6 in a 100×40 round box gives corner 7, a 15×15 key, column widths 7, 86, 7 and
        // source offsets 0, 7, 8.
        int corner = Math.min(Math.min(width, height) / 2, radius + payload + 1);
        RasterKey key = RasterKey.shape(type, corner * 2 + 1, corner * 2 + 1, radius, type.equals("shadow") ? String.valueOf(payload) : "");
        // A box smaller than the key, such as a 16-pixel side with corner 8 (key 17), is drawn
        // from one whole-box raster instead.
        if (width < key.width() || height < key.height()) { return paint(surface, RasterKey.shape(type, width, height, radius, type.equals("shadow") ? String.valueOf(payload) : ""), x, y, width, height, color); }
        int[] widths = { corner, width - corner * 2, corner };
        int[] heights = { corner, height - corner * 2, corner };
        int[] sources = { 0, corner, corner + 1 };
        int drawY = y;
        for (int row = 0; row < 3; row++) {
            int drawX = x;
            for (int column = 0; column < 3; column++) {
                // Middle slices sample a single-pixel strip and stretch it.
                int sourceW = column == 1 ? 1 : corner;
                int sourceH = row == 1 ? 1 : corner;
                if (!part(surface, key, drawX, drawY, widths[column], heights[row], sources[column], sources[row], sourceW, sourceH, color)) return false;
                drawX += widths[column];
            }
            drawY += heights[row];
        }
        return true;
    }

    public static boolean line(DrawSurface surface, int x1, int y1, int x2, int y2, int color) {
        // The extra 3 gives a 1-pixel margin on each side plus 1 for inclusive endpoints, matching
        // the offset of 1 used in RasterImages.create.
        int left = Math.min(x1, x2), top = Math.min(y1, y2), width = Math.abs(x2 - x1) + 3, height = Math.abs(y2 - y1) + 3;
        // Lines spanning more than 2040 pixels on either axis are refused and reported as not
        // drawn.
        if (width > 2040 || height > 2040) return false;
        return paint(surface, RasterKey.shape("line", width, height, 0, (x2 - x1) + "," + (y2 - y1)), left - 1, top - 1, width, height, color);
    }

    public static boolean circle(DrawSurface surface, int centerX, int centerY, int radius, int color) {
        int diameter = radius * 2 + 1;
        // A negative radius draws nothing and returns true, and radius 0 gives a 1×1 ellipse.
        return radius < 0 || paint(surface, RasterKey.shape("ellipse", diameter, diameter, 0, ""), centerX - radius, centerY - radius, diameter, diameter, color);
    }

    public static boolean polygon(DrawSurface surface, int[] xs, int[] ys, int color) {
        if (xs.length != ys.length || xs.length < 3) throw new IllegalArgumentException("Polygon vertices");
        // Vertices are stored relative to the bounding box's top-left, and the inclusive bounds
        // add 1 to each size.
        int left = Arrays.stream(xs).min().orElse(0), top = Arrays.stream(ys).min().orElse(0);
        int width = Arrays.stream(xs).max().orElse(0) - left + 1, height = Arrays.stream(ys).max().orElse(0) - top + 1;
        StringBuilder payload = new StringBuilder();
        for (int index = 0; index < xs.length; index++) {
            if (index > 0) payload.append(',');
            payload.append(xs[index] - left).append(',').append(ys[index] - top);
        }
        return paint(surface, RasterKey.shape("polygon", width, height, 0, payload.toString()), left, top, width, height, color);
    }

    public static boolean arc(DrawSurface surface, int centerX, int centerY, int radius, double start, double end, int color) {
        // 2r + 3 leaves a 1-pixel margin around the arc that create draws inset by 1; e.g. r = 10
        // gives 23.
        int size = radius * 2 + 3;
        return paint(surface, RasterKey.shape("arc", size, size, 0, start + "," + end), centerX - radius - 1, centerY - radius - 1, size, size, color);
    }

    public static boolean text(DrawSurface surface, String value, int x, int y, int size, int color, String font) {
        if (value == null || value.isEmpty()) return true;
        int offset = 0;
        for (int start = 0; start < value.length();) {
            // Chunks hold at most 200 chars and end one char earlier rather than split a surrogate
            // pair.
            int end = Math.min(value.length(), start + 200);
            if (end < value.length() && Character.isHighSurrogate(value.charAt(end - 1))) end--;
            String part = value.substring(start, end);
            RasterKey key = RasterImages.text(part, size, font);
            // Shrink the chunk until its raster fits into one atlas page.
            while ((key.width() * key.scale() + 4) > VectorTextureCache.SIZE && end - start > 1) {
                // Each pass cuts the chunk by a quarter, e.g. 200 → 150 → 112.
                end = start + Math.max(1, (end - start) * 3 / 4);
                if (Character.isHighSurrogate(value.charAt(end - 1))) end--;
                part = value.substring(start, end);
                key = RasterImages.text(part, size, font);
            }
            // Subtracting 2 cancels the raster's 2-pixel margin, so the text origin lands at (x,
            // y).
            if (!paint(surface, key, x + offset - 2, y - 2, key.width(), key.height(), color)) return false;
            // Each chunk's advance is rounded before it is added, so the offset follows the
            // measured widths.
            offset += (int) Math.round(RasterImages.advance(part, size, font));
            start = end;
        }
        return true;
    }

    /**
     * Applies the AppearanceModule text size and font first, like StyledSurface.text, so
     * measurements match styled draws.
     */
    public static double width(String value, int size, String font) { return RasterImages.advance(value, AppearanceModule.textSize(size), AppearanceModule.font(font)); }
}
