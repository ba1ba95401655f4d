/*
 * Lays out and paints the HUD cards on a DrawSurface, plus canned content to preview them. size
 * turns a card id, its Content and its Style into a width and height. draw calls size first, then
 * panel for the background, then an optional icon-and-title header. It then paints the id's own
 * content from a vertical cursor that starts below the header. Content is a mutable holder the
 * caller fills, or that sample builds. When an Items callback is supplied it paints real item
 * graphics; otherwise vector glyphs from symbol stand in.
 */
package com.elvario.wxyzclient.hud.modern;

import com.elvario.wxyzclient.menu.MenuPaint;
import com.elvario.wxyzclient.notification.CompactToasts;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.modern.RasterImages;
import com.elvario.wxyzclient.render.modern.VectorDraw;

import java.util.ArrayList;
import java.util.List;

/**
 * Vector-drawn HUD cards: sizing, panel background and per-card content.
 */
public final class HudCards {
    /**
     * One line of a list card; the effects card always draws a clamped progress bar, the default
     * card draws it only when progress is zero or more, and the active-modules card uses only the
     * name.
     */
    public record Row(String name, String value, String icon, int color, double progress) {
    }

    /**
     * Mode "Minimal" skips the background and outline, opacity is a percent clamped to 0..100,
     * title adds a 16 px header, and accent adds a coloured strip on the left edge.
     */
    public record Style(String mode, int opacity, boolean title, boolean accent) {
    }

    /**
     * Called with a slot index (0..3 for armor, 0..35 for inventory) and the slot's top-left
     * pixel, to paint a real item in place of a glyph.
     */
    public interface Items {
        void draw(int itemIndex, int x, int y);
    }

    public static final class Content {
        public final List<Row> rows = new ArrayList<>();
        /**
         * Durability percent per armor slot; a negative value marks an empty slot, which gets a
         * grey glyph, a dash label and no bar.
         */
        public int[] durability = {-1, -1, -1, -1};
        /**
         * Stack size per inventory slot, shown only when above 1 and only for slots flagged in
         * items.
         */
        public int[] counts = new int[27];
        public boolean[] items = new boolean[27];
        public String[] keys = {"W", "A", "S", "D", "SPACE", "LMB", "RMB"};
        /**
         * Press amount per entry of keys, used as the blend factor toward the accent; above .55
         * the label turns dark so it stays readable on the lit key.
         */
        public double[] pressed = new double[7];
        public boolean hotbar;
        public boolean jump = true;
        public boolean mouse = true;
        public boolean percent = true;
    }

    /**
     * Unknown ids fall back to the id with hyphens turned into spaces, so "fps-counter" becomes
     * "fps counter".
     */
    public static String title(String id) {
        return switch (id) {
            case "status" -> "Watermark";
            case "armor-hud" -> "Armor";
            case "active-modules" -> "Active modules";
            case "inventory-hud" -> "Inventory";
            case "effects-hud" -> "Effects";
            case "keystrokes" -> "Keystrokes";
            case "player-stats" -> "Player stats";
            case "coordinates" -> "Coordinates";
            case "session" -> "Session";
            case "radar" -> "Radar";
            case "combat" -> "Combat";
            case "totems" -> "Totems";
            case "region-map" -> "Region map";
            default -> id.replace('-', ' ');
        };
    }

    /**
     * Returns a glyph name understood by symbol; any unlisted id gets the bar-chart glyph.
     */
    public static String icon(String id) {
        return switch (id) {
            case "armor-hud" -> "shield";
            case "inventory-hud" -> "inventory";
            case "effects-hud" -> "potion";
            case "keystrokes" -> "keyboard";
            case "active-modules" -> "list";
            default -> "stats";
        };
    }

    /**
     * Returns {width, height}, and draw relies on these to place right-aligned text and bars.
     * Row-based cards reserve at least one row so the empty placeholder fits. For example,
     * inventory with title and hotbar is 16 + 12 + 4 * 18 = 100 high, and keystrokes with title,
     * jump and mouse is 16 + 58 + 16 + 21 = 111.
     */
    public static int[] size(String id, Content content, Style style) {
        int title = style.title() ? 16 : 0;
        return switch (id) {
            case "armor-hud" -> new int[] {112, title + (content.percent ? 45 : 35)};
            case "inventory-hud" -> new int[] {174, title + 12 + (content.hotbar ? 4 : 3) * 18};
            case "keystrokes" -> new int[] {84,
                title + 58 + (content.jump ? 16 : 0) + (content.mouse ? 21 : 0)};
            case "effects-hud" -> new int[] {154,
                title + 8 + Math.max(1, content.rows.size()) * 24};
            case "active-modules" -> new int[] {136,
                title + 8 + Math.max(1, content.rows.size()) * 16};
            default -> new int[] {154,
                title + 8 + Math.max(1, content.rows.size()) * 20};
        };
    }

    public static void panel(DrawSurface surface, int x, int y, int w, int h, Style style,
                             int accent) {
        if (!style.mode().equals("Minimal")) {
            int fill = switch (style.mode()) {
                case "Solid" -> 0x141825;
                default -> 0x151927;
            };
            // Percent becomes an 8-bit alpha in the top byte of the ARGB fill; opacity 60 gives 60
            // * 255 / 100 = 153.
            int alpha = Math.clamp(style.opacity(), 0, 100) * 255 / 100;
            surface.round(x, y, w, h, 6, alpha << 24 | fill);
            VectorDraw.outline(surface, x, y, w, h, 6, 0x27FFFFFF);
        }
        if (style.accent()) {
            // Keeps only the accent's RGB and forces alpha 0x99; the strip is inset 6 px top and
            // bottom and stays at least 2 px tall on very short cards.
            surface.round(x, y + 6, 2, Math.max(2, h - 12), 1, 0x99000000 | accent & 0xFFFFFF);
        }
    }

    public static void draw(DrawSurface surface, String id, int x, int y, Content content,
                            Style style, int accent, Items items) {
        int[] size = size(id, content, style);
        int w = size[0];
        panel(surface, x, y, w, size[1], style, accent);
        int offset = style.title() ? 16 : 0;
        if (style.title()) {
            symbol(surface, icon(id), x + 7, y + 5, 8, accent);
            surface.text(title(id), x + 20, y + 4, 9, 0xFFDBE0EF, "Semibold");
        }
        // Content cursor starts 6 px below the header (or below the top edge when there is no
        // title); list branches move it down by their row height.
        int cy = y + offset + 6;
        switch (id) {
            case "armor-hud" -> {
                for (int i = 0; i < 4; i++) {
                    // Slots sit 25 px apart at offsets 7, 32, 57 and 82, so the last one ends at
                    // 104 inside the 112 px card.
                    int sx = x + 7 + i * 25;
                    surface.round(sx, cy, 22, 23, 4, 0x303F4961);
                    // A real item is drawn only for an occupied slot with a callback; otherwise a
                    // shield glyph is drawn, grey for an empty slot.
                    if (content.durability[i] >= 0 && items != null)
                        items.draw(i, sx + 3, cy + 2);
                    else
                        symbol(surface, "shield", sx + 6, cy + 6, 11,
                            content.durability[i] < 0 ? 0xFF677184 : accent);
                    // At 35 or more the bar uses the accent, from 15 to 34 amber, and below that
                    // red.
                    int color = content.durability[i] >= 35 ? accent : content.durability[i] >= 15
                        ? 0xFFEFC074 : 0xFFFF8991;
                    surface.round(sx, cy + 26, 22, 2, 1, 0x443B465D);
                    // Width is the percent of 22 px, rounded, with a 1 px minimum; 72 gives
                    // round(15.84) = 16.
                    if (content.durability[i] >= 0)
                        surface.round(sx, cy + 26, Math.max(1,
                            (int) Math.round(22d * content.durability[i] / 100d)), 2, 1, color);
                    if (content.percent)
                        center(surface, content.durability[i] < 0 ? "—"
                            : content.durability[i] + "%", sx + 11, cy + 31, 7,
                            content.durability[i] < 0 ? 0xFF718096 : 0xFFC8CFDF, "Medium");
                }
            }
            case "inventory-hud" -> {
                int count = content.hotbar ? 36 : 27;
                for (int i = 0; i < count; i++) {
                    // Nine columns on an 18 px pitch; slot 10 lands in column 1, row 1, at x + 24
                    // and cy + 18.
                    int sx = x + 6 + i % 9 * 18;
                    int sy = cy + i / 9 * 18;
                    surface.round(sx, sy, 16, 16, 3, 0x343B4660);
                    // The length check limits drawing to the flags present, since the hotbar loop
                    // runs to 36.
                    if (i < content.items.length && content.items[i]) {
                        if (items != null) items.draw(i, sx, sy);
                        else symbol(surface, i % 3 == 0 ? "block" : "diamond", sx + 4, sy + 4,
                            9, 0xFFA7B2D0);
                        // The count is right-aligned to the slot's right edge, using the ceiling
                        // of its width.
                        if (content.counts[i] > 1) {
                            String text = content.counts[i] + "";
                            surface.text(text, sx + 16 - (int) Math.ceil(RasterImages.advance(text,
                                7, "Medium")), sy + 9, 7, 0xFFF0F2FA, "Medium");
                        }
                    }
                }
            }
            case "keystrokes" -> {
                // x, y, width, height offsets for W, A, S and D in the usual cross: W above S,
                // with A and D either side.
                int[][] boxes = {{31, 0, 22, 22}, {7, 25, 22, 22}, {31, 25, 22, 22},
                    {55, 25, 22, 22}};
                for (int i = 0; i < 4; i++)
                    key(surface, x + boxes[i][0], cy + boxes[i][1], boxes[i][2], boxes[i][3],
                        content.keys[i], content.pressed[i], accent);
                // The next row begins 50 px down, just below the second 22 px row, and moves 16 px
                // when the jump bar is drawn, so the mouse buttons stay directly under whatever is
                // above them.
                int[] row = {cy + 50};
                if (content.jump) {
                    key(surface, x + 7, row[0], 70, 13, content.keys[4], content.pressed[4],
                        accent);
                    row[0] += 16;
                }
                if (content.mouse) {
                    key(surface, x + 7, row[0], 33, 18, "LMB", content.pressed[5], accent);
                    key(surface, x + 44, row[0], 33, 18, "RMB", content.pressed[6], accent);
                }
            }
            case "effects-hud" -> {
                // An empty list still gets one row of height from size, which this line fills.
                if (content.rows.isEmpty()) {
                    surface.text("No active effects", x + 9, cy + 3, 9, 0xFF778299, "Regular");
                }
                for (Row row : content.rows) {
                    symbol(surface, "potion", x + 8, cy + 4, 10, row.color());
                    surface.text(CompactToasts.fit(row.name(), 90, 9, "Medium"), x + 25, cy + 1, 9,
                        0xFFDDE2F0, "Medium");
                    right(surface, row.value(), x + w - 9, cy + 1, 8, 0xFFA8B3C7);
                    surface.round(x + 25, cy + 15, w - 34, 2, 1, 0x443F4962);
                    // The track spans w - 34; with w = 154 and progress .70 the fill is round(120
                    // * 0.7) = 84 px.
                    surface.round(x + 25, cy + 15, Math.max(1, (int) Math.round((w - 34)
                        * Math.clamp(row.progress(), 0.0, 1.0))), 2, 1, row.color());
                    cy += 24;
                }
            }
            case "active-modules" -> {
                if (content.rows.isEmpty()) {
                    surface.text("No active modules", x + 9, cy, 9, 0xFF778299, "Regular");
                }
                for (Row row : content.rows) {
                    // Right-aligned list: an accent tick on the right edge, with the name ending
                    // 11 px to its left and truncated to w - 22 px.
                    surface.round(x + w - 4, cy + 2, 2, 9, 1, accent);
                    right(surface, CompactToasts.fit(row.name(), w - 22, 9, "Medium"),
                        x + w - 11, cy, 9, 0xFFE1E5F2);
                    cy += 16;
                }
            }
            default -> {
                for (Row row : content.rows) {
                    symbol(surface, row.icon(), x + 8, cy + 3, 10, row.color());
                    surface.text(row.name(), x + 25, cy + 1, 8, 0xFF8F9CB3, "Regular");
                    right(surface, row.value(), x + w - 8, cy, 9, 0xFFE3E8F5);
                    // A negative progress hides the bar, and the sample rows use -1 for that.
                    if (row.progress() >= 0.0) {
                        surface.round(x + 25, cy + 14, w - 33, 2, 1, 0x443F4962);
                        surface.round(x + 25, cy + 14, Math.max(1, (int) Math.round((w - 33)
                            * Math.clamp(row.progress(), 0.0, 1.0))), 2, 1, row.color());
                    }
                    cy += 20;
                }
            }
        }
    }

    private static void key(DrawSurface surface, int x, int y, int w, int h, String label,
                            double pressed, int accent) {
        // Background blends the base colour toward the accent by pressed. Keys taller than 18 px
        // use size 10 text, others size 7, centred vertically; a 22 px box puts the text at y + 6.
        surface.round(x, y, w, h, 4, MenuPaint.blend(0x71303A51, accent, pressed));
        center(surface, CompactToasts.fit(label, w - 4, h > 18 ? 10 : 7, "Medium"), x + w / 2,
            y + (h - (h > 18 ? 10 : 7)) / 2, h > 18 ? 10 : 7,
            pressed > .55 ? 0xFF151926 : 0xFFD9E0F1, "Medium");
    }

    private static void center(DrawSurface surface, String text, int cx, int y, int size, int color,
                               String weight) {
        // Shifts left by half the measured advance, rounded, so the text is centred on cx.
        surface.text(text, cx - (int) Math.round(RasterImages.advance(text, size, weight) / 2d), y,
            size, color, weight);
    }

    private static void right(DrawSurface surface, String text, int right, int y, int size,
                              int color) {
        // Ceiling of the advance keeps the last glyph from passing the right edge; Medium weight
        // is used both to measure and to draw.
        surface.text(text, right - (int) Math.ceil(RasterImages.advance(text, size, "Medium")), y,
            size, color, "Medium");
    }

    public static void symbol(DrawSurface surface, String name, int x, int y, int size, int color) {
        // Glyph painter keyed by name; any unmatched name falls through to three rising bars.
        if (name.equals("block") || name.equals("diamond")) {
            MenuPaint.icon(surface, name.equals("block") ? "world" : "realms", x, y, size, color);
            return;
        }
        if (name.equals("shield")) {
            // A pentagon with flat top edge, sides narrowing to two thirds height and a point at
            // the bottom centre; size 11 bends at y + 7.
            surface.polygon(new int[] {x, x + size, x + size - 1, x + size / 2, x + 1},
                new int[] {y, y, y + size * 2 / 3, y + size, y + size * 2 / 3}, color);
            return;
        }
        if (name.equals("heart")) {
            // Two circles of radius size / 4 form the lobes, with a triangle down to the tip; size
            // 10 gives radius 2.
            int radius = Math.max(1, size / 4);
            surface.circle(x + radius, y + radius, radius, color);
            surface.circle(x + size - radius, y + radius, radius, color);
            surface.polygon(new int[] {x, x + size, x + size / 2},
                new int[] {y + radius, y + radius, y + size}, color);
            return;
        }
        if (name.equals("potion")) {
            // A narrow neck a third of the width, on top of a body filling the lower two thirds.
            surface.round(x + size / 3, y, size / 3, Math.max(1, size / 4), 1, color);
            surface.round(x + 1, y + size / 3, size - 2, size * 2 / 3, 2, color);
            return;
        }
        if (name.equals("clock")) {
            surface.arc(x + size / 2, y + size / 2, Math.max(2, size / 2), 0, 360, color);
            surface.line(x + size / 2, y + 1, x + size / 2, y + size / 2, color);
            surface.line(x + size / 2, y + size / 2, x + size - 2, y + size / 2, color);
            return;
        }
        // "list" is three horizontal lines; "keyboard" and "inventory" add two verticals to make a
        // grid.
        if (name.equals("list") || name.equals("keyboard") || name.equals("inventory")) {
            for (int i = 0; i < 3; i++)
                surface.line(x, y + i * size / 3 + 1, x + size, y + i * size / 3 + 1, color);
            if (!name.equals("list")) {
                surface.line(x + size / 3, y, x + size / 3, y + size, color);
                surface.line(x + size * 2 / 3, y, x + size * 2 / 3, y + size, color);
            }
            return;
        }
        for (int bar = 0; bar < 3; bar++) {
            // For size 10 the bars start at x offsets 0, 3 and 6, are 2 px wide and are 3, 6 and
            // 10 px tall, all standing on the bottom edge.
            surface.round(x + bar * size / 3, y + size - (bar + 1) * size / 3,
                Math.max(1, size / 3 - 1), (bar + 1) * size / 3, 1, color);
        }
    }

    /** Fixed example content for the given card id. */
    public static Content sample(String id) {
        Content content = new Content();
        switch (id) {
            case "effects-hud" -> {
                content.rows.add(new Row("Speed II", "1:42", "potion", 0xFF91C5EE, .70));
                content.rows.add(new Row("Strength I", "0:58", "potion", 0xFFFF9EA5, .45));
            }
            case "inventory-hud" -> {
                // Slots 0, 6, 12 and 24 are multiples of 3, so they get 64 and draw the block
                // glyph; the rest get 1 and show no count.
                for (int item : new int[] {0, 2, 4, 6, 7, 10, 12, 19, 24, 25}) {
                    content.items[item] = true;
                    content.counts[item] = item % 3 == 0 ? 64 : 1;
                }
            }
            case "armor-hud" -> content.durability = new int[] {96, 88, 72, 91};
            case "keystrokes" -> {
                // W fully pressed, D at 70% and LMB pressed, so every blend level and both label
                // colours appear.
                content.pressed[0] = 1;
                content.pressed[3] = .70;
                content.pressed[5] = 1;
            }
            case "active-modules" -> {
                for (String name : List.of("Auto Armor", "Safe Walk", "Fullbright")) {
                    // Progress -1 and an empty value, since this card shows only names.
                    content.rows.add(new Row(name, "", "list", MenuPaint.ACCENT, -1));
                }
            }
            default -> {
                // Only Health has a progress bar (full); the other rows use -1 to hide theirs.
                content.rows.add(new Row("Health", "20 / 20", "heart", 0xFFFFA2B0, 1));
                content.rows.add(new Row("Hunger / Armor", "20 / 20", "shield", MenuPaint.ACCENT, -1));
                content.rows.add(new Row("Speed", "5.6 b/s", "stats", 0xFF9CCBEA, -1));
                content.rows.add(new Row("Session", "32m", "clock", 0xFFA7D9BE, -1));
                content.rows.add(new Row("FPS / Ping", "144 / 24 ms", "stats", MenuPaint.ACCENT, -1));
            }
        }
        return content;
    }
}
