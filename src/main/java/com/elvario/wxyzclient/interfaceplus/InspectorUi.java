/*
 * Renders the settings page for the module named by state.inspectedModule: a header card with
 * name, description, status, power and keybind buttons, then a tab row and a two-column grid of
 * setting cards grouped as Numbers, Switches and Other. Every interactive control is drawn and
 * appended to out through CatalogUi.add with vertical bounds, so the caller can dispatch clicks
 * afterwards. Two weak maps keyed by the view state remember the chosen tab and the last module
 * shown, so opening a different module resets the tab to All and the scroll to 0. The return value
 * is the content height, used to bound scrolling.
 */
package com.elvario.wxyzclient.interfaceplus;

import com.elvario.wxyzclient.extended.ExtraModule;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.component.WxyzButton;
import com.elvario.wxyzclient.render.component.WxyzComponent;
import com.elvario.wxyzclient.render.component.WxyzSlider;
import com.elvario.wxyzclient.render.component.WxyzTextField;
import com.elvario.wxyzclient.render.component.WxyzToggle;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.render.gui.GuiIcons;
import com.elvario.wxyzclient.render.modern.IconShapes;
import com.elvario.wxyzclient.render.modern.VectorDraw;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.KeybindSetting;
import com.elvario.wxyzclient.setting.ModeSetting;
import com.elvario.wxyzclient.setting.NumberSetting;
import com.elvario.wxyzclient.setting.Setting;
import com.elvario.wxyzclient.setting.StringSetting;
import com.elvario.wxyzclient.util.KeyNames;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class InspectorUi {
    /**
     * Selected tab per view state; being weak-keyed, an entry lives only while its view state is
     * still referenced elsewhere.
     */
    private static final Map<ClientViewState, String> tabs = new WeakHashMap<>();
    /**
     * Name of the module last rendered for each view state, used only to detect a switch to
     * another module.
     */
    private static final Map<ClientViewState, String> inspected = new WeakHashMap<>();

    /**
     * Returns 0 when the module is unknown; otherwise the height from top to the end of the note,
     * independent of the current scroll.
     */
    public static int render(DrawSurface surface, ClientViewState state, ModuleManager modules,
            List<WxyzComponent> out, int left, int top, int width, int scissorTop, int scissorBottom, int accent,
            double mouseX, double mouseY) {
        ExtraModule module = ExtraSuite.get(state.inspectedModule);
        if (module == null) return 0;
        // put returns the previous name, or null on the first render, so both a first visit and a
        // module change reset the tab and scroll.
        if (!module.name.equals(inspected.put(state, module.name))) {
            tabs.put(state, "All"); state.scroll = 0;
        }

        surface.round(left, top, width, 100, 13, 0xe91c293c); surface.outline(left, top, width, 100, 0x3441587c);
        surface.round(left + 16, top + 17, 34, 34, 10, 0x254d6999);
        GuiIcons.draw(surface, IconShapes.forModule(module.name), left + 23, top + 24, 20, accent);
        surface.text(module.name, left + 63, top + 16, 18, 0xffedf4ff, "Semibold");
        String description = module.description;
        surface.text(CatalogUi.fit(description, width - 193, 11), left + 16, top + 60, 11, 0xffb0c1dd);
        // A blank status text falls back to the enabled state.
        String status = module.status.isBlank() ? module.enabled() ? "Enabled" : "Disabled" : module.status;
        surface.text(CatalogUi.fit(status, width - 193, 10), left + 16, top + 80, 10,
                module.enabled() ? 0xff86dec3 : 0xff95aac9, "Medium");
        add(new WxyzButton(module.enabled() ? "Enabled" : "Disabled", left + width - 148, top + 15, 132, 29,
                module.enabled(), module::toggle, "power"), surface, out, scissorTop, scissorBottom, accent, mouseX, mouseY);
        // The focus string "keybind:<module>" marks this module's key as awaiting input;
        // UiShortcuts runs no shortcut while focus has that prefix.
        add(new WxyzButton(state.focus.equals("keybind:" + module.name) ? "Press a key…"
                        : "Key: " + KeyNames.label(module.keybind.get()), left + width - 148, top + 54, 132, 29, false,
                        () -> state.focus = "keybind:" + module.name, "keys"), surface, out, scissorTop, scissorBottom, accent,
                mouseX, mouseY);

        // Read before the local array below shadows the static map's name; the tab lambdas reach
        // the map as InspectorUi.tabs for the same reason.
        String tab = tabs.getOrDefault(state, "All");
        String[] tabs = {"All", "Numbers", "Switches", "Other"};
        for (int index = 0; index < tabs.length; index++) {
            String value = tabs[index];
            // Tab buttons are 95 wide on a 103 step, leaving 8 px gaps; value is captured per
            // iteration.
            add(new WxyzButton(value, left + index * 103, top + 114, 95, 28, tab.equals(value), () -> {
                InspectorUi.tabs.put(state, value); state.scroll = 0;
            }), surface, out, scissorTop, scissorBottom, accent, mouseX, mouseY);
        }
        // Reset applies to every option of the module, not just the visible tab.
        add(new WxyzButton("Reset", left + width - 105, top + 114, 105, 28, false, () -> {
            module.options.values().forEach(Setting::reset); state.feedback = "Settings reset";
        }, "reset"), surface, out, scissorTop, scissorBottom, accent, mouseX, mouseY);

        int content = top + 160;
        // Grid positions are screen coordinates shifted up by the scroll amount.
        int y = content - (int) state.scroll;
        // Two columns with a 14 px gap: width 300 gives columns of 143, the second starting at
        // left + 157.
        int column = (width - 14) / 2;
        // Only the scrolled grid is clipped; header and tab row stay fixed above content.
        surface.clip(left, content, width, scissorBottom - content);
        List<Setting<?>> all = List.copyOf(module.options.values());
        for (String section : List.of("Numbers", "Switches", "Other")) {
            if (!tab.equals("All") && !tab.equals(section)) continue;
            // Numbers takes NumberSetting, Switches takes BooleanSetting, Other takes everything
            // else, so each setting falls in exactly one section.
            List<Setting<?>> items = all.stream().filter(option -> section.equals("Numbers")
                    ? option instanceof NumberSetting : section.equals("Switches") ? option instanceof BooleanSetting
                    : !(option instanceof NumberSetting) && !(option instanceof BooleanSetting)).toList();
            // Empty sections get neither a heading nor any vertical space.
            if (items.isEmpty()) continue;
            surface.text(section.toUpperCase(Locale.ROOT), left + 3, y, 10, 0xff9eb4d5, "Semibold"); y += 24;
            int height = section.equals("Numbers") ? 88 : section.equals("Switches") ? 59 : 89;
            for (int index = 0; index < items.size(); index++) {
                Setting<?> setting = items.get(index);
                // index % 2 picks the column and index / 2 the row; with height 88, index 3 lands
                // in the right column at y + 100.
                int x = left + index % 2 * (column + 14), row = y + index / 2 * (height + 12);
                // Cards wholly above the content top or starting at or below the bottom are
                // skipped, so their controls are never added to out and cannot be clicked; y still
                // advances for them below.
                if (row + height < content || row >= scissorBottom) continue;
                surface.round(x, row, column, height, 10, 0xcd1c283a); surface.outline(x, row, column, height, 0x23395174);
                surface.text(CatalogUi.fit(setting.name, column - 90, 11), x + 12, row + 13, 11, 0xffdce8fa, "Medium");
                if (setting instanceof NumberSetting number) {
                    String value = format(number.get(), number.step);
                    surface.text(value, x + column - 12 - (int) VectorDraw.width(value, 12, "Medium"), row + 12, 12,
                            accent, "Medium");
                    // Controls in the grid are bounded by content rather than scissorTop, keeping
                    // them out of the fixed header area.
                    add(new WxyzSlider(x + 14, row + 35, column - 28, number), surface, out, content, scissorBottom,
                            accent, mouseX, mouseY);
                    surface.text(format(number.min, number.step) + " — " + format(number.max, number.step), x + 14, row + 67,
                            9, 0xff819abc);
                } else if (setting instanceof BooleanSetting toggle) {
                    // The toggle gets method references, so it reads the live value each frame.
                    add(new WxyzToggle(x + column - 51, row + 16, toggle::get, toggle::toggle), surface, out,
                            content, scissorBottom, accent, mouseX, mouseY);
                    surface.text(toggle.get() ? "On" : "Off", x + 12, row + 35, 9,
                            toggle.get() ? 0xff82d7bb : 0xff7e94b4);
                } else if (setting instanceof ModeSetting mode) {
                    add(new WxyzButton(mode.get(), x + 12, row + 41, column - 24, 31, false, mode::next,
                            "chevron"), surface, out, content, scissorBottom, accent, mouseX, mouseY);
                } else if (setting instanceof KeybindSetting key) {
                    // Focus key includes module and setting name so only one key setting waits for
                    // input at a time.
                    String focus = "setting-key:" + module.name + ":" + key.name;
                    add(new WxyzButton(state.focus.equals(focus) ? "Press a key…"
                                    : KeyNames.label(key.get()), x + 12, row + 41, column - 24, 31, false,
                                    () -> state.focus = focus, "keys"), surface, out, content, scissorBottom, accent,
                            mouseX, mouseY);
                } else if (setting instanceof StringSetting text) {
                    String focus = "setting-text:" + module.name + ":" + text.name;
                    // Placeholder is "Enter " plus the lower-cased setting name; clicking the
                    // field only sets focus.
                    WxyzTextField field = new WxyzTextField(x + 12, row + 41, column - 24, 31, "Enter "
                            + text.name.toLowerCase(Locale.ROOT), text::get, () -> state.focus = focus);
                    // Focus is applied after construction from the shared focus string.
                    field.focused = state.focus.equals(focus); add(field, surface, out, content, scissorBottom, accent,
                            mouseX, mouseY);
                }
            }
            // Advance by rows rounded up plus a 13 px gap: 3 items with height 88 give 2 * 100 +
            // 13 = 213.
            y += (items.size() + 1) / 2 * (height + 12) + 13;
        }
        // Mirrors the section filter; under All any setting matches, so the message appears there
        // only for a module with no settings.
        if (all.stream().noneMatch(option -> tab.equals("All")
                || tab.equals("Numbers") && option instanceof NumberSetting
                || tab.equals("Switches") && option instanceof BooleanSetting
                || tab.equals("Other") && !(option instanceof NumberSetting) && !(option instanceof BooleanSetting))) {
            surface.text("No settings in this group.", left + 3, y + 12, 12, 0xff9cb0cf);
        }
        // Matched on the exact module name; other modules get the generic hint.
        String note = switch (module.name) {
            case "No Hunger" -> "Reduces movement hunger. The server still controls hunger and can reject changes.";
            case "Mace DMG" -> "Use a held mace. Extra damage depends on the server accepting the movement.";
            case "Boat Fly" -> "Space rises; Descend key lowers the boat. Shift still dismounts.";
            case "Auto Fish" -> "Hold your rod and cast towards water. Only your own bobber is monitored.";
            case "Auto Disconnect" -> "This leaves the world when the threshold is reached, then disables itself.";
            default -> "Changes are saved when you close the menu. Escape clears a keybind.";
        };
        surface.text(CatalogUi.fit(note, width - 10, 10), left + 3, y + 10, 10, 0xff8fa6c8);
        // 41 px reserves room for the note; unclip closes the clip opened for the grid.
        y += 41; surface.unclip();
        // Adding the scroll back turns the screen y into a scroll-independent height.
        return y + (int) state.scroll - top;
    }

    /**
     * Steps of 1 or more show a rounded whole number; otherwise two decimals with trailing zeros
     * and a bare dot removed, so 0.50 becomes "0.5" and 2.00 becomes "2".
     */
    private static String format(double value, double step) {
        if (step >= 1) return Long.toString(Math.round(value));
        String formatted = String.format(Locale.ROOT, "%.2f", value);
        return formatted.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Thin delegate to CatalogUi.add, kept so call sites stay short.
     */
    private static void add(WxyzComponent component, DrawSurface surface, List<WxyzComponent> components, int minY,
            int maxY, int accent, double mouseX, double mouseY) {
        CatalogUi.add(component, surface, components, minY, maxY, accent, mouseX, mouseY);
    }
}
