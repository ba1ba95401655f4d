/*
 * Lays out, draws and hit-tests the HUD editor overlay: a centred toolbar, an optional element
 * gallery on the left, and an inspector for the selected widget along the bottom. All geometry is
 * recomputed from HudLayout state on each call. controls() builds one button list that both
 * click() and draw() use, so a button is hit exactly where it is painted. click() tries buttons
 * first, then gallery rows, then absorbs clicks on the inspector. draw() also clamps the gallery
 * scroll offset that click() later reads.
 */
package com.elvario.wxyzclient.hud.modern;

import com.elvario.wxyzclient.notification.CompactToasts;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.render.modern.RasterImages;
import com.elvario.wxyzclient.render.modern.VectorDraw;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Compact HUD editor: top actions, element gallery, contextual inspector.
 */
public final class HudEditor {
    /**
     * One clickable button; hit() treats the rectangle as half-open, so a point on the right or
     * bottom edge misses.
     */
    private record Control(String id, String label, int x, int y, int w, int h, boolean active, boolean enabled) {
        boolean hit(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }

    /**
     * Returns {x, y, w, h} for the six toolbar buttons. The widths sum to 246, plus 20 for the
     * five 4 px gaps, giving 266. On a 400 px screen the row starts at (400 - 266) / 2 = 67, and
     * it never starts left of 4.
     */
    public static int[][] toolbar(HudLayout.State s) {
        int[][] rects = new int[6][4];
        int[] w = {53, 39, 39, 36, 36, 43};
        int total = Arrays.stream(w).sum() + 20;
        int x = Math.max(4, (s.width - total) / 2);
        for (int i = 0; i < 6; i++) { rects[i] = new int[] {x, 8, w[i], 24}; x += w[i] + 4; }
        return rects;
    }

    /**
     * Lists module HUD ids in module order, then any visible ids not already listed; the
     * LinkedHashSet drops duplicates and keeps the first position.
     */
    public static List<String> entries(ClientViewState state) {
        LinkedHashSet<String> entries = new LinkedHashSet<>();
        for (HudSuite.HudModule m : HudSuite.modules()) entries.add(m.hudId);
        entries.addAll(HudLayout.state(state).visible);
        return new ArrayList<>(entries);
    }
    /**
     * Returns the gallery panel as {x, y, w, h}: at most 132 wide, with its height reduced by 18,
     * or by 74 when an id is selected, to leave room for the inspector. For example, height 300
     * with a selection gives 300 - 42 - 74 = 184. The height is never below 50.
     */
    private static int[] gallery(ClientViewState state) {
        HudLayout.State s = HudLayout.state(state);
        return new int[] {8, 42, Math.min(132, s.width - 16), Math.max(50, s.height - 42 - (s.selected == null ? 18 : 74))};
    }
    /**
     * Returns false whenever the gallery is hidden, so clicks fall through to other handlers.
     */
    public static boolean overGallery(ClientViewState state, double mx, double my) {
        if (!HudLayout.state(state).elements) return false;
        int[] g = gallery(state); return mx >= g[0] && mx < g[0] + g[2] && my >= g[1] && my < g[1] + g[3];
    }
    /**
     * The inspector is at most 386 wide, centred, 58 tall, and sits 8 px above the bottom edge.
     */
    private static int[] inspector(HudLayout.State s) {
        int w = Math.min(386, s.width - 16); return new int[] {(s.width - w) / 2, s.height - 66, w, 58};
    }

    /**
     * Rebuilds the full button list from current state in this order: toolbar, arrange, inspector
     * tools, align choices. click() takes the first hit in this order.
     */
    private static List<Control> controls(ClientViewState state) {
        HudLayout.State s = HudLayout.state(state);
        List<Control> out = new ArrayList<>();
        int[][] toolbar = toolbar(s);
        String[] ids = {"elements", "grid", "snap", "undo", "redo", "done"};
        String[] labels = {"Elements", "Grid", "Snap", "Undo", "Redo", "Done"};
        for (int i = 0; i < ids.length; i++) {
            int[] r = toolbar[i];
            // Done (index 5) is always drawn as active; Elements, Grid and Snap show their toggle
            // state.
            boolean active = i == 0 ? s.elements : i == 1 ? s.grid : i == 2 ? s.snap : i == 5;
            boolean enabled = i == 3 ? HudLayout.canUndo(state) : i == 4 ? HudLayout.canRedo(state) : true;
            out.add(new Control(ids[i], labels[i], r[0], r[1], r[2], r[3], active, enabled));
        }
        if (s.elements) {
            int[] g = gallery(state);
            out.add(new Control("arrange", "Arrange visible", g[0] + 6, g[1] + g[3] - 26, g[2] - 12, 20, false, true));
        }
        // Inspector buttons exist only when the selected id maps to a widget, not merely when an
        // id is selected.
        HudLayout.Widget w = s.widgets.get(s.selected);
        if (w != null) {
            int[] in = inspector(s);
            int x = in[0] + 8, y = in[1] + 29;
            String[] tools = {"minus", "scale", "plus", "lock", "hide", "align", "reset"};
            // The scale label rounds the factor to a percentage, e.g. 1.05 shows "105%".
            String[] toolLabels = {"−", Math.round(w.scale * 100.0) + "%", "+", w.locked ? "Unlock" : "Lock", w.hidden ? "Show" : "Hide", "Align", "Reset"};
            int[] toolWidths = {22, 42, 22, 46, 44, 42, 38};
            for (int i = 0; i < tools.length; i++) {
                // A locked widget disables every tool except Lock and Hide, so it can still be
                // unlocked or shown.
                boolean locked = w.locked && i != 3 && i != 4;
                out.add(new Control(tools[i], toolLabels[i], x, y, toolWidths[i], 21, i == 3 && w.locked || i == 4 && w.hidden || i == 5 && s.alignMenu, !locked || i == 3 || i == 4));
                x += toolWidths[i] + 4;
            }
            if (s.alignMenu) {
                String[] alignments = {"left", "center", "right", "top", "middle", "bottom"};
                String[] alignmentLabels = {"Left", "Center", "Right", "Top", "Middle", "Bottom"};
                int pw = Math.min(280, s.width - 16), px = (s.width - pw) / 2;
                // The six align buttons split the width evenly, 30 px above the inspector. For
                // example, width 280 gives 46 px slots with 43 px buttons. They are disabled while
                // the widget is locked.
                for (int i = 0; i < alignments.length; i++) out.add(new Control("align_" + alignments[i], alignmentLabels[i], px + i * (pw / 6), in[1] - 30, pw / 6 - 3, 22, false, !w.locked));
            }
        }
        return out;
    }

    /**
     * Returns true when the click was used by the editor chrome and false when it landed
     * elsewhere.
     */
    public static boolean click(ClientViewState state, double mx, double my) {
        HudLayout.State s = HudLayout.state(state);
        // A hit on a disabled button still returns true, so the click is absorbed without running
        // any action.
        for (Control c : controls(state)) if (c.hit(mx, my)) { if (c.enabled) action(state, c.id); return true; }
        if (overGallery(state, mx, my)) {
            // Gallery rows are 21 px high and start 27 px below the panel top. The rows that fit
            // are (height - 56) / 21; for example, 184 gives 6.
            int[] g = gallery(state); List<String> list = entries(state); int rows = Math.max(0, (g[3] - 56) / 21);
            int idx = (int) ((my - g[1] - 27) / 21);
            // The explicit lower-bound check is needed because the int cast truncates toward zero.
            // A click up to 20 px above the first row would otherwise give index 0.
            if (my >= g[1] + 27 && idx >= 0 && idx < rows && s.listScroll + idx < list.size()) {
                String id = list.get(s.listScroll + idx); s.selected = id; s.alignMenu = false;
                // The rightmost 26 px of a row holds the visibility switch, so a click there also
                // toggles the row's element.
                if (mx >= g[0] + g[2] - 26) toggle(state, id);
            }
            return true;
        }
        // Clicks inside the inspector are absorbed even when they miss every tool.
        if (s.widgets.get(s.selected) != null) { int[] in = inspector(s); return mx >= in[0] && mx < in[0] + in[2] && my >= in[1] && my < in[1] + in[3]; }
        return false;
    }

    /**
     * Does nothing when the id has no widget. A plain widget just flips hidden. For a
     * module-backed widget, the module is enabled if it was off or the widget was hidden,
     * otherwise it is disabled, and the widget is always shown.
     */
    private static void toggle(ClientViewState state, String id) {
        HudLayout.edit(state, () -> { HudLayout.Widget w = HudLayout.state(state).widgets.get(id); if (w == null) return; HudSuite.HudModule m = HudSuite.module(id); if (m == null) w.hidden = !w.hidden; else { m.enabled(!m.enabled() || w.hidden); w.hidden = false; } });
    }
    private static void action(ClientViewState state, String id) {
        HudLayout.State s = HudLayout.state(state); HudLayout.Widget w = s.widgets.get(s.selected);
        switch (id) {
            case "elements" -> s.elements = !s.elements; case "grid" -> s.grid = !s.grid; case "snap" -> s.snap = !s.snap;
            case "undo" -> HudLayout.undo(state); case "redo" -> HudLayout.redo(state); case "done" -> HudLayout.finish(state);
            // Minus and plus multiply the current scale by 1/1.05 and 1.05.
            case "arrange" -> HudLayout.arrange(state); case "minus" -> HudLayout.changeScale(state, 1 / 1.05); case "plus" -> HudLayout.changeScale(state, 1.05);
            // Scale passes the reciprocal of the current scale, e.g. 1.25 gives 0.8.
            case "scale" -> { if (w != null) HudLayout.changeScale(state, 1 / w.scale); } case "lock" -> { if (w != null) HudLayout.edit(state, () -> w.locked = !w.locked); }
            case "hide" -> { if (w != null) HudLayout.edit(state, () -> w.hidden = !w.hidden); } case "reset" -> HudLayout.resetSelected(state);
            case "align" -> s.alignMenu = !s.alignMenu;
            // Alignment writes into the stored position with an 8 px margin; for example, centring
            // a 100 px widget on a 400 px screen gives x = 150. The position is then clamped, and
            // the menu closes after each choice.
            default -> { if (id.startsWith("align_") && w != null && !w.locked) { HudLayout.edit(state, () -> { int[] p = state.hudPositions.get(w.id); switch (id) { case "align_left" -> p[0] = 8; case "align_center" -> p[0] = (s.width - w.w()) / 2; case "align_right" -> p[0] = s.width - w.w() - 8; case "align_top" -> p[1] = 8; case "align_middle" -> p[1] = (s.height - w.h()) / 2; case "align_bottom" -> p[1] = s.height - w.h() - 8; } HudLayout.clamp(state, w); }); s.alignMenu = false; } }
        }
    }

    private static void panel(DrawSurface surface, int x, int y, int w, int h) {
        // Panels share one fill and outline so the toolbar, gallery and inspector look alike.
        surface.round(x, y, w, h, 7, 0xf0141824); VectorDraw.outline(surface, x, y, w, h, 7, 0x3c8f92ad);
    }
    private static void button(DrawSurface surface, Control c, int accent) {
        // Text colour follows priority: active uses the accent, then enabled, then disabled grey.
        int fg = c.active ? accent : c.enabled ? 0xffd8deed : 0xff626d85;
        surface.round(c.x, c.y, c.w, c.h, 4, c.active ? 0xff36304e : 0xff242b3b);
        String text = CompactToasts.fit(c.label, c.w - 8, 8, "Medium");
        // The label is fitted to the button width minus 8, then centred using its measured
        // advance; 8 px text is centred vertically with (h - 8) / 2.
        surface.text(text, c.x + (c.w - (int) Math.round(RasterImages.advance(text, 8, "Medium"))) / 2, c.y + (c.h - 8) / 2, 8, fg, "Medium");
    }

    public static void draw(DrawSurface surface, ClientViewState state) {
        HudLayout.State s = HudLayout.state(state); int accent = state.accent();
        // The optional grid draws faint lines every 32 px.
        if (s.grid) { for (int gx = 0; gx < s.width; gx += 32) surface.line(gx, 0, gx, s.height, 0x143c4560); for (int gy = 0; gy < s.height; gy += 32) surface.line(0, gy, s.width, gy, 0x143c4560); }
        // A negative guide coordinate means no guide. Guides use the accent colour with alpha
        // forced to 0xaa. The vertical guide starts at y 36, below the toolbar.
        if (s.guideX >= 0) surface.line(s.guideX, 36, s.guideX, s.height, 0xaa000000 | (accent & 0x00ffffff));
        if (s.guideY >= 0) surface.line(0, s.guideY, s.width, s.guideY, 0xaa000000 | (accent & 0x00ffffff));
        for (String id : s.visible) {
            HudLayout.Widget w = s.widgets.get(id); int[] p = state.hudPositions.get(id);
            // Unselected visible widgets get only a faint outline; the selected one also gets an
            // accent outline, resize handles and a label.
            if (!id.equals(s.selected)) { VectorDraw.outline(surface, p[0] - 1, p[1] - 1, w.w() + 2, w.h() + 2, 5, 0x334e5973); continue; }
            VectorDraw.outline(surface, p[0] - 2, p[1] - 2, w.w() + 4, w.h() + 4, 6, accent);
            // Unlocked widgets get four 6 px corner handles, clamped so they stay on screen at the
            // edges.
            if (!w.locked) for (int cx : new int[] {p[0], p[0] + w.w()}) for (int cy : new int[] {p[1], p[1] + w.h()}) { int hx = Math.clamp(cx - 3, 0, Math.max(0, s.width - 6)), hy = Math.clamp(cy - 3, 0, Math.max(0, s.height - 6)); surface.round(hx, hy, 6, 6, 2, 0xfff2eaff); surface.round(hx + 1, hy + 1, 4, 4, 1, accent); }
            // The label sits above the selected card when there is room, otherwise below it.
            String label = HudCards.title(id) + (w.hidden ? " · hidden" : "") + (HudSuite.module(id) != null && !HudSuite.enabled(id) ? " · preview" : "");
            // The label's x is kept between 4 and the point where its text plus 8 px still fits on
            // screen.
            int tx = Math.clamp(p[0], 4, Math.max(4, s.width - (int) RasterImages.advance(label, 8, "Medium") - 8));
            int ty = p[1] >= 16 ? p[1] - 14 : Math.min(s.height - 14, p[1] + w.h() + 4);
            surface.round(tx - 3, ty - 2, (int) Math.ceil(RasterImages.advance(label, 8, "Medium")) + 6, 12, 3, 0xee202638);
            surface.text(label, tx, ty, 8, accent, "Medium");
        }
        // The toolbar backing extends 5 px past the first and last buttons, e.g. 266 + 10 = 276
        // wide.
        int[][] toolbar = toolbar(s); panel(surface, toolbar[0][0] - 5, 3, toolbar[5][0] + toolbar[5][2] - toolbar[0][0] + 10, 34);
        if (s.elements) {
            int[] g = gallery(state); panel(surface, g[0], g[1], g[2], g[3]);
            surface.text("Elements", g[0] + 9, g[1] + 9, 10, 0xffeef0f8, "Semibold");
            // The scroll offset is clamped here and stored back, which is the value click() later
            // uses to map rows. With 20 entries and 6 rows it ranges from 0 to 14.
            List<String> list = entries(state); int rows = Math.max(0, (g[3] - 56) / 21); s.listScroll = Math.clamp(s.listScroll, 0, Math.max(0, list.size() - Math.max(1, rows)));
            for (int i = 0; i < rows && i + s.listScroll < list.size(); i++) {
                // A row counts as live when its widget exists, is not hidden, and either has no
                // module or its module is enabled.
                String id = list.get(i + s.listScroll); HudLayout.Widget w = s.widgets.get(id); int y = g[1] + 27 + i * 21; boolean sel = id.equals(s.selected), live = w != null && !w.hidden && (HudSuite.module(id) == null || HudSuite.enabled(id));
                if (sel) surface.round(g[0] + 5, y - 2, g[2] - 10, 20, 4, 0xff343049);
                HudCards.symbol(surface, HudCards.icon(id), g[0] + 9, y + 3, 9, sel ? accent : 0xff8998b2);
                surface.text(CompactToasts.fit(HudCards.title(id), g[2] - 47, 8, "Medium"), g[0] + 24, y + 3, 8, live ? 0xffdce2f1 : 0xff8290aa, "Medium");
                // The switch knob sits on the right when live and on the left when off.
                surface.round(g[0] + g[2] - 22, y + 3, 14, 10, 5, live ? 0xff7764a9 : 0xff343e53); surface.circle(g[0] + g[2] - (live ? 12 : 18), y + 8, 3, live ? 0xffded3f6 : 0xff8994a8);
            }
            // Thumb height is rows / entries of a track 60 px shorter than the gallery, at least
            // 8; e.g. height 200, 6 of 20 rows gives 140 * 6 / 20 = 42.
            // The thumb travels the track less its own height.
            if (list.size() > rows) { int thumb = Math.max(8, (g[3] - 60) * rows / list.size()); surface.round(g[0] + g[2] - 3, g[1] + 27 + (int) ((g[3] - 60 - thumb) * s.listScroll / (double) Math.max(1, list.size() - rows)), 2, thumb, 1, 0xff7b729c); }
        }
        HudLayout.Widget w = s.widgets.get(s.selected);
        if (w != null) {
            int[] in = inspector(s); panel(surface, in[0], in[1], in[2], in[3]);
            surface.text(HudCards.title(w.id), in[0] + 9, in[1] + 8, 10, 0xffeef0fa, "Semibold");
            int[] p = state.hudPositions.get(w.id); String readout = "X " + p[0] + "   Y " + p[1] + "   " + w.w() + " × " + w.h();
            // The position and size readout is right-aligned 9 px inside the inspector.
            int tw = (int) RasterImages.advance(readout, 8, "Regular"); surface.text(readout, in[0] + in[2] - tw - 9, in[1] + 9, 8, 0xff8290aa, "Regular");
            // This backing sits 4 px above the align buttons and is drawn before them.
            if (s.alignMenu) { int pw = Math.min(280, s.width - 16); panel(surface, (s.width - pw) / 2 - 4, in[1] - 34, pw + 5, 30); }
        }
        // Buttons are drawn last so they sit on top of the panels, using the scroll value clamped
        // above.
        for (Control c : controls(state)) button(surface, c, accent);
        // With no widget selected, a hint line is shown instead, shortened on screens narrower
        // than 440.
        if (w == null) surface.text(CompactToasts.fit(s.width < 440 ? "Select an element · corners resize · Tab elements · Esc save" : "Drag to move · corners resize · wheel scales · Alt bypasses snap · Ctrl+Z undo · Esc save", s.width - 16, 8, "Regular"), 8, s.height - 16, 8, 0xff9da9bf, "Regular");
    }
}
