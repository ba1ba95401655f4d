/*
 * Adds a Tunnel Miner entry to the client sidebar and draws its settings page. sidebar, navigate
 * and sidebarActive send that entry to the Module Settings page with inspectedModule set. render
 * lays the page out top to bottom with a running y cursor and draws each control at once. It
 * collects only fully visible controls into the caller's list and returns the height used.
 */
package com.elvario.wxyzclient.tunnel;

import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.module.modules.TunnelMinerModule;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.component.WxyzButton;
import com.elvario.wxyzclient.render.component.WxyzComponent;
import com.elvario.wxyzclient.render.component.WxyzSlider;
import com.elvario.wxyzclient.render.component.WxyzTextField;
import com.elvario.wxyzclient.render.component.WxyzToggle;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.NumberSetting;
import com.elvario.wxyzclient.util.KeyNames;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class TunnelUi {
  public static String[][] sidebar(String[][] sections) {
    // The new entry is appended last; its third element is the key that navigate and sidebarActive
    // compare against.
    String[][] copy = Arrays.copyOf(sections, sections.length + 1);
    copy[sections.length] = new String[]{"Tunnel Miner", "movement", "Tunnel Miner"};
    return copy;
  }

  public static boolean navigate(ClientViewState state, String[] section) {
    // Returning false leaves sections other than Tunnel Miner to the caller.
    if (!section[2].equals("Tunnel Miner")) return false;
    state.inspectedModule = "Tunnel Miner";
    state.page("Module Settings");
    return true;
  }

  public static boolean sidebarActive(String page, String section, ClientViewState state) {
    // The Tunnel Miner entry is active only on Module Settings with this module inspected; any
    // other section is active when its name equals the page.
    return section.equals("Tunnel Miner") ? page.equals("Module Settings") && state.inspectedModule.equals("Tunnel Miner") : page.equals(section);
  }

  public static boolean matches(ClientViewState state) { return state.inspectedModule.equals("Tunnel Miner"); }

  public static int render(DrawSurface surface, ClientViewState state, ModuleManager manager, List<WxyzComponent> components, int x, int y, int width, int clipY, int clipBottom, int accent, double mouseX, double mouseY) {
    TunnelMinerModule found = null;
    // Uses the first TunnelMinerModule found; without one, nothing is drawn and the height is 0.
    for (com.elvario.wxyzclient.module.Module candidate : manager.all()) {
      if (candidate instanceof TunnelMinerModule tunnel) { found = tunnel; break; }
    }
    if (found == null) return 0;
    // found is reassigned above, so this final copy is what the button lambdas capture.
    TunnelMinerModule module = found;
    // Scrolling shifts every control up; keeping start makes the returned height independent of
    // the scroll.
    int start = y - (int) state.scroll;
    int cursor = start;
    int text = 0xFFF0F0F2;
    int dim = 0xFF9A9DA6;
    int panel = 0x77212630;

    surface.round(x, cursor, width, 86, 10, panel);
    surface.text("TUNNEL MINER", x + 16, cursor + 12, 20, text, "Semibold");
    surface.text(shorten(module.state, 64), x + 16, cursor + 41, 12, dim, "Medium");
    surface.text("Mined: " + module.mined + "  /  Steps: " + module.travelled, x + 16, cursor + 62, 11, accent, "Medium");
    add(new WxyzButton(module.enabled() ? "Stop mining" : "Start mining", x + width - 154, cursor + 13, 138, 30, module.enabled(),
        () -> module.toggle()), surface, components, clipY, clipBottom, accent, mouseX, mouseY);
    // While the shared focus string names this keybind, the button shows a prompt instead of the
    // current key.
    add(new WxyzButton(state.focus.equals("keybind:Tunnel Miner") ? "Press a key..." : "Key: " + KeyNames.label(module.keybind.get()), x + width - 154, cursor + 49, 138, 24, false,
        () -> state.focus = "keybind:Tunnel Miner"), surface, components, clipY, clipBottom, accent, mouseX, mouseY);
    // 86-pixel header panel plus 17 pixels of spacing.
    cursor += 103;

    add(new WxyzButton("Style: " + module.miningStyle.get(), x, cursor, width, 30, false, module.miningStyle::next), surface, components, clipY, clipBottom, accent, mouseX, mouseY);
    cursor += 44;

    surface.text("TARGET BLOCKS", x + 4, cursor, 12, accent, "Semibold");
    cursor += 24;
    int columns = 4;
    // (width - 24) / 4 leaves room for three 8-pixel gaps; width 424 gives 100-wide buttons at
    // offsets 0, 108, 216 and 324.
    int buttonWidth = (width - 24) / columns;
    int index = 0;
    for (String option : List.of("Diamond", "Ancient debris", "Iron", "Gold", "Coal", "Copper", "Redstone", "Lapis", "Emerald", "Quartz", "Amethyst", "Obsidian")) {
      int bx = x + (index % columns) * (buttonWidth + 8);
      int by = cursor + (index / columns) * 37;
      boolean selected = module.targets.get().contains(option);
      add(new WxyzButton(option, bx, by, buttonWidth, 29, selected, () -> {
        Set<String> targets = new LinkedHashSet<>(module.targets.get());
        // remove returns false when the option was not selected, so one call toggles membership; a
        // new LinkedHashSet is stored rather than changing the current set, keeping insertion
        // order.
        if (!targets.remove(option)) targets.add(option);
        module.targets.set(targets);
      }), surface, components, clipY, clipBottom, accent, mouseX, mouseY);
      index++;
    }
    // Rows are rounded up: 12 options in 4 columns make 3 rows, so the cursor moves 111 + 6
    // pixels.
    cursor += ((index + columns - 1) / columns) * 37 + 6;

    surface.text("Additional block IDs (comma separated)", x + 4, cursor, 12, text, "Medium");
    cursor += 24;
    WxyzTextField custom = new WxyzTextField(x, cursor, width, 30, "minecraft:stone, minecraft:emerald_block", module.custom::get,
        () -> state.focus = "setting-text:Tunnel Miner:Additional block IDs");
    // Focus is recomputed every frame from the shared focus string.
    custom.focused = state.focus.equals("setting-text:Tunnel Miner:Additional block IDs");
    add(custom, surface, components, clipY, clipBottom, accent, mouseX, mouseY);
    cursor += 41;
    surface.text("Searches loaded blocks at your current height and two blocks above.", x + 4, cursor, 11, dim, "Regular");
    cursor += 23;

    surface.text("ROUTE & SAFETY", x + 4, cursor, 12, accent, "Semibold");
    cursor += 25;
    List<NumberSetting> numbers = List.of(module.radius, module.turnSpeed, module.segmentLength, module.turnChance, module.fluidMargin, module.minimumHealth, module.reserve, module.targetFocus, module.pauses);
    // Two columns split the width with a 20-pixel gap.
    int columnWidth = (width - 20) / 2;
    for (int i = 0; i < numbers.size(); i++) {
      NumberSetting number = numbers.get(i);
      int column = i % 2;
      int row = i / 2;
      int cx = x + column * (columnWidth + 20);
      int cy = cursor + row * 64;
      surface.text(number.name + "  ·  " + number.integer(), cx + 4, cy, 12, text, "Medium");
      add(new WxyzSlider(cx, cy + 22, columnWidth, number), surface, components, clipY, clipBottom, accent, mouseX, mouseY);
    }
    // Nine sliders need 5 rows after rounding up, moving the cursor 320 + 5 pixels.
    cursor += ((numbers.size() + 1) / 2) * 64 + 5;
    List<BooleanSetting> toggles = List.of(module.randomTurns, module.harvestVeins, module.avoidWater, module.correctTool, module.stopDamage, module.stopFull);
    for (int i = 0; i < toggles.size(); i++) {
      BooleanSetting toggle = toggles.get(i);
      int cx = x + (i % 2) * (columnWidth + 20);
      int cy = cursor + (i / 2) * 38;
      surface.text(toggle.name, cx + 4, cy + 6, 12, text, "Medium");
      // Each toggle sits at the right edge of its column.
      add(new WxyzToggle(cx + columnWidth - 38, cy + 2, toggle::get, toggle::toggle), surface, components, clipY, clipBottom, accent, mouseX, mouseY);
    }
    // Six toggles fill 3 rows, moving the cursor 114 + 12 pixels.
    cursor += ((toggles.size() + 1) / 2) * 38 + 12;

    surface.round(x, cursor, width, 74, 9, panel);
    surface.text("Mining", x + 14, cursor + 11, 12, accent, "Semibold");
    surface.text("Choose blocks and put tools in your hotbar. Close the menu to start.", x + 14, cursor + 32, 12, text, "Regular");
    surface.text("Opening a menu pauses mining. Unsafe routes are skipped.", x + 14, cursor + 51, 11, dim, "Regular");
    cursor += 88;
    // Height from the unscrolled top to the bottom of the final panel.
    return cursor - start;
  }

  /**
   * With length 64, a longer value keeps 63 characters plus an ellipsis, 64 in all.
   */
  private static String shorten(String value, int length) { return value.length() > length ? value.substring(0, length - 1) + "…" : value; }

  private static void add(WxyzComponent component, DrawSurface surface, List<WxyzComponent> components, int clipY, int clipBottom, int accent, double mx, double my) {
    component.render(surface, accent, mx, my);
    // Every component is drawn, but only those lying wholly between clipY and clipBottom are
    // collected; partly clipped ones stay visible yet are left out.
    if (component.y >= clipY && component.y + component.height <= clipBottom) components.add(component);
  }
}
