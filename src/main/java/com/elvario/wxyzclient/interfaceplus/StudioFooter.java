/*
 * Draws the panel's bottom strip: a divider, a mouse icon with help text chosen by the current
 * page, and a right-aligned feedback message that shows a close hint whenever state.feedback is
 * empty.
 */
package com.elvario.wxyzclient.interfaceplus;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.render.gui.GuiIcons;
import com.elvario.wxyzclient.render.modern.VectorDraw;

public final class StudioFooter {
    public static void render(DrawSurface surface, ClientViewState state, int left, int top, int width, int height,
            int panelWidth) {
        int y = top + height - 56;
        surface.line(left, y, left + panelWidth, y, 0x273d4d6b);
        GuiIcons.draw(surface, "mouse", left, y + 19, 14, 0xff93a9c8);
        // Modules and Dashboard share one hint, Module Settings has its own, and every other page
        // gets the search and layout shortcuts.
        String help = state.page.equals("Modules") || state.page.equals("Dashboard")
                ? "Click: toggle · Right-click: settings · Star: favorite"
                : state.page.equals("Module Settings") ? "Drag sliders · Escape clears a keybind · Saved on close"
                        : "Ctrl+F: search · Ctrl+L: cards / list";
        surface.text(CatalogUi.fit(help, panelWidth - 207, 10), left + 23, y + 23, 10, 0xff9aacc8);
        String feedback = CatalogUi.fit(state.feedback.isEmpty() ? "RSHIFT / close" : state.feedback, 178, 10);
        // Right-aligned by subtracting the text's measured width at the same size and font; fit
        // caps it at 178 px first.
        surface.text(feedback, left + panelWidth - (int) VectorDraw.width(feedback, 10, "Regular"), y + 23, 10, 0xff9aacc8);
    }
}
