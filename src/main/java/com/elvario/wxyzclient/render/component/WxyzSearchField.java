/*
 * A search box: a fixed 34 px text field with a search placeholder. Rendering and clicks go
 * straight to it.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;

import java.util.function.Supplier;

public final class WxyzSearchField extends WxyzComponent {
    private final WxyzTextField field;

    public WxyzSearchField(int x, int y, int width, Supplier<String> value, Runnable focus) {
        super(x, y, width, 34);
        // The inner field keeps the bounds passed here; later changes to this component's x or y
        // do not reach it.
        field = new WxyzTextField(x, y, width, 34, "Search modules…", value, focus);
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        field.render(gui, accent, mx, my);
    }

    @Override
    public boolean click(double mx, double my) {
        return field.click(mx, my);
    }
}
