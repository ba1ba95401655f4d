/*
 * A horizontal slider for a NumberSetting. The knob's position is the value's fraction of the min
 * to max range, and a click sets the value from the pointer's x. While hovered it shows the value
 * in a small bubble above the knob.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.setting.NumberSetting;

import java.util.Locale;

public final class WxyzSlider extends WxyzComponent {
    public final NumberSetting setting;

    public WxyzSlider(int x, int y, int width, NumberSetting setting) {
        super(x, y, width, 22);
        this.setting = setting;
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        // The fraction is clamped, so a value outside min..max puts the knob at the end of the
        // track.
        double progress = Math.clamp((setting.get().doubleValue() - setting.min) / (setting.max - setting.min), 0, 1);
        int knob = x + (int) Math.round(width * progress);
        gui.round(x, y + 9, width, 4, 2, 0xff353744);
        // The filled part is at least 2 px wide, so a small nonzero value still shows.
        if (progress > 0) gui.round(x, y + 9, Math.max(2, knob - x), 4, 2, accent);
        gui.round(knob - 7, y + 4, 14, 14, 7, 0x50ffffff);
        gui.round(knob - 5, y + 6, 10, 10, 5, 0xffeef0ff);
        if (contains(mx, my)) {
            // Whole-number steps show no decimals; finer steps show two.
            String value = String.format(Locale.ROOT, setting.step >= 1 ? "%.0f" : "%.2f", setting.get());
            gui.round(knob - 24, y - 22, 48, 19, 7, 0xee242632);
            gui.text(value, knob - 18, y - 20, 11, 0xfff6f6fc, "Medium");
        }
    }

    @Override
    public boolean click(double mx, double my) {
        if (!contains(mx, my)) return false;
        double progress = Math.clamp((mx - x) / width, 0, 1);
        // With min 0, max 10 and width 100, a click 25 px from the left edge sets 2.5.
        setting.set(setting.min + progress * (setting.max - setting.min));
        return true;
    }
}
