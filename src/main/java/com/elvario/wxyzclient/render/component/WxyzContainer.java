/*
 * Groups child components, draws them in insertion order inside a clip of its own bounds, and
 * sends clicks to them in reverse order.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;

import java.util.ArrayList;
import java.util.List;

public class WxyzContainer extends WxyzComponent {
    protected final List<WxyzComponent> children = new ArrayList<>();

    public WxyzContainer(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public void add(WxyzComponent child) {
        children.add(child);
    }

    public List<WxyzComponent> children() {
        // Callers get an unmodifiable copy, so adding must go through add().
        return List.copyOf(children);
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        gui.clip(x, y, width, height);
        for (WxyzComponent child : children) child.render(gui, accent, mx, my);
        gui.unclip();
    }

    @Override
    public boolean click(double mx, double my) {
        if (!contains(mx, my)) return false;
        // Going from last to first gives the child drawn on top the first chance, and the loop
        // stops at the first child that returns true.
        for (WxyzComponent child : children.reversed())
            if (child.click(mx, my)) return true;
        return false;
    }
}
