/*
 * A titled dialog that holds children like a container, dims the screen behind it and, while open,
 * takes every click. A click outside the dialog closes it; a click inside goes to the children.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.GlassPaint;

public final class WxyzModal extends WxyzContainer {
    private final String title;
    private boolean open;

    public WxyzModal(int x, int y, int width, int height, String title) {
        super(x, y, width, height);
        this.title = title;
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        // While closed it draws nothing, and click returns false.
        if (!open) return;
        // The dimmed area runs from the origin to the dialog's far edge plus its left and top
        // margin. When the dialog is centered, that is the whole screen.
        gui.rect(0, 0, x * 2 + width, y * 2 + height, 0xa0000000);
        GlassPaint.panel(gui, x, y, width, height, 12, 0xd7241b36, 0x64c8b3e6);
        gui.text(title, x + 20, y + 18, 21, 0xffeaf0f6, "Semibold");
        super.render(gui, accent, mx, my);
    }

    @Override
    public boolean click(double mx, double my) {
        if (!open) return false;
        if (!contains(mx, my)) {
            close();
            // A click outside is consumed so it does not reach components behind the dialog.
            return true;
        }
        // The children's result is ignored, so a click inside the dialog is always consumed.
        super.click(mx, my);
        return true;
    }
}
