/*
 * A clickable button that draws a rounded glass panel, an optional icon and a label cut to fit,
 * and runs its action when clicked inside its bounds. A primary button takes its fill from the
 * accent color; other buttons change shade on hover.
 */
package com.elvario.wxyzclient.render.component;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.GlassPaint;
import com.elvario.wxyzclient.render.gui.GuiIcons;
import com.elvario.wxyzclient.render.modern.IconShapes;
import com.elvario.wxyzclient.render.modern.VectorDraw;

public final class WxyzButton extends WxyzComponent {
    private final String label;
    private final String icon;
    private final Runnable action;
    private final boolean primary;

    public WxyzButton(String label, int x, int y, int width, int height, boolean primary, Runnable action) {
        // This constructor picks the icon through IconShapes.action from the label.
        this(label, x, y, width, height, primary, action, IconShapes.action(label));
    }

    public WxyzButton(String label, int x, int y, int width, int height, boolean primary, Runnable action, String icon) {
        super(x, y, width, height);
        this.label = label;
        this.primary = primary;
        this.action = action;
        this.icon = icon;
    }

    @Override
    public void render(DrawSurface gui, int accent, double mx, double my) {
        boolean hover = contains(mx, my);
        // The primary fill keeps the RGB of accent and sets alpha to 0xd9.
        int fill = primary ? 0xd9000000 | (accent & 0xffffff) : hover ? 0xc03b3d4b : 0x962b2d39;
        GlassPaint.panel(gui, x, y, width, height, Math.min(12, height / 2), fill, primary ? 0x70ffffff : 0x35b6bacb);
        if (hover && !primary) gui.round(x + 1, y + 1, width - 2, height - 2, Math.min(11, height / 2), 0x12ffffff);
        int ink = primary ? 0xff141621 : 0xffeceef8;
        // A label of exactly "×" draws only a centered 16 px close icon, with no text.
        if (label.equals("×")) {
            GuiIcons.draw(gui, "close", x + (width - 16) / 2, y + (height - 16) / 2, 16, ink);
            return;
        }
        // The icon takes 20 px of horizontal space even though it is drawn at 15 px, leaving a gap
        // before the text.
        int iconSize = icon == null ? 0 : 20;
        String shown = label;
        // Each pass leaves the text one character shorter: the first pass drops two characters and
        // adds "…", and later passes drop that "…" and one more character. The loop stops once the
        // text fits in width - 22 - iconSize, or once it is down to two characters.
        while (shown.length() > 2 && VectorDraw.width(shown, 13, "Semibold") > width - 22 - iconSize)
            shown = shown.substring(0, shown.length() - 2) + "…";
        // Icon and text are centered as one block but start at least 10 px from the left edge; for
        // width 120, text 60 and icon 20 the offset is (120 - 60 - 20) / 2 = 20.
        int ox = x + (int) Math.max(10, (width - VectorDraw.width(shown, 13, "Semibold") - iconSize) / 2.0);
        if (icon != null) GuiIcons.draw(gui, icon, ox, y + (height - 15) / 2, 15, ink);
        gui.text(shown, ox + iconSize, y + (height - 16) / 2, 13, ink, "Semibold");
    }

    @Override
    public boolean click(double mx, double my) {
        if (!contains(mx, my)) return false;
        action.run();
        return true;
    }
}
