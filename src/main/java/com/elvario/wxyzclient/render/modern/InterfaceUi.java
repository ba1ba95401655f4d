/*
 * Draws the appearance settings page from the shared AppearanceModule instance and builds its
 * clickable components top to bottom, at fixed vertical steps offset by the view's scroll. Each
 * control is drawn immediately but queued for input only when it lies fully inside the viewport.
 * Controls change module settings or the view state's theme in their callbacks, and the appearance
 * helpers read those values on later frames. render returns the page's content height independent
 * of scroll, and header drawing is handed to the studio header.
 */
package com.elvario.wxyzclient.render.modern;

import com.elvario.wxyzclient.interfaceplus.StudioHeader;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.GlassPaint;
import com.elvario.wxyzclient.render.component.WxyzButton;
import com.elvario.wxyzclient.render.component.WxyzComponent;
import com.elvario.wxyzclient.render.component.WxyzSlider;
import com.elvario.wxyzclient.render.component.WxyzToggle;
import com.elvario.wxyzclient.render.gui.ClientUi;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.render.gui.GuiIcons;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.NumberSetting;
import com.elvario.wxyzclient.setting.Setting;

import java.util.List;

public final class InterfaceUi {
  public static String moduleIcon(String name) {
    return IconShapes.forModule(name);
  }

  public static int render(DrawSurface ui, ClientViewState state, ModuleManager modules,
                           List<WxyzComponent> components, int x, int startY, int panelWidth,
                           int viewportTop, int viewportBottom, int accent, double mouseX, double mouseY) {
    // Reads the field rather than active(), so the page still renders while the module is
    // disabled. With no instance nothing is drawn and the height is 0.
    AppearanceModule appearance = AppearanceModule.instance;
    if (appearance == null) {
      return 0;
    }

    int y = startY - (int) state.scroll;
    ui.text("Appearance", x + 4, y + 4, 23, 0xfff2f3fa, "Semibold");
    ui.text("Colours, text and effects.", x + 4, y + 37, 12, 0xffaeb3c8, "Regular");
    y += 70;

    String[] colours = {"Violet", "Cyan", "Mint", "Ember", "Rose", "Ice", "Gold"};
    int swatchGap = 8;
    // Seven equal swatches with 8-pixel gaps fill the width. For example, 400 wide gives (400 -
    // 48) / 7 = 50 each, with any remainder left at the right.
    int swatchWidth = (panelWidth - swatchGap * (colours.length - 1)) / colours.length;
    for (int index = 0; index < colours.length; ++index) {
      String colour = colours[index];
      add(new WxyzButton(colour, x + index * (swatchWidth + swatchGap), y, swatchWidth, 32,
        state.theme.equals(colour) && !appearance.customAccent.get(), () -> {
          appearance.customAccent.set(false);
          state.theme = colour;
        }, "palette"), ui, components, viewportTop, viewportBottom, accent, mouseX, mouseY);
    }
    y += 48;

    // Two half-width buttons share a 16-pixel gap: each is (panelWidth - 16) / 2 wide, and the
    // right one starts at x + (panelWidth + 16) / 2.
    add(new WxyzButton("Palette: " + appearance.surface.get(), x, y,
      (panelWidth - 16) / 2, 32, false, appearance.surface::next), ui, components,
      viewportTop, viewportBottom, accent, mouseX, mouseY);
    add(new WxyzButton("Font: " + appearance.weight.get(), x + (panelWidth + 16) / 2, y,
      (panelWidth - 16) / 2, 32, false, appearance.weight::next), ui, components,
      viewportTop, viewportBottom, accent, mouseX, mouseY);
    y += 45;
    add(new WxyzButton("Quality: " + appearance.quality.get(), x, y, (panelWidth - 16) / 2, 32,
      false, appearance.quality::next), ui, components, viewportTop, viewportBottom,
      accent, mouseX, mouseY);
    add(new WxyzButton("Performance preset", x + (panelWidth + 16) / 2, y, (panelWidth - 16) / 2,
      32, false, () -> {
        appearance.quality.set("Balanced");
        appearance.blur.set(false);
        appearance.shadows.set(35.0);
        appearance.budget.set(32.0);
      }), ui, components, viewportTop, viewportBottom, accent, mouseX, mouseY);
    y += 51;

    ui.text("CUSTOM ACCENT", x + 4, y, 12, accent, "Semibold");
    add(new WxyzToggle(x + panelWidth - 38, y - 3, appearance.customAccent::get,
      appearance.customAccent::toggle), ui, components, viewportTop, viewportBottom,
      accent, mouseX, mouseY);
    y += 28;

    int sliderGap = 20;
    int sliderWidth = (panelWidth - sliderGap) / 2;
    List<NumberSetting> sliders = List.of(appearance.red, appearance.green, appearance.blue,
      appearance.textSize, appearance.corners, appearance.opacity, appearance.borders,
      appearance.shadows, appearance.speed, appearance.budget);
    for (int index = 0; index < sliders.size(); ++index) {
      NumberSetting setting = sliders.get(index);
      // Ten sliders in two columns, even indices on the left and odd on the right, in rows 63
      // pixels tall, so five rows are used.
      int sliderX = x + (index % 2) * (sliderWidth + sliderGap);
      int sliderY = y + (index / 2) * 63;
      ui.text(setting.name + "  ·  " + setting.integer(), sliderX + 4, sliderY, 12, 0xffeceef6, "Medium");
      add(new WxyzSlider(sliderX, sliderY + 22, sliderWidth, setting), ui, components,
        viewportTop, viewportBottom, accent, mouseX, mouseY);
    }
    // Advances past the five slider rows plus a 6-pixel margin, so a change in the slider count
    // needs this step changed too.
    y += 63 * 5 + 6;

    List<BooleanSetting> toggles = List.of(appearance.blur, appearance.contrast, appearance.reduced);
    for (int index = 0; index < toggles.size(); ++index) {
      BooleanSetting setting = toggles.get(index);
      int toggleY = y + index * 36;
      ui.text(setting.name, x + 4, toggleY + 4, 12, 0xffeceef6, "Medium");
      add(new WxyzToggle(x + panelWidth - 38, toggleY, setting::get, setting::toggle), ui,
        components, viewportTop, viewportBottom, accent, mouseX, mouseY);
    }
    // Advances past three 36-pixel toggle rows plus a 15-pixel margin.
    y += 123;

    GlassPaint.panel(ui, x, y, panelWidth, 64, 13, 0x99202531, 0x35a9aec4);
    ui.text("Renderer cache", x + 14, y + 12, 13, accent, "Semibold");
    ui.text(VectorTextureCache.statistics(), x + 14, y + 35, 12, 0xffb8bdd1, "Regular");
    y += 80;
    // Resets every setting registered on the module and restores the Violet theme.
    add(new WxyzButton("Reset appearance", x, y, 180, 32, false, () -> {
      for (Setting<?> setting : appearance.settings) {
        setting.reset();
      }
      state.theme = "Violet";
    }), ui, components, viewportTop, viewportBottom, accent, mouseX, mouseY);
    y += 44;

    // Adding the scroll back makes the returned height independent of the current scroll position.
    return y - startY + (int) state.scroll;
  }

  public static void header(DrawSurface ui, ClientViewState state, List<WxyzComponent> components,
                            ClientUi.Actions actions, int left, int top, int width,
                            int height, int accent, double mouseX, double mouseY) {
    StudioHeader.render(ui, state, components, actions, left, top, width, height,
      accent, mouseX, mouseY);
  }

  private static void add(WxyzComponent component, DrawSurface ui, List<WxyzComponent> components,
                          int viewportTop, int viewportBottom, int accent, double mouseX, double mouseY) {
    component.render(ui, accent, mouseX, mouseY);
    // Partially visible controls are still drawn but are not registered for input until they lie
    // fully inside the viewport.
    if (component.y >= viewportTop && component.y + component.height <= viewportBottom) {
      components.add(component);
    }
  }

  /**
   * Navigation entry that highlights when selected or hovered and runs its action on a click
   * inside its bounds.
   */
  private static final class Nav extends WxyzComponent {
    final String label;
    final String icon;
    final boolean selected;
    final Runnable action;

    Nav(String label, String icon, int x, int y, int width, int height, boolean selected,
        Runnable action) {
      super(x, y, width, height);
      this.label = label;
      this.icon = icon;
      this.selected = selected;
      this.action = action;
    }

    @Override
    public void render(DrawSurface ui, int accent, double mouseX, double mouseY) {
      if (selected || contains(mouseX, mouseY)) {
        // The selected fill keeps the accent's RGB with its alpha replaced by a fixed value.
        GlassPaint.panel(ui, x, y, width, height, 10,
          selected ? ((accent & 0xffffff) | 0x38000000) : 0x323f4354,
          selected ? 0x45e9e9ff : 0x20c5c9df);
        if (selected) {
          ui.round(x + 1, y + 8, 2, height - 16, 1, accent);
        }
      }
      GuiIcons.draw(ui, icon, x + 11, y + 6, 16, selected ? accent : 0xffa3aabc);
      ui.text(label, x + 37, y + 6, 12, selected ? 0xfff1f3fb : 0xffb4bbcd,
        selected ? "Semibold" : "Medium");
    }

    @Override
    public boolean click(double mouseX, double mouseY) {
      // Clicks outside the bounds return false and leave the action unrun.
      if (!contains(mouseX, mouseY)) {
        return false;
      }
      action.run();
      return true;
    }
  }
}
