/*
 * Draws the top bar (title, subtitle, close button, search field on some pages) and the left
 * sidebar of navigation entries, rendering each clickable piece and adding it to out. Every
 * navigation action clears focus, then changes the page and, for library entries, the module
 * filter on the shared ClientViewState. Two sidebar tools open a module's settings page instead of
 * a page of their own. Controls here are added directly, without the vertical bounds used by the
 * scrolled panels.
 */
package com.elvario.wxyzclient.interfaceplus;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.component.WxyzButton;
import com.elvario.wxyzclient.render.component.WxyzComponent;
import com.elvario.wxyzclient.render.component.WxyzTextField;
import com.elvario.wxyzclient.render.gui.ClientUi;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.render.gui.GuiIcons;

import java.util.List;

public final class StudioHeader {
    public static void render(DrawSurface surface, ClientViewState state, List<WxyzComponent> out,
            ClientUi.Actions actions, int left, int top, int width, int height, int accent, double mouseX,
            double mouseY) {
        // The main area starts 228 px right of the panel edge, past the sidebar.
        int x = left + 228, contentTop = top + 24;
        boolean settings = state.page.equals("Module Settings");
        // Settings shows the module name, Themes a fixed title, Modules the filter unless it is
        // All, and other pages their own name.
        String title = settings ? state.inspectedModule
                : state.page.equals("Themes") ? "Interface Studio"
                : state.page.equals("Modules") ? (state.moduleFilter.equals("All") ? "Modules" : state.moduleFilter)
                : state.page;
        // Shifts title and subtitle right to clear the 28 px back button.
        int offset = settings ? 40 : 0;
        // Back clears focus before returning to the module list, so no field stays focused on the
        // new page.
        if (settings) button(surface, out, new WxyzButton("", x, top + 25, 28, 28, false, () -> {
            state.focus = ""; state.page("Modules");
        }, "back"), accent, mouseX, mouseY);
        // Off the settings page the title is narrower, leaving room for the search field.
        surface.text(CatalogUi.fit(title, settings ? width - 345 : width - 620, 22), x + offset, contentTop, 22, 0xffedf4ff, "Semibold");
        surface.text(settings ? "Settings and controls"
                : state.page.equals("Modules") ? "Find your tools. Make them yours." : "WXYZ workspace",
                x + offset, top + 55, 11, 0xff94a9c9);
        button(surface, out, new WxyzButton("×", left + width - 47, top + 23, 28, 28, false, actions::close), accent, mouseX, mouseY);
        if (state.page.equals("Modules") || state.page.equals("Dashboard")) {
            // The field reads state.search and clicking sets focus to "search", the same value
            // UiShortcuts checks.
            WxyzTextField search = new WxyzTextField(left + width - 349, top + 26, 280, 32,
                    "Search name or description…", () -> state.search, () -> state.focus = "search");
            search.focused = state.focus.equals("search"); search.render(surface, accent, mouseX, mouseY); out.add(search);
        }
        surface.line(x, top + 80, left + width - 28, top + 80, 0x29394c6b);
        int side = left + 18;
        GuiIcons.draw(surface, "wxyz", side + 3, top + 25, 29, accent); surface.text("WXYZ", side + 45, top + 25, 23, 0xffeff5ff, "Semibold");
        surface.text("CLIENT  /  0.13.0", side + 46, top + 54, 10, 0xff98adc9, "Medium");
        surface.text("LIBRARY", side + 9, top + 96, 9, 0xff839abb, "Semibold");
        // Each row holds label, icon name and filter value; label and filter can differ, as with
        // Visuals filtering on Render.
        String[][] library = {{"All modules", "grid", "All"}, {"Favorites", "star", "Favorites"},
                {"New modules", "spark", "New"}, {"Enabled", "power", "Enabled"}, {"Combat", "combat", "Combat"},
                {"Movement", "movement", "Movement"}, {"World", "world", "World"},
                {"Visuals", "eye", "Render"}, {"HUD", "hud", "HUD"}, {"Utilities", "tool", "Utility"}};
        // Rows are 24 tall on a 26 px step.
        int y = top + 113, spacing = 26;
        for (int index = 0; index < library.length; index++) {
            String entry = library[index][2];
            // Highlighted only on the Modules page when its filter matches.
            button(surface, out, new Nav(library[index][0], library[index][1], side, y + index * spacing, 164, 24,
                    state.page.equals("Modules") && state.moduleFilter.equals(entry), () -> {
                state.focus = ""; state.page("Modules"); state.moduleFilter = entry;
            }), accent, mouseX, mouseY);
        }
        // Ten library rows put the workspace heading at top + 113 + 260 + 17 = top + 390.
        int workspace = y + library.length * spacing + 17;
        surface.text("WORKSPACE", side + 9, workspace, 9, 0xff839abb, "Semibold");
        String[][] tools = {{"HUD editor", "hud", "HUD"}, {"Autofight", "autofight", "Autofight"},
                {"Tunnel Miner", "pickaxe", "Tunnel Miner"}, {"Base Finder", "scanner", "Base Finder"},
                {"Waypoints", "waypoint", "Waypoints"},
                {"Appearance", "palette", "Themes"}, {"Settings", "settings", "Settings"}};
        for (int index = 0; index < tools.length; index++) {
            String tool = tools[index][2];
            // These entries open a module's settings page instead of a page of their own
            boolean opensModule = tool.equals("Autofight") || tool.equals("Tunnel Miner");
            // Module-opening tools are active only while that module is inspected; the others when
            // their page is current.
            boolean active = opensModule ? state.page.equals("Module Settings") && state.inspectedModule.equals(tool)
                    : state.page.equals(tool);
            button(surface, out, new Nav(tools[index][0], tools[index][1], side, workspace + 17 + index * 25,
                    164, 23, active, () -> {
                state.focus = "";
                if (opensModule) { state.inspectedModule = tool; state.page("Module Settings"); }
                else state.page(tool);
            }), accent, mouseX, mouseY);
        }
        // Sits at the same height as StudioFooter's divider, so the two read as one line.
        surface.line(side + 7, top + height - 56, side + 157, top + height - 56, 0x25394b69);
        surface.text("Minecraft 26.3", side + 10, top + height - 41, 10, 0xff93a7c3);
        surface.text("RSHIFT to close", side + 10, top + height - 24, 9, 0xff6f85a5);
    }

    /**
     * Renders first, then registers the component for click handling.
     */
    private static void button(DrawSurface surface, List<WxyzComponent> components, WxyzComponent component,
            int accent, double mouseX, double mouseY) {
        component.render(surface, accent, mouseX, mouseY); components.add(component);
    }

    /**
     * Sidebar entry with an icon, label and a highlight for selection or hover; a click inside
     * runs its action.
     */
    private static final class Nav extends WxyzComponent {
        final String label, icon; final boolean selected; final Runnable action;
        Nav(String label, String icon, int x, int y, int width, int height, boolean selected, Runnable action) {
            super(x, y, width, height); this.label = label; this.icon = icon; this.selected = selected; this.action = action;
        }
        public void render(DrawSurface surface, int accent, double mouseX, double mouseY) {
            if (selected || contains(mouseX, mouseY)) {
                // Selected background keeps the accent's colour but sets alpha to 0x35: accent
                // 0xff4d8cff gives 0x354d8cff; hover alone uses a fixed grey.
                surface.round(x, y, width, height, 7, selected ? (0x35000000 | (accent & 0xffffff)) : 0x30364965);
                // Accent bar 2 px wide on the left edge, inset 6 px top and bottom.
                if (selected) surface.round(x + 1, y + 6, 2, height - 12, 1, accent);
            }
            GuiIcons.draw(surface, icon, x + 11, y + 4, 15, selected ? accent : 0xff94aac9);
            surface.text(label, x + 36, y + 5, 11, selected ? 0xffeff5ff : 0xffb1c2db, selected ? "Semibold" : "Medium");
        }
        public boolean click(double mouseX, double mouseY) {
            // Returns whether the click was inside, so callers can tell it was handled.
            if (!contains(mouseX, mouseY)) return false; action.run(); return true;
        }
    }
}
