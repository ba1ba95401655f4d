/*
 * Declares the primitive operations each backend implements, plus default composite shapes built
 * on them. polygon, outline, circle and arc first offer the shape to VectorDraw and, when it
 * returns false, approximate the shape with lines, rects or round. A backend needs only the seven
 * abstract methods.
 */
package com.elvario.wxyzclient.render;

import com.elvario.wxyzclient.render.modern.AppearanceModule;
import com.elvario.wxyzclient.render.modern.VectorDraw;

public interface DrawSurface {
    void image(String resourcePath, int x, int y, int width, int height);

    void rect(int x, int y, int width, int height, int color);

    void round(int x, int y, int width, int height, int radius, int color);

    void line(int x1, int y1, int x2, int y2, int color);

    void text(String value, int x, int y, int size, int color, String weight);

    void clip(int x, int y, int width, int height);

    void unclip();

    default void polygon(int[] x, int[] y, int color) {
        if (!VectorDraw.polygon(this, x, y, color))
            for (int i = 0; i < x.length; i++)
                line(x[i], y[i], x[(i + 1) % x.length], y[(i + 1) % y.length], color);
    }

    default void outline(int x, int y, int width, int height, int color) {
        // The fallback draws four one-pixel edges inside the box, so width 10 puts the right edge
        // at x + 9.
        if (!VectorDraw.outline(this, x, y, width, height, 0, color)) {
            rect(x, y, width, 1, color);
            rect(x, y + height - 1, width, 1, color);
            rect(x, y, 1, height, color);
            rect(x + width - 1, y, 1, height, color);
        }
    }

    default void gradient(int x, int y, int width, int height, int top, int bottom) {
        // Row r is mixed at r / (height - 1), so the first row is exactly top and the last exactly
        // bottom; Math.max stops a one-row gradient from dividing by zero.
        for (int row = 0; row < height; row++)
            rect(x, y + row, width, 1, GlassPaint.mix(top, bottom, (double) row / Math.max(1, height - 1)));
    }

    default void circle(int cx, int cy, int radius, int color) {
        if (!VectorDraw.circle(this, cx, cy, radius, color))
            round(cx - radius, cy - radius, radius * 2 + 1, radius * 2 + 1, radius, color);
    }

    default void arc(int cx, int cy, int radius, double startDegrees, double endDegrees, int color) {
        if (!VectorDraw.arc(this, cx, cy, radius, startDegrees, endDegrees, color)) {
            double px = cx + Math.cos(Math.toRadians(startDegrees)) * radius;
            double py = cy + Math.sin(Math.toRadians(startDegrees)) * radius;
            // The fallback joins points 4 degrees apart, so a span under 4 degrees draws nothing.
            for (double angle = startDegrees + 4; angle <= endDegrees; angle += 4) {
                double x = cx + Math.cos(Math.toRadians(angle)) * radius;
                double y = cy + Math.sin(Math.toRadians(angle)) * radius;
                line((int) px, (int) py, (int) x, (int) y, color);
                px = x;
                py = y;
            }
        }
    }

    default void shadow(int x, int y, int width, int height, int radius) {
        AppearanceModule appearance = AppearanceModule.active();
        // The base strength of 45 is scaled by the shadows setting as a percentage, or by 0.7 with
        // no active appearance, which gives alpha 31. The shadow is black and offset 2 pixels
        // down.
        int alpha = (int) (45 * (appearance == null ? 0.7 : appearance.shadows.get().doubleValue() / 100.0));
        if (alpha > 0)
            VectorDraw.shadow(this, x, y + 2, width, height, radius, 8, alpha << 24);
    }

    default void glow(int x, int y, int width, int height, int radius, int color) {
        AppearanceModule appearance = AppearanceModule.active();
        // Glow uses the same scaling from a base of 30, keeps the given RGB and is not offset.
        int alpha = (int) (30 * (appearance == null ? 0.7 : appearance.shadows.get().doubleValue() / 100.0));
        if (alpha > 0)
            VectorDraw.shadow(this, x, y, width, height, radius, 6, alpha << 24 | color & 0xffffff);
    }

    default void text(String value, int x, int y, int size, int color) {
        text(value, x, y, size, color, "Regular");
    }
}
