/*
 * Base for the widgets: public mutable bounds, a focus flag, and a contract where render draws
 * with the current pointer position and click returns true when it handled the press.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;

public abstract class WxyzComponent {
    public int x, y, width, height;
    public boolean focused;

    protected WxyzComponent(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(double mx, double my) {
        // Left and top edges count as inside, right and bottom edges do not; with x = 10 and width
        // = 20, 10 is inside and 30 is not.
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public abstract void render(DrawSurface gui, int accent, double mx, double my);

    public abstract boolean click(double mx, double my);
}
