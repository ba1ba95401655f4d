/*
 * A one-line text display with a placeholder, a type icon and a blinking caret while focused. The
 * text comes from a supplier, and this component never edits it. A click inside runs the focus
 * callback and sets focused.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.GlassPaint;
import com.elvario.wxyzclient.render.gui.GuiIcons;
import com.elvario.wxyzclient.render.modern.VectorDraw;

import java.util.Locale;
import java.util.function.Supplier;

public final class WxyzTextField extends WxyzComponent {
    private final Supplier<String> value;
    private final String placeholder;
    private final Runnable focus;

    public WxyzTextField(int x, int y, int width, int height, String placeholder, Supplier<String> value, Runnable focus) {
        super(x, y, width, height);
        this.placeholder = placeholder;
        this.value = value;
        this.focus = focus;
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        GlassPaint.panel(gui, x, y, width, height, 10, focused ? 0xe3262836 : 0xb3232531,
            focused ? 0xb0000000 | (accent & 0xffffff) : 0x45a4aabc);
        String text = value.get();
        String shown = text.isEmpty() ? placeholder : text;
        while (shown.length() > 1 && VectorDraw.width(shown, 13, "Regular") > width - 48) shown = shown.substring(1);
        // The icon is chosen from the placeholder wording, not from any separate setting.
        String icon = placeholder.toLowerCase(Locale.ROOT).contains("search") ? "search"
            : placeholder.toLowerCase(Locale.ROOT).contains("block") ? "block" : "type";
        GuiIcons.draw(gui, icon, x + 10, y + (height - 15) / 2, 15, text.isEmpty() ? 0xff8f93a6 : accent);
        gui.clip(x + 29, y + 2, width - 38, height - 4);
        gui.text(shown, x + 32, y + (height - 17) / 2, 13, text.isEmpty() ? 0xff8f93a6 : 0xfff0f1f8, "Regular");
        // The caret is visible in every other 450 ms interval of the nanosecond clock, giving a
        // steady blink.
        if (focused && System.nanoTime() / 450_000_000 % 2 == 0)
            gui.round(x + 32 + (int) VectorDraw.width(text.isEmpty() ? "" : shown, 13, "Regular"), y + 8, 2,
                Math.max(10, height - 16), 1, accent);
        gui.unclip();
    }

    @Override
    public boolean click(double mx, double my) {
        // A click outside returns false without clearing focused; only other code resets it.
        if (!contains(mx, my)) return false;
        focus.run();
        focused = true;
        return true;
    }
}
