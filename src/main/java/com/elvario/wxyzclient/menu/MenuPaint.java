package com.elvario.wxyzclient.menu;

import com.elvario.wxyzclient.notification.CompactToasts;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.modern.RasterImages;

/** Immediate-mode menu drawing helpers. */
public final class MenuPaint {
    public static final int ACCENT = 0xFFC5B4FF;

    public static void backdrop(DrawSurface surface, MenuLayout layout, double mouseX, double mouseY, boolean still, String playerName) {
        int width = layout.width;
        int height = layout.height;
        surface.rect(0, 0, width, height, 0xFF131728);
        double scale = Math.max(width / 1672.0, height / 940.0) * 1.035;
        int drawWidth = (int) Math.ceil(1672.0 * scale);
        int drawHeight = (int) Math.ceil(940.0 * scale);
        double depthX = still ? 0.0 : Math.clamp(mouseX / Math.max(1, width) - 0.5, -0.5, 0.5) * layout.px(8);
        double depthY = still ? 0.0 : Math.clamp(mouseY / Math.max(1, height) - 0.5, -0.5, 0.5) * layout.px(5);
        surface.clip(0, 0, width, height);
        try {
            surface.image("textures/gui/main-menu.png",
                    (width - drawWidth) / 2 + (int) depthX,
                    (height - drawHeight) / 2 + (int) depthY,
                    drawWidth,
                    drawHeight);
        } finally {
            surface.unclip();
        }
        surface.rect(0, 0, width, height, 0x300A0C19);
        surface.gradient(0, 0, width, height / 2, 0x58090B16, 0x00090B16);
        surface.gradient(0, height / 2, width, height - height / 2, 0x00090B16, 0xAB090B16);

        int cx = width / 2;
        int cy = height / 2;
        surface.image("textures/gui/logo.png", cx - layout.px(48), cy - layout.px(147), layout.px(96), layout.px(96));
        centered(surface, "WXYZ CLIENT", cx, cy - layout.px(49), Math.max(8, layout.px(28)), 0xFFFAF8FF, "Bold");
        centered(surface, "M I N E C R A F T   J A V A", cx, cy - layout.px(10), Math.max(6, layout.px(8)), 0xFFD5CBE9, "Medium");

        int badgeHeight = layout.px(25);
        int iconSize = layout.px(12);
        int badgeX = layout.px(18);
        int badgeY = layout.px(17);
        int fontSize = Math.max(6, layout.px(9));
        String name = CompactToasts.fit(playerName, layout.px(98), fontSize, "Medium");
        int textAdvance = (int) Math.ceil(RasterImages.advance(name, fontSize, "Medium"));
        int badgeWidth = layout.px(35) + textAdvance;
        surface.round(badgeX, badgeY, badgeWidth, badgeHeight, Math.max(3, layout.px(6)), 0x99191B2A);
        icon(surface, "person", badgeX + layout.px(8), badgeY + layout.px(7), iconSize, 0xFFE3DCF7);
        surface.text(name, badgeX + layout.px(27), badgeY + layout.px(8), fontSize, 0xFFEEE9FA, "Medium");

        surface.text("WXYZ 0.13.0  /  Minecraft 26.3",
                layout.px(18),
                height - layout.px(18),
                Math.max(6, layout.px(8)),
                0xFFC5BFD2,
                "Regular");
    }

    public static void button(DrawSurface surface,
                              MenuLayout.Box box,
                              String label,
                              String iconId,
                              double focus,
                              boolean purple,
                              boolean iconOnly,
                              boolean destructive,
                              double px) {
        int x = box.x();
        int y = box.y();
        int width = box.width();
        int height = box.height();
        int radius = Math.max(3, (int) Math.round(6 * px));
        if (destructive) {
            int size = Math.max(6, (int) Math.round(8 * px));
            String shortLabel = CompactToasts.fit(label, width - 4, size, "Regular");
            surface.text(shortLabel, x + width - (int) Math.round(RasterImages.advance(shortLabel, size, "Regular")), y + (height - size) / 2, size, focus > 0.05 ? 0xFFEEE6FF : 0xFFBCB5CB, "Regular");
            return;
        }

        int fillBase = purple ? 0xDABDA5FF : 0x42534F62;
        int fill = blend(0x426F6A87, fillBase, focus);
        int edge = purple ? blend(0xBA151725, 0xE2372B52, focus) : 0x98141621;
        surface.round(x, y, width, height, radius, fill);
        surface.round(x + 1, y + 1, Math.max(1, width - 2), Math.max(1, height - 2), Math.max(2, radius - 1), edge);
        if (focus > 0.02 && purple) {
            surface.rect(x + radius, y + height - 1, Math.max(1, width - radius * 2), 1, blend(0x00C5B4FF, ACCENT, focus));
        }

        int contentColor = purple ? blend(0xFFEDE7FA, 0xFFFFFFFF, focus) : 0xFF807B91;
        int iconSize = Math.max(7, (int) Math.round((iconOnly ? 13 : 14) * px));
        int fontSize = Math.max(6, (int) Math.round((height >= 38 * px ? 11 : 9) * px));
        if (iconOnly) {
            icon(surface, iconId, x + (width - iconSize) / 2, y + (height - iconSize) / 2, iconSize, contentColor);
            return;
        }

        String text = CompactToasts.fit(label, width - iconSize - (int) Math.round(30 * px), fontSize, "Semibold");
        int textWidth = (int) Math.round(RasterImages.advance(text, fontSize, "Semibold"));
        int contentWidth = iconSize + (int) Math.round(9 * px) + textWidth;
        int startX = x + (width - contentWidth) / 2;
        icon(surface, iconId, startX, y + (height - iconSize) / 2, iconSize, contentColor);
        surface.text(text, startX + iconSize + (int) Math.round(9 * px), y + (height - fontSize) / 2 - 1, fontSize, contentColor, "Semibold");
    }

    public static void centered(DrawSurface surface, String value, int centerX, int top, int size, int color, String font) {
        int halfAdvance = (int) Math.round(RasterImages.advance(value, size, font) / 2.0);
        surface.text(value, centerX - halfAdvance, top, size, color, font);
    }

    public static int blend(int a, int b, double amount) {
        double t = Math.clamp(amount, 0.0, 1.0);
        int result = 0;
        for (int shift : new int[] {0, 8, 16, 24}) {
            int av = (a >>> shift) & 0xFF;
            int bv = (b >>> shift) & 0xFF;
            result |= (int) Math.round(av + (bv - av) * t) << shift;
        }
        return result;
    }

    public static String iconFor(String id) {
        if (id.contains("singleplayer") || id.contains("playdemo")) {
            return "world";
        }
        if (id.contains("multiplayer")) {
            return "server";
        }
        if (id.contains("online")) {
            return "realms";
        }
        if (id.contains("options") && !id.contains("language") && !id.contains("accessibility")) {
            return "settings";
        }
        if (id.contains("language")) {
            return "globe";
        }
        if (id.contains("accessibility")) {
            return "access";
        }
        if (id.contains("quit")) {
            return "power";
        }
        if (id.contains("resetdemo")) {
            return "reset";
        }
        return "person";
    }

    public static void icon(DrawSurface surface, String id, int x, int y, int size, int color) {
        double px = size / 16.0;
        switch (id) {
            case "world" -> {
                poly(surface, x, y, px, new int[] {1, 8, 15, 8}, new int[] {5, 1, 5, 9}, color);
                line(surface, x, y, px, 1, 5, 1, 12, color);
                line(surface, x, y, px, 1, 12, 8, 16, color);
                line(surface, x, y, px, 8, 16, 15, 12, color);
                line(surface, x, y, px, 15, 12, 15, 5, color);
                line(surface, x, y, px, 8, 9, 8, 16, color);
            }
            case "server" -> {
                for (int i = 0; i < 3; i++) {
                    int top = y + (int) Math.round((1 + i * 5) * px);
                    surface.round(x + 1, top, size - 2, Math.max(2, (int) Math.round(3 * px)), 1, color);
                    surface.rect(x + (int) Math.round(11 * px), top + 1, Math.max(1, (int) Math.round(2 * px)), 1, 0xFF263333);
                }
            }
            case "settings" -> {
                for (int i = 0; i < 3; i++) {
                    int left = i == 1 ? 10 : 5;
                    int row = 3 + i * 5;
                    line(surface, x, y, px, 1, row, 15, row, color);
                    surface.round(x + (int) Math.round(left * px), y + (int) Math.round((row - 2) * px), Math.max(2, (int) Math.round(3 * px)), Math.max(3, (int) Math.round(5 * px)), 1, color);
                }
            }
            case "globe" -> {
                surface.arc(x + size / 2, y + size / 2, Math.max(2, size / 2 - 1), 0, 360, color);
                line(surface, x, y, px, 1, 8, 15, 8, color);
                line(surface, x, y, px, 8, 1, 8, 15, color);
                line(surface, x, y, px, 5, 2, 3, 8, color);
                line(surface, x, y, px, 3, 8, 5, 14, color);
                line(surface, x, y, px, 11, 2, 13, 8, color);
                line(surface, x, y, px, 13, 8, 11, 14, color);
            }
            case "power" -> {
                surface.arc(x + size / 2, y + size / 2, Math.max(2, size / 2 - 1), -55, 235, color);
                line(surface, x, y, px, 8, 0, 8, 8, color);
            }
            case "realms" -> {
                poly(surface, x, y, px, new int[] {8, 15, 8, 1}, new int[] {0, 8, 16, 8}, color);
                poly(surface, x, y, px, new int[] {8, 12, 8, 4}, new int[] {4, 8, 12, 8}, 0xFF353048);
            }
            case "access" -> {
                surface.circle(x + size / 2, y + (int) Math.round(2 * px), Math.max(1, (int) Math.round(1.5 * px)), color);
                line(surface, x, y, px, 1, 6, 15, 6, color);
                line(surface, x, y, px, 8, 5, 8, 10, color);
                line(surface, x, y, px, 8, 10, 4, 16, color);
                line(surface, x, y, px, 8, 10, 12, 16, color);
            }
            default -> {
                surface.circle(x + size / 2, y + (int) Math.round(4 * px), Math.max(2, (int) Math.round(3 * px)), color);
                surface.round(x + (int) Math.round(2 * px), y + (int) Math.round(10 * px), (int) Math.round(12 * px), Math.max(3, (int) Math.round(5 * px)), Math.max(2, (int) Math.round(3 * px)), color);
            }
        }
    }

    private static void line(DrawSurface surface, int x, int y, double px, int sx, int sy, int ex, int ey, int color) {
        surface.line(x + (int) Math.round(sx * px), y + (int) Math.round(sy * px), x + (int) Math.round(ex * px), y + (int) Math.round(ey * px), color);
    }

    private static void poly(DrawSurface surface, int x, int y, double px, int[] xs, int[] ys, int color) {
        int[] scaledX = xs.clone();
        int[] scaledY = ys.clone();
        for (int i = 0; i < scaledX.length; i++) {
            scaledX[i] = x + (int) Math.round(scaledX[i] * px);
            scaledY[i] = y + (int) Math.round(scaledY[i] * px);
        }
        surface.polygon(scaledX, scaledY, color);
    }
}
