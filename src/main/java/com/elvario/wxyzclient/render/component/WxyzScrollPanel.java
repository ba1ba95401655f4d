/*
 * A container whose children scroll vertically. Children keep their unscrolled y; render and click
 * move each one up by the offset for the duration of the call and then restore it. A thin accent
 * bar on the right shows the position once content is taller than the panel.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;

public final class WxyzScrollPanel extends WxyzContainer {
    /**
     * offset stays in [0, extent - height]; with extent 500 and height 200 it ranges from 0 to
     * 300.
     */
    private int offset, extent;

    public WxyzScrollPanel(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public void extent(int value) {
        extent = Math.max(height, value);
        // Re-clamping right away keeps the offset valid when the extent shrinks.
        scroll(0);
    }

    public void scroll(double amount) {
        // Each unit of amount moves 24 px, and a positive amount moves toward the top.
        offset = (int) Math.clamp(offset - amount * 24, 0, Math.max(0, extent - height));
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        gui.clip(x, y, width, height);
        for (WxyzComponent child : children) {
            int before = child.y;
            child.y -= offset;
            child.render(gui, accent, mx, my);
            child.y = before;
        }
        gui.unclip();
        if (extent > height) {
            // With height 200, extent 500 and offset 150, the bar is 80 px long, travel is 120 and
            // the bar sits 150 * 120 / 300 = 60 px down.
            int bar = Math.max(16, height * height / extent);
            int travel = height - bar;
            gui.round(x + width - 4, y + offset * travel / Math.max(1, extent - height), 3, bar, 1, accent);
        }
    }

    @Override
    public boolean click(double mx, double my) {
        if (!contains(mx, my)) return false;
        for (WxyzComponent child : children.reversed()) {
            int before = child.y;
            child.y -= offset;
            boolean clicked = child.click(mx, my);
            child.y = before;
            if (clicked) return true;
        }
        return false;
    }
}
