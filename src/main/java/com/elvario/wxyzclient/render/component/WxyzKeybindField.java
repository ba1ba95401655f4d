/*
 * A field that records one key code into a KeybindSetting: clicking it focuses it, and the next
 * key() call stores the code and drops focus.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.setting.KeybindSetting;

public final class WxyzKeybindField extends WxyzComponent {
    private final KeybindSetting setting;

    public WxyzKeybindField(int x, int y, int width, KeybindSetting setting) {
        super(x, y, width, 32);
        this.setting = setting;
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        gui.round(x, y, width, height, 5, focused ? 0xff17303c : 0xff202733);
        // A stored code of 0 is shown as "Unbound"; any other value is shown as its raw number.
        gui.text(focused ? "Press a key…" : setting.get() == 0 ? "Unbound" : "Key " + setting.get(), x + 10,
            y + 7, 14, focused ? accent : 0xffeaf0f6);
    }

    @Override
    public boolean click(double mx, double my) {
        // Every click sets focus, so a click elsewhere also clears it.
        focused = contains(mx, my);
        return focused;
    }

    public boolean key(int code) {
        // Returns false when not focused, so the key can be handled elsewhere.
        if (!focused) return false;
        setting.set(code);
        focused = false;
        return true;
    }
}
