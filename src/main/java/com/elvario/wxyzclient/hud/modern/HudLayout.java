/*
 * Keeps a HUD layout per client view and runs the in-game editor that moves, resizes, snaps,
 * arranges, locks and hides widgets. Each frame, begin resets the visible set. Then widget or
 * select sets the static painting widget, so that sx, sy, size and scale map drawing coordinates
 * through that widget's stored position and scale. Positions live in the view's hudPositions map,
 * while each State holds sizes, flags, the selection and gesture data. Discrete changes go through
 * edit, which compares JSON snapshots taken before and after to fill the undo stack, and a drag
 * keeps its starting snapshot until cancel commits it as one undo step.
 */
package com.elvario.wxyzclient.hud.modern;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.InputConstants;
import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.hud.HudBounds;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.gui.ClientViewState;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;

public final class HudLayout {
    /**
     * Keyed weakly, so a view's State is dropped once its ClientViewState is no longer strongly
     * reachable.
     */
    private static final Map<ClientViewState, State> states = new WeakHashMap<>();
    /**
     * View passed to the latest begin or widget call; select and the coordinate helpers read it,
     * so they act on nothing until one of those has run.
     */
    private static ClientViewState current;
    /**
     * Widget whose scale the coordinate helpers apply; null makes them return their input
     * unchanged.
     */
    private static Widget painting;
    public static final class Widget {
        /**
         * width and height are the unscaled size reported by the widget's renderer, and scale
         * multiplies both.
         */
        public final String id; public int width = 160; public int height = 48; public double scale = 1; public boolean locked, hidden;
        Widget(String id) { this.id = id; }
        /**
         * Scaled size, never below 1; for example 160 at scale 0.35 gives round(56.0) = 56.
         */
        public int w() { return Math.max(1, (int) Math.round(width * scale)); }
        public int h() { return Math.max(1, (int) Math.round(height * scale)); }
    }
    public static final class State {
        public final Map<String, Widget> widgets = new LinkedHashMap<>();
        public final Set<String> visible = new LinkedHashSet<>(), previousVisible = new LinkedHashSet<>();
        /**
         * width and height hold the GUI size seen by the last begin and keep these defaults until
         * then.
         */
        public String selected, dragging; public int width = 1120, height = 720;
        /**
         * guideX and guideY are snap guide lines, with -1 meaning no guide.
         */
        public boolean grid = false, snap = true, wasEditing, elements, alignMenu; public int listScroll, guideX = -1, guideY = -1;
        /**
         * corner is -1 for a move or 0 to 3 for a resize (left/right + 2 × top/bottom). dx and dy
         * are the grab offset inside the widget. gesture is the snapshot taken at press time, and
         * both stacks keep the newest entry at the back.
         */
        int corner = -1; double dx, dy, startX, startY, startScale, startMX, startMY; JsonObject gesture; final Deque<JsonObject> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
    }
    public static State state(ClientViewState state) { return states.computeIfAbsent(state, ignored -> new State()); }
    public static void begin(ClientViewState state, int width, int height) {
        current = state; painting = null; State layout = state(state);
        // A GUI size change ends any drag in progress, because its anchors and start values were
        // measured against the old size.
        if (layout.width != width || layout.height != height) cancel(state);
        layout.width = Math.max(1, width); layout.height = Math.max(1, height);
        // The previous frame's set is kept because drag runs from beginGlobal right after this
        // clear, before any widget has been marked visible again, and snap falls back to it.
        layout.previousVisible.clear(); layout.previousVisible.addAll(layout.visible); layout.visible.clear();
    }
    public static void beginGlobal(GuiGraphicsExtractor graphics) {
        WxyzClient client = WxyzClient.get(); if (client == null) return;
        // Input is handled after begin, so a drag this frame is clamped to the new GUI size.
        begin(client.view, graphics.guiWidth(), graphics.guiHeight()); updateInput(client.view);
    }
    public static void catalog(ClientViewState state, String id, int width, int height) {
        State layout = state(state); Widget widget = layout.widgets.computeIfAbsent(id, Widget::new);
        widget.width = Math.max(1, width); widget.height = Math.max(1, height);
        // Only the first registration gets a default position. layout.widgets already contains the
        // new widget here, so the first unlisted id gets y = 36 + 1 × 22 = 58.
        state.hudPositions.computeIfAbsent(id, ignored -> defaultPosition(layout, widget));
        // A size change can push a widget past the screen edge, so scale and position are
        // re-fitted on every call.
        clamp(state, widget);
    }
    private static int[] defaultPosition(State layout, Widget widget) {
        // Unlisted ids are stacked down the left side, 22 px apart, in registration order.
        int x = 10, y = 36 + layout.widgets.size() * 22;
        switch (widget.id) {
            case "player-stats" -> { x = 110; y = 10; }
            // Right-aligned with a 10 px margin; at width 1120 and w() = 160 this gives x = 950.
            case "effects-hud" -> { x = layout.width - widget.w() - 10; y = 10; }
            case "active-modules" -> { x = layout.width - widget.w() - 10; y = 90; }
            case "inventory-hud" -> { x = layout.width - widget.w() - 10; y = layout.height - widget.h() - 10; }
            case "armor-hud" -> { x = 10; y = layout.height - widget.h() - 10; }
            case "keystrokes" -> { x = 10; y = layout.height / 2 - 25; }
        }
        // Only negative values are cut here; the far edges are handled by clamp in catalog.
        return new int[]{Math.max(0, x), Math.max(0, y)};
    }
    /**
     * Called when a widget is drawn: it registers the widget, marks it visible for hit-testing and
     * snapping, and makes its scale apply to the following coordinate calls.
     */
    public static void widget(ClientViewState state, String id, int width, int height) { current = state; catalog(state, id, width, height); state(state).visible.add(id); painting = state(state).widgets.get(id); }
    /**
     * Switches the painting widget without marking it visible; an unknown id is registered at
     * 160×48.
     */
    public static void select(String id) { if (current == null) return; if (!state(current).widgets.containsKey(id)) catalog(current, id, 160, 48); painting = state(current).widgets.get(id); }
    public static void clampNative(HudBounds bounds, int[] pos, int maxWidth, int maxHeight) {
        // With a painting widget, the bounds are scaled first, so the clamp keeps the scaled box
        // on screen.
        int w = painting == null ? bounds.width() : size(bounds.width()), h = painting == null ? bounds.height() : size(bounds.height());
        pos[0] = Math.clamp(pos[0], 0, Math.max(0, maxWidth - w)); pos[1] = Math.clamp(pos[1], 0, Math.max(0, maxHeight - h));
    }
    public static void clearPaint() { painting = null; }
    /**
     * Scales the offset from the widget's stored origin, so content grows right and down. For
     * example, with p[0] = 100, x = 140 and scale 1.5 the result is 100 + round(60) = 160.
     */
    public static int sx(int x) { if (painting == null || current == null) return x; int[] p = current.hudPositions.get(painting.id); return p[0] + (int) Math.round((x - p[0]) * painting.scale); }
    public static int sy(int y) { if (painting == null || current == null) return y; int[] p = current.hudPositions.get(painting.id); return p[1] + (int) Math.round((y - p[1]) * painting.scale); }
    public static int size(int value) { return painting == null ? value : (int) Math.round(value * painting.scale); }
    public static int coordinate(int value, int ignored) { return value; }
    /**
     * Hidden widgets are still drawn while editing so they can be selected and unhidden.
     */
    public static boolean show() { return painting == null || !painting.hidden || (current != null && current.editingHud); }
    public static double scale() { return painting == null ? 1 : painting.scale; }
    /**
     * Returns the array held in hudPositions itself, so writing to it moves the widget.
     */
    public static int[] position() { return painting == null || current == null ? new int[]{0, 0} : current.hudPositions.get(painting.id); }
    public static void clamp(ClientViewState state, Widget widget) {
        // fit is the largest scale at which the base size fits the screen, capped at 3. A 160×48
        // widget on 1120×720 gives min(7, 15) = 7, which is capped to 3.
        State layout = state(state); double fit = Math.min(3, Math.min((double) layout.width / widget.width, (double) layout.height / widget.height));
        // The lower bound drops below 0.35 when even 0.35 would not fit, which keeps the minimum
        // at or below the maximum as Math.clamp requires. A non-finite scale is reset to 1.
        widget.scale = Math.clamp(Double.isFinite(widget.scale) ? widget.scale : 1, Math.min(0.35, fit), fit); int[] pos = state.hudPositions.get(widget.id); if (pos == null) return;
        // Math.max(0, …) pins a widget larger than the screen to the origin instead of giving an
        // inverted range.
        pos[0] = Math.clamp(pos[0], 0, Math.max(0, layout.width - widget.w())); pos[1] = Math.clamp(pos[1], 0, Math.max(0, layout.height - widget.h()));
    }
    public static void save(JsonObject json, ClientViewState state) {
        // Only scale, locked and hidden are written per widget; positions are not part of this
        // object.
        JsonObject out = new JsonObject(); for (Widget widget : state(state).widgets.values()) { JsonObject value = new JsonObject(); value.addProperty("scale", widget.scale); value.addProperty("locked", widget.locked); value.addProperty("hidden", widget.hidden); out.add(widget.id, value); }
        json.add("hudLayout", out); JsonObject editor = new JsonObject(); editor.addProperty("grid", state(state).grid); editor.addProperty("snap", state(state).snap); json.add("hudEditor", editor);
    }
    public static void load(JsonObject json, ClientViewState state) {
        // The widgets are replaced, so their sizes fall back to 160×48 until catalog runs for them
        // again.
        State layout = state(state); layout.widgets.clear();
        if (json.has("hudEditor") && json.get("hudEditor").isJsonObject()) { JsonObject editor = json.getAsJsonObject("hudEditor"); if (editor.has("grid")) layout.grid = editor.get("grid").getAsBoolean(); if (editor.has("snap")) layout.snap = editor.get("snap").getAsBoolean(); }
        if (!json.has("hudLayout") || !json.get("hudLayout").isJsonObject()) return;
        // Each entry is parsed on its own, and a malformed one is skipped by the catch without
        // stopping the rest.
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("hudLayout").entrySet()) try {
            // A loaded scale is forced into 0.35 to 3, and a non-finite value becomes 1.
            JsonObject value = entry.getValue().getAsJsonObject(); Widget widget = new Widget(entry.getKey()); double scale = value.has("scale") ? value.get("scale").getAsDouble() : 1; widget.scale = Double.isFinite(scale) ? Math.clamp(scale, 0.35, 3) : 1;
            widget.locked = value.has("locked") && value.get("locked").getAsBoolean(); widget.hidden = value.has("hidden") && value.get("hidden").getAsBoolean(); layout.widgets.put(widget.id, widget);
        } catch (RuntimeException ignored) { }
    }
    /**
     * hudEditor is removed, so toggling grid or snap never counts as an edit and undo never
     * changes it. Positions and the enabled state are added, so undo covers them.
     */
    private static JsonObject snapshot(ClientViewState state) { JsonObject result = new JsonObject(); save(result, state); result.remove("hudEditor"); result.add("positions", new Gson().toJsonTree(state.hudPositions)); result.add("enabled", HudSuite.enabledSnapshot()); return result; }
    private static void restore(ClientViewState state, JsonObject snapshot) {
        // load rebuilds the Widget objects, and snapshots carry no width or height, so the last
        // measured sizes are copied back from the old objects.
        State layout = state(state); Map<String, Widget> old = new LinkedHashMap<>(layout.widgets); load(snapshot, state); for (Map.Entry<String, Widget> entry : layout.widgets.entrySet()) { Widget previous = old.get(entry.getKey()); if (previous != null) { entry.getValue().width = previous.width; entry.getValue().height = previous.height; } }
        // Positions are rebuilt as new arrays, so arrays fetched before a restore are no longer in
        // the map.
        state.hudPositions.clear(); for (Map.Entry<String, JsonElement> entry : snapshot.getAsJsonObject("positions").entrySet()) state.hudPositions.put(entry.getKey(), new Gson().fromJson(entry.getValue(), int[].class)); HudSuite.restoreEnabled(snapshot.getAsJsonObject("enabled"));
    }
    /**
     * At most 64 entries are kept, and the oldest is dropped from the front.
     */
    private static void push(Deque<JsonObject> stack, JsonObject snapshot) { stack.addLast(snapshot); while (stack.size() > 64) stack.removeFirst(); }
    public static void edit(ClientViewState state, Runnable action) {
        // cancel runs first, so an unfinished drag is committed as its own undo step before this
        // one.
        cancel(state); JsonObject before = snapshot(state); action.run();
        // An action that changes nothing leaves both stacks alone; a real change clears redo.
        if (!before.equals(snapshot(state))) { push(state(state).undo, before); state(state).redo.clear(); }
    }
    /**
     * The current layout goes to redo before the newest undo snapshot is applied, so redo can
     * return to it.
     */
    public static void undo(ClientViewState state) { cancel(state); State layout = state(state); if (layout.undo.isEmpty()) return; push(layout.redo, snapshot(state)); restore(state, layout.undo.removeLast()); }
    public static void redo(ClientViewState state) { cancel(state); State layout = state(state); if (layout.redo.isEmpty()) return; push(layout.undo, snapshot(state)); restore(state, layout.redo.removeLast()); }
    public static boolean canUndo(ClientViewState state) { return !state(state).undo.isEmpty(); }
    public static boolean canRedo(ClientViewState state) { return !state(state).redo.isEmpty(); }
    /**
     * A drag stores one snapshot at press time, so the whole drag becomes a single undo entry, and
     * only if something changed.
     */
    public static void cancel(ClientViewState state) { State layout = state(state); if (layout.gesture != null && !layout.gesture.equals(snapshot(state))) { push(layout.undo, layout.gesture); layout.redo.clear(); } layout.gesture = null; layout.dragging = null; layout.corner = -1; layout.guideX = layout.guideY = -1; }
    public static boolean mouse(ClientViewState state, double mouseX, double mouseY, boolean down) {
        // While editing, every event is consumed; a release ends the gesture.
        State layout = state(state); if (!state.editingHud) return false; if (!down) { cancel(state); return true; }
        // The editor's own controls take priority, and if HudEditor.click handles the click, no
        // widget is picked.
        if (HudEditor.click(state, mouseX, mouseY)) return true;
        // The selected widget is moved to the end so the reversed loop tests it first, ahead of
        // widgets that overlap it.
        cancel(state); List<String> ids = new ArrayList<>(layout.visible); if (layout.selected != null && ids.remove(layout.selected)) ids.add(layout.selected);
        // The selected widget gets a 6 px margin so its corner handles can be grabbed just outside
        // its edges.
        for (String id : ids.reversed()) { Widget widget = layout.widgets.get(id); int[] pos = state.hudPositions.get(id); boolean selected = id.equals(layout.selected); int tolerance = selected ? 6 : 0;
            if (mouseX < pos[0] - tolerance || mouseX > pos[0] + widget.w() + tolerance || mouseY < pos[1] - tolerance || mouseY > pos[1] + widget.h() + tolerance) continue;
            // A locked widget can be selected but starts no gesture.
            layout.selected = id; layout.alignMenu = false; if (widget.locked) return true; layout.gesture = snapshot(state); layout.dragging = id; layout.dx = mouseX - pos[0]; layout.dy = mouseY - pos[1]; layout.startX = pos[0]; layout.startY = pos[1]; layout.startScale = widget.scale; layout.startMX = mouseX; layout.startMY = mouseY; layout.corner = -1;
            // Corner index is xi + 2 × yi, so 0 is top-left and 3 is bottom-right. On a widget
            // under 12 px the later matching corner wins.
            if (selected) { int[] xs = {pos[0], pos[0] + widget.w()}, ys = {pos[1], pos[1] + widget.h()}; for (int xi = 0; xi < 2; xi++) for (int yi = 0; yi < 2; yi++) if (Math.abs(mouseX - xs[xi]) <= 6 && Math.abs(mouseY - ys[yi]) <= 6) layout.corner = xi + yi * 2; }
            return true;
        }
        // A click on empty space clears the selection.
        layout.selected = null; layout.alignMenu = false; return true;
    }
    public static void drag(ClientViewState state, double mouseX, double mouseY) {
        // Guides are reset on each call so lines from an earlier frame disappear when nothing
        // snaps.
        State layout = state(state); if (!state.editingHud || layout.dragging == null) return; Widget widget = layout.widgets.get(layout.dragging); if (widget == null || widget.locked) { cancel(state); return; } int[] pos = state.hudPositions.get(widget.id); layout.guideX = layout.guideY = -1;
        // For corners 0 and 2 the fixed anchor is the right edge, and for corners 0 and 1 it is
        // the bottom edge. Scale change is the movement projected on the diagonal (width, height)
        // over its squared length: dragging corner 3 of a 160×48 widget by +32,0 gives 5120 /
        // 27904 ≈ 0.18. max keeps the box between the anchor and the screen edge.
        if (layout.corner >= 0) { boolean right = layout.corner % 2 == 0, bottom = layout.corner < 2; double anchorX = layout.startX + (right ? widget.width * layout.startScale : 0), anchorY = layout.startY + (bottom ? widget.height * layout.startScale : 0), outwardX = (mouseX - layout.startMX) * (right ? -1 : 1), outwardY = (mouseY - layout.startMY) * (bottom ? -1 : 1); double scale = (outwardX * widget.width + outwardY * widget.height) / ((double) widget.width * widget.width + (double) widget.height * widget.height); double max = Math.max(0.01, Math.min(3, Math.min((right ? anchorX : layout.width - anchorX) / widget.width, (bottom ? anchorY : layout.height - anchorY) / widget.height))); widget.scale = Math.clamp(layout.startScale + scale, Math.min(0.35, max), max); pos[0] = (int) Math.round(anchorX - (right ? widget.width * widget.scale : 0)); pos[1] = (int) Math.round(anchorY - (bottom ? widget.height * widget.scale : 0)); }
        // holding either alt key (scancodes 226 / 230) skips snapping
        else { pos[0] = (int) Math.round(mouseX - layout.dx); pos[1] = (int) Math.round(mouseY - layout.dy); boolean free = InputConstants.isKeyDown(226) || InputConstants.isKeyDown(230); if (layout.snap && !free) { if (layout.grid) { pos[0] = (int) Math.round(pos[0] / 8.0) * 8; pos[1] = (int) Math.round(pos[1] / 8.0) * 8; } snap(state, widget, pos); } }
        // When moving, grid rounding happens before snapping, so a guide within 5 px overrides it;
        // for example x = 13 rounds to round(1.625) × 8 = 16.
        clamp(state, widget);
    }
    private static void snap(ClientViewState state, Widget widget, int[] pos) {
        // Candidate lines are the screen edges, 8 px margins and the screen centre.
        State layout = state(state); List<Integer> xs = new ArrayList<>(List.of(0, 8, layout.width / 2, layout.width - 8, layout.width)), ys = new ArrayList<>(List.of(0, 8, layout.height / 2, layout.height - 8, layout.height));
        // Other non-hidden widgets add their left, centre and right edges, and their top, middle
        // and bottom edges.
        for (String id : layout.visible.isEmpty() ? layout.previousVisible : layout.visible) { if (id.equals(widget.id)) continue; Widget other = layout.widgets.get(id); if (other.hidden) continue; int[] p = state.hudPositions.get(id); xs.add(p[0]); xs.add(p[0] + other.w() / 2); xs.add(p[0] + other.w()); ys.add(p[1]); ys.add(p[1] + other.h() / 2); ys.add(p[1] + other.h()); }
        // Only a distance under 5 px snaps. The nearest target over the widget's left, centre and
        // right edges becomes the guide.
        int[] offsetsX = {0, widget.w() / 2, widget.w()}, offsetsY = {0, widget.h() / 2, widget.h()}; int best = 5; for (int target : xs) for (int offset : offsetsX) { int distance = target - (pos[0] + offset); if (Math.abs(distance) < best) { best = Math.abs(distance); layout.guideX = target; } }
        // The edge closest to the guide is aligned to it. For example, with x = 197, w() = 100 and
        // a target at 300, the right edge is 3 px away, so x becomes 200.
        if (layout.guideX >= 0) { int offset = offsetsX[0]; for (int value : offsetsX) if (Math.abs(layout.guideX - pos[0] - value) < Math.abs(layout.guideX - pos[0] - offset)) offset = value; pos[0] = layout.guideX - offset; } best = 5; for (int target : ys) for (int offset : offsetsY) { int distance = target - (pos[1] + offset); if (Math.abs(distance) < best) { best = Math.abs(distance); layout.guideY = target; } }
        if (layout.guideY >= 0) { int offset = offsetsY[0]; for (int value : offsetsY) if (Math.abs(layout.guideY - pos[1] - value) < Math.abs(layout.guideY - pos[1] - offset)) offset = value; pos[1] = layout.guideY - offset; }
    }
    /**
     * Scales the selected widget about its centre.
     */
    public static void changeScale(ClientViewState state, double multiplier) {
        Widget widget = state(state).widgets.get(state(state).selected); if (widget == null || widget.locked) return;
        // The first clamp fixes scale, so w() and h() are final before re-centring, and the second
        // keeps the re-centred box on screen. For example, 160×48 at 100,100 with multiplier 1.5
        // has centre 180,124 and moves to 60,88.
        edit(state, () -> { int[] position = state.hudPositions.get(widget.id); double centerX = position[0] + widget.w() / 2.0, centerY = position[1] + widget.h() / 2.0; widget.scale *= multiplier; clamp(state, widget); position[0] = (int) Math.round(centerX - widget.w() / 2.0); position[1] = (int) Math.round(centerY - widget.h() / 2.0); clamp(state, widget); });
    }
    public static void arrange(ClientViewState state) {
        // Only unlocked, non-hidden visible widgets are placed, tallest first.
        edit(state, () -> { State layout = state(state); List<Widget> list = layout.visible.stream().map(layout.widgets::get).filter(widget -> !widget.locked && !widget.hidden).sorted(Comparator.comparingInt((Widget widget) -> widget.height).reversed()).toList();
            // Scales from 1 down to 0.35 in 0.05 steps are tried, and the first at which all
            // widgets fit is applied. The 0.349 bound allows for rounding drift from repeated
            // subtraction. If no scale fits, nothing changes and no undo step is recorded.
            for (double scale = 1; scale >= 0.349; scale -= 0.05) { int x = 8, y = 44, rowH = 0; Map<String, int[]> positions = new LinkedHashMap<>(); boolean fits = true;
                // Rows start at (8, 44) with 8 px gaps and 74 px kept free at the bottom. Locked
                // visible widgets are obstacles: a collision moves x past the obstacle's right
                // edge plus 8, and the attempt count is capped at 300.
                for (Widget widget : list) { int w = (int) Math.round(widget.width * scale), h = (int) Math.round(widget.height * scale); boolean placed = false; for (int attempt = 0; attempt < 300; attempt++) { if (x + w > layout.width - 8) { x = 8; y += Math.max(8, rowH) + 8; rowH = 0; } if (y + h > layout.height - 74) break; int collision = -1; for (String id : layout.visible) { Widget other = layout.widgets.get(id); if (!other.locked || other.hidden) continue; int[] p = state.hudPositions.get(id); if (x < p[0] + other.w() + 8 && x + w + 8 > p[0] && y < p[1] + other.h() + 8 && y + h + 8 > p[1]) collision = Math.max(collision, p[0] + other.w() + 8); } if (collision < 0) { placed = true; break; } x = collision; } if (!placed) { fits = false; break; } positions.put(widget.id, new int[]{x, y}); x += w + 8; rowH = Math.max(rowH, h); }
                    // Each placed widget gets a new position array and is clamped at its new
                    // scale.
                    if (fits) { for (Widget widget : list) { widget.scale = scale; state.hudPositions.put(widget.id, positions.get(widget.id)); clamp(state, widget); } return; } }
        });
    }
    /**
     * The position is kept but re-clamped, because scale 1 may be larger than before.
     */
    public static void resetSelected(ClientViewState state) { Widget widget = state(state).widgets.get(state(state).selected); if (widget == null) return; edit(state, () -> { widget.scale = 1; widget.locked = false; widget.hidden = false; clamp(state, widget); }); }
    /**
     * Only button 1 reaches mouse, and action 1 counts as a press. Other buttons are consumed
     * while editing with no screen open.
     */
    public static boolean mouseEvent(MouseButtonInfo click, int action) { WxyzClient client = WxyzClient.get(); Minecraft minecraft = Minecraft.getInstance(); if (client == null || !client.view.editingHud || minecraft == null || minecraft.gui.screen() != null) return false; if (click.button() != 1) return true; return mouse(client.view, minecraft.mouseHandler.getScaledXPos(minecraft.getWindow()), minecraft.mouseHandler.getScaledYPos(minecraft.getWindow()), action == 1); }
    // key values are scancodes (41 escape, 29 Z, 28 Y, 43 tab, 15 L, 21 R, 76 delete, 79-82 arrows, 224-230 modifiers)
    public static boolean key(int action, KeyEvent input) {
        // Releases are consumed. Key 229 is not consumed, so other handlers also get it. Escape
        // leaves edit mode.
        WxyzClient client = WxyzClient.get(); Minecraft minecraft = Minecraft.getInstance(); if (client == null || !client.view.editingHud || minecraft == null || minecraft.gui.screen() != null) return false; if (action == 0) return true; ClientViewState state = client.view; State layout = state(state); int key = input.key(); if (key == 229) return false; if (key == 41) { finish(state); return true; }
        boolean control = InputConstants.isKeyDown(224) || InputConstants.isKeyDown(228), shift = InputConstants.isKeyDown(225) || InputConstants.isKeyDown(229);
        // Ctrl+Z undoes, Ctrl+Shift+Z or Ctrl+Y redoes, and Tab toggles the elements flag.
        if (control && key == 29) { if (shift) redo(state); else undo(state); return true; } if (control && key == 28) { redo(state); return true; } if (key == 43) { layout.elements = !layout.elements; return true; }
        // The keys below need a selection; without one, the key is still consumed. Shift makes
        // arrow steps 10 px.
        Widget selected = layout.widgets.get(layout.selected); if (selected == null) return true; int[] pos = state.hudPositions.get(selected.id); int step = shift ? 10 : 1;
        // Each action goes through edit so it can be undone. Arrow keys move only unlocked
        // widgets, and clamp keeps them on screen.
        if (key == 15) edit(state, () -> selected.locked = !selected.locked); else if (key == 21) resetSelected(state); else if (key == 76) edit(state, () -> selected.hidden = !selected.hidden); else if (!selected.locked && (key == 80 || key == 79 || key == 82 || key == 81)) edit(state, () -> { if (key == 80) pos[0] -= step; else if (key == 79) pos[0] += step; else if (key == 82) pos[1] -= step; else pos[1] += step; clamp(state, selected); });
        return true;
    }
    /**
     * Over the gallery, each scroll event moves the list by one entry against the scroll sign,
     * limited to the entry count. Elsewhere it scales the selection by 1.05^amount: amount 1 grows
     * it by 5%, and amount -1 shrinks it by about 4.8%.
     */
    public static boolean scroll(double amount) { WxyzClient client = WxyzClient.get(); Minecraft minecraft = Minecraft.getInstance(); if (client == null || !client.view.editingHud || minecraft == null || minecraft.gui.screen() != null) return false; ClientViewState state = client.view; State layout = state(state); if (HudEditor.overGallery(state, minecraft.mouseHandler.getScaledXPos(minecraft.getWindow()), minecraft.mouseHandler.getScaledYPos(minecraft.getWindow()))) { layout.listScroll = Math.clamp(layout.listScroll - (int) Math.signum(amount), 0, Math.max(0, HudEditor.entries(state).size() - 1)); return true; } changeScale(state, Math.pow(1.05, amount)); return true; }
    /**
     * Acts only once editing has ended, and the wasEditing flag makes it save just once per
     * session.
     */
    public static void legacyCancel(ClientViewState state) { if (state.editingHud) return; cancel(state); if (state(state).wasEditing) { state(state).wasEditing = false; persist(); } }
    /**
     * Save failures are ignored, so leaving the editor does not fail because of them.
     */
    private static void persist() { WxyzClient client = WxyzClient.get(); if (client == null || client.config == null) return; try { client.config.save(); } catch (Exception ignored) { } }
    /**
     * Commits any drag, leaves edit mode, saves, and takes the mouse back only if no screen is
     * open.
     */
    public static void finish(ClientViewState state) { cancel(state); state.editingHud = false; state(state).wasEditing = false; persist(); Minecraft minecraft = Minecraft.getInstance(); if (minecraft != null && minecraft.gui.screen() == null) minecraft.mouseHandler.grabMouse(); }
    private static void updateInput(ClientViewState state) {
        // Any drag is cancelled while not editing.
        State layout = state(state); Minecraft minecraft = Minecraft.getInstance(); if (!state.editingHud) { cancel(state); return; }
        // An open screen ends the gesture, and clearing wasEditing makes the release below run
        // again on return.
        if (minecraft == null || minecraft.player == null) return; if (minecraft.gui.screen() != null) { cancel(state); layout.wasEditing = false; return; }
        // On the first editing frame the cursor is freed and held key mappings are released, so
        // the player stops acting on input.
        if (!layout.wasEditing) { minecraft.mouseHandler.releaseMouse(); KeyMapping.releaseAll(); }
        // Drag is polled each frame from the current cursor instead of from mouse move events.
        if (layout.dragging != null) drag(state, minecraft.mouseHandler.getScaledXPos(minecraft.getWindow()), minecraft.mouseHandler.getScaledYPos(minecraft.getWindow()));
        // Setting this after the release makes that release happen once per editing session.
        layout.wasEditing = true;
    }
    public static int[][] toolbar(State layout) { return HudEditor.toolbar(layout); }
    /**
     * clearPaint comes first so the overlay is not scaled by the last drawn widget. Leaving edit
     * mode clears wasEditing, so the next session releases input again.
     */
    public static void editor(DrawSurface surface, ClientViewState state) { clearPaint(); State layout = state(state); if (!state.editingHud) { layout.wasEditing = false; return; } Minecraft minecraft = Minecraft.getInstance(); if (minecraft != null && minecraft.gui.screen() != null) return; HudEditor.draw(surface, state); }
}
