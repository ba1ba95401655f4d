/*
 * A pop-up list of labeled actions, 30 px per row with 4 px padding above and below. openAt moves
 * it and shows it; the next click anywhere closes it and runs the item under the pointer, if any.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.GlassPaint;

import java.util.List;

public final class WxyzContextMenu extends WxyzComponent {
    public record Item(String label, Runnable action) {}

    private final List<Item> items;
    private boolean open;

    public WxyzContextMenu(int x, int y, int width, List<Item> items) {
        // Height is rows * 30 plus 8 px of padding, so three items give 98.
        super(x, y, width, items.size() * 30 + 8);
        this.items = List.copyOf(items);
    }

    public void openAt(int x, int y) {
        this.x = x;
        this.y = y;
        open = true;
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        if (!open) return;
        GlassPaint.panel(gui, x, y, width, height, 8, 0xd72c223e, 0x64c8b3e6);
        for (int index = 0; index < items.size(); index++) {
            int rowY = y + 4 + index * 30;
            if (mx >= x && mx < x + width && my >= rowY && my < rowY + 30)
                gui.round(x + 3, rowY, width - 6, 30, 3, 0x9e58416f);
            gui.text(items.get(index).label(), x + 12, rowY + 6, 14, 0xffeaf0f6);
        }
    }

    @Override
    public boolean click(double mx, double my) {
        if (!open) return false;
        // Any click while open closes the menu, even one outside it. That outside click returns
        // false so it can reach other components.
        open = false;
        if (!contains(mx, my)) return false;
        // Math.floor keeps a click in the top padding at index -1; a plain int cast would round it
        // toward zero and pick the first item. With y = 100 and my = 140, (140 - 104) / 30 = 1.2,
        // so the second item runs.
        int index = (int) Math.floor((my - y - 4) / 30);
        if (index >= 0 && index < items.size()) items.get(index).action().run();
        return true;
    }
}
