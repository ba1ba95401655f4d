/*
 * Shows a text box beside the pointer after it has rested 450 ms over a target component. Hover is
 * tested against the target's live bounds, and a click or leaving the target restarts the wait.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;

public final class WxyzTooltip extends WxyzComponent {
    private final WxyzComponent target;
    private final String text;
    private long entered;

    public WxyzTooltip(WxyzComponent target, String text) {
        // Bounds are copied once from the target; hover testing still uses target.contains.
        super(target.x, target.y, target.width, target.height);
        this.target = target;
        this.text = text;
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        if (!target.contains(mx, my)) {
            // A value of zero marks that the pointer is not over the target.
            entered = 0;
            return;
        }
        if (entered == 0) entered = System.nanoTime();
        if (System.nanoTime() - entered < 450_000_000) return;
        gui.round((int) mx + 10, (int) my + 15, text.length() * 7 + 20, 28, 5, 0xfa25303d);
        gui.text(text, (int) mx + 20, (int) my + 20, 12, 0xffeaf0f6);
    }

    @Override
    public boolean click(double mx, double my) {
        entered = 0;
        // The click is never consumed, so it still reaches other components.
        return false;
    }
}
