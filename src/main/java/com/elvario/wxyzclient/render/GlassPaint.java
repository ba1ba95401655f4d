/*
 * Color helpers: mix blends two ARGB colors, and panel draws a rounded fill with an outline whose
 * alpha follows the borders setting.
 */
package com.elvario.wxyzclient.render;

import com.elvario.wxyzclient.render.modern.AppearanceModule;
import com.elvario.wxyzclient.render.modern.VectorDraw;

public final class GlassPaint {
    public static int mix(int first, int second, double amount) {
        double progress = Math.clamp(amount, 0, 1);
        // All four channels, alpha included, are interpolated and rounded separately. Mixing
        // 0xFF000000 with 0xFFFFFFFF at 0.5 gives 0xFF808080, since 127.5 rounds to 128.
        int result = 0; for (int shift : new int[]{24, 16, 8, 0}) {
            int channel = (int) Math.round(((first >>> shift) & 255) * (1 - progress) + ((second >>> shift) & 255) * progress);
            result |= channel << shift;
        }
        return result;
    }

    public static void panel(DrawSurface gui, int x, int y, int width, int height, int radius, int fill, int stroke) {
        gui.round(x, y, width, height, radius, fill);
        AppearanceModule appearance = AppearanceModule.active();
        // With no active appearance, the outline keeps 70 percent of the stroke alpha.
        double borders = appearance == null ? 0.7 : appearance.borders.get().doubleValue() / 100.0;
        int alpha = (int) ((stroke >>> 24) * borders);
        VectorDraw.outline(gui, x, y, width, height, AppearanceModule.radius(radius, width, height), alpha << 24 | (stroke & 0xffffff));
    }
}
