/*
 * A container that fills a rounded rectangle in a fixed color behind its children.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;

public final class WxyzPanel extends WxyzContainer {
    private final int background;

    public WxyzPanel(int x, int y, int width, int height, int background) {
        super(x, y, width, height);
        this.background = background;
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        gui.round(x, y, width, height, 8, background);
        // Drawing the background first keeps the children on top of it.
        super.render(gui, accent, mx, my);
    }
}
