package com.elvario.wxyzclient.menu;

/** Resolution-independent geometry from the 640x360 main-menu artboard. */
public final class MenuLayout {
    /** One rectangle in the current render backend's virtual coordinates. */
    public record Box(int x, int y, int width, int height) {
        /** Returns whether a point lies inside the rectangle. */
        public boolean contains(double pointX, double pointY) {
            // Half-open: the right and bottom edges are outside, so adjacent boxes never both
            // contain a point.
            return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
        }
    }

    public final int width; public final int height; public final double scale;
    /** Captures the virtual surface dimensions used by one layout pass. */
    public MenuLayout(int width, int height) {
        this.width = width;
        this.height = height;
        // The smaller ratio keeps the whole artboard visible. For example, 1280x720 gives 2.0 and
        // 854x480 gives about 1.333. The 0.1 floor keeps tiny or zero sizes from collapsing the
        // layout.
        scale = Math.max(0.1, Math.min(width / 640.0, height / 360.0));
    }

    /** Converts a 640x360-artboard pixel to the current virtual resolution. */
    public int px(double artboardPixel) {
        // Each value is rounded on its own, so px(a)+px(b) can differ by one from px(a+b).
        return (int) Math.round(artboardPixel * scale);
    }

    /** Resolves a localized semantic button key to its artboard rectangle. */
    public Box button(String key, int icon, int icons) {
        // Integer division; odd sizes round the center down.
        int centerX = width / 2, centerY = height / 2;
        return switch (key) {
            case "menu.singleplayer" -> new Box(centerX - px(159), centerY + px(24), px(154), px(42));
            case "menu.multiplayer" -> new Box(centerX + px(5), centerY + px(24), px(154), px(42));
            case "menu.online" -> new Box(centerX - px(159), centerY + px(74), px(154), px(30));
            case "menu.options" -> new Box(centerX + px(5), centerY + px(74), px(154), px(30));
            case "menu.quit" -> new Box(width - px(90), px(17), px(72), px(25));
            // Demo controls reuse the singleplayer and multiplayer rectangles.
            case "menu.playdemo" -> new Box(centerX - px(159), centerY + px(24), px(154), px(42));
            case "menu.resetdemo" -> new Box(centerX + px(5), centerY + px(24), px(154), px(42));
            case "title.credits" -> new Box(width - px(181), height - px(25), px(163), px(18));
            default -> iconLayout(icon, icons, centerY);
        };
    }

    /** Resolves non-standard controls to a stable centered icon row. */
    private Box iconLayout(int index, int count, int centerY) {
        // Row width in artboard pixels: 34-pixel icons with 8-pixel gaps.
        int rowWidth = count * 34 + (count - 1) * 8;
        // For example, count 3 gives a rowWidth of 3*34+2*8=118. The first icon starts at
        // width/2-px(59), and each next icon is px(42) further right.
        return new Box(width / 2 - px(rowWidth / 2.0) + px(index * 42),
                centerY + px(114), px(34), px(27));
    }
}
