/*
 * Draws up to three of the newest notifications as cards stacked down the top-right corner, each
 * sliding in and back out. render collects the GUI size, the live toast list, the accent color and
 * the clock and passes them to draw, which shortens each card's two text lines with fit.
 */
package com.elvario.wxyzclient.notification;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.MinecraftSurface;
import com.elvario.wxyzclient.render.modern.RasterImages;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Minimal screen-space toasts. */
public final class CompactToasts {
    public static void render(GuiGraphicsExtractor extractor, WxyzClient client) {
        draw(new MinecraftSurface(extractor, client.fonts), extractor.guiWidth(), extractor.guiHeight(), client.notifications.visible(), client.view.accent(), System.currentTimeMillis());
    }

    public static void draw(DrawSurface gui, int width, int height, List<NotificationManager.Toast> toasts, int accent, long now) {
        // The card is at most 180 wide with an 8-pixel margin on each side; below 40 wide or 44
        // tall nothing is drawn.
        int toastWidth = Math.min(180, width - 16);
        if (toastWidth < 40 || height < 44) return;
        // Each card takes 40 rows, so height 100 fits (100 - 16) / 40 = 2 cards. Starting at size
        // - maxVisible keeps the newest, since NotificationManager lists toasts oldest first.
        int maxVisible = Math.min(3, Math.min(toasts.size(), (height - 16) / 40));
        int start = toasts.size() - maxVisible;
        int top = 8;
        for (int i = start; i < toasts.size(); i++) {
            NotificationManager.Toast toast = toasts.get(i);
            double appear = Math.clamp((now - toast.created()) / 180.0, 0, 1);
            // The exit runs from 4780 to 5000 ms of age, which is the age at which
            // NotificationManager drops the toast.
            double vanish = Math.clamp((now - toast.created() - 4780) / 220.0, 0, 1);
            int offScreen = toastWidth + 8;
            // Slides in from the right edge, then back out shortly before expiry.
            double motion = (1 - appear) * (1 - appear) * offScreen + vanish * vanish * offScreen;
            // With width 400, a card 90 ms old gets appear 0.5 and motion 0.25 * 188 = 47, so left
            // = 212 + 47 = 259.
            int left = width - toastWidth - 8 + (int) Math.round(motion);
            gui.clip(0, 0, width, height);
            try {
                gui.round(left, top, toastWidth, 36, 5, 0xEC191D2B);
                gui.round(left + 5, top + 7, 2, 22, 1, accent);
                gui.text(fit(toast.title(), toastWidth - 22, 10, "Semibold"), left + 12, top + 5, 10, accent, "Semibold");
                gui.text(fit(toast.detail(), toastWidth - 22, 9, "Regular"), left + 12, top + 21, 9, 0xFFC3C9DC, "Regular");
            } finally {
                gui.unclip();
            }
            top += 40;
        }
    }

    /**
     * Line breaks become spaces, then code points are dropped from the end with an ellipsis added
     * until the text fits the pixel width. A null value, or no fit even for the ellipsis alone,
     * gives an empty string.
     */
    public static String fit(String value, int width, int size, String family) {
        if (value == null) return "";
        String safe = value.replace('\n', ' ').replace('\r', ' ');
        if (RasterImages.advance(safe, size, family) <= width) return safe;
        int cut = safe.length();
        while (cut > 0) {
            cut = safe.offsetByCodePoints(cut, -1);
            String candidate = safe.substring(0, cut) + "…";
            if (RasterImages.advance(candidate, size, family) <= width) return candidate;
        }
        return "";
    }
}
