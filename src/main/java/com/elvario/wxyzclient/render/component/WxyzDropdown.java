/*
 * A select box bound to a ModeSetting: a 32 px header showing the current choice and, while open,
 * a list of choices in 30 px rows starting 36 px below the top. Clicking the header toggles the
 * list, clicking a row sets the setting, and any other click closes the list.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.GlassPaint;
import com.elvario.wxyzclient.setting.ModeSetting;

public final class WxyzDropdown extends WxyzComponent {
    private final ModeSetting setting;
    private boolean open;

    public WxyzDropdown(int x, int y, int width, ModeSetting setting) {
        super(x, y, width, 32);
        this.setting = setting;
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        GlassPaint.panel(gui, x, y, width, 32, 7, 0xa9362b4b, 0x46c8b3e6);
        gui.text(setting.get() + " ▾", x + 10, y + 7, 14, 0xffeaf0f6);
        if (!open) return;
        for (int index = 0; index < setting.choices.size(); index++) {
            int rowY = y + 36 + index * 30;
            // The current choice gets a lighter row and accent-colored text.
            gui.round(x, rowY, width, 30, 3, setting.get().equals(setting.choices.get(index)) ? 0xcd50396c : 0xd22e243e);
            gui.text(setting.choices.get(index), x + 10, rowY + 6, 14,
                setting.get().equals(setting.choices.get(index)) ? accent : 0xffeaf0f6);
        }
    }

    @Override
    public boolean click(double mx, double my) {
        // contains covers only the 32 px header, because the component height never includes the
        // open list.
        if (contains(mx, my)) {
            open = !open;
            return true;
        }
        // The list lies below the component's own bounds, so it is hit-tested here against y + 36
        // and the row count.
        if (open && mx >= x && mx < x + width && my >= y + 36 && my < y + 36 + setting.choices.size() * 30) {
            // The int cast is applied before the division; with y = 0 and my = 100, 64 / 30 = 2
            // selects the third choice.
            setting.set(setting.choices.get((int) (my - y - 36) / 30));
            open = false;
            return true;
        }
        open = false;
        return false;
    }
}
