/*
 * Holds the interface appearance settings and exposes static helpers that the renderer calls to
 * adjust accent colours, corner radii, text sizes, fonts, animation durations, cache size, and
 * panel and text colours. Each helper looks up the registered instance through active(). That
 * returns null while the module is disabled or not yet constructed, and the helper then returns a
 * fixed default instead of a setting-derived value. The constructor publishes the instance and
 * enables the module, so helpers reflect settings only after it has run.
 */
package com.elvario.wxyzclient.render.modern;

import com.elvario.wxyzclient.module.Module;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.ModeSetting;
import com.elvario.wxyzclient.setting.NumberSetting;

import java.util.List;

public final class AppearanceModule extends Module {
  /**
   * Set by the constructor, so the last constructed module is the one used. InterfaceUi reads it
   * directly, even while the module is disabled.
   */
  public static AppearanceModule instance;
  public final ModeSetting surface = new ModeSetting("Surface palette", "Midnight", "Midnight", "Graphite", "Slate", "Warm");
  public final ModeSetting weight = new ModeSetting("Body font weight", "Medium", "Regular", "Medium", "Semibold");
  public final ModeSetting quality = new ModeSetting("Vector quality", "High", "Balanced", "High", "Ultra");
  public final NumberSetting red = new NumberSetting("Accent red", 178.0, 0.0, 255.0, 1.0);
  public final NumberSetting green = new NumberSetting("Accent green", 164.0, 0.0, 255.0, 1.0);
  public final NumberSetting blue = new NumberSetting("Accent blue", 236.0, 0.0, 255.0, 1.0);
  public final NumberSetting corners = new NumberSetting("Corner softness", 135.0, 50.0, 190.0, 5.0);
  public final NumberSetting textSize = new NumberSetting("Text size", 100.0, 90.0, 110.0, 1.0);
  public final NumberSetting opacity = new NumberSetting("Panel opacity", 100.0, 70.0, 130.0, 5.0);
  public final NumberSetting borders = new NumberSetting("Border strength", 70.0, 0.0, 150.0, 5.0);
  public final NumberSetting shadows = new NumberSetting("Shadow strength", 70.0, 0.0, 130.0, 5.0);
  public final NumberSetting speed = new NumberSetting("Animation duration", 100.0, 50.0, 180.0, 5.0);
  public final NumberSetting budget = new NumberSetting("GPU cache MiB", 64.0, 32.0, 128.0, 32.0);
  public final BooleanSetting customAccent = new BooleanSetting("Custom accent", false);
  public final BooleanSetting blur = new BooleanSetting("Background blur", true);
  public final BooleanSetting contrast = new BooleanSetting("High contrast text", true);
  public final BooleanSetting reduced = new BooleanSetting("Reduced motion", false);

  public AppearanceModule() {
    super("Interface Studio", "Change the theme, text and interface effects.", ModuleCategory.RENDER);
    instance = this;
    // Registration order here is the order in which the Reset appearance button walks the
    // settings.
    settings.addAll(List.of(surface, weight, quality, red, green, blue, corners, textSize, opacity,
      borders, shadows, speed, budget, customAccent, blur, contrast, reduced));
    // Starts enabled, so active() returns this module from construction onward until it is
    // switched off.
    enabled(true);
  }

  @Override protected void onEnable() {}

  @Override protected void onDisable() {}

  @Override public void onTick() {}

  public static AppearanceModule active() { return instance != null && instance.enabled() ? instance : null; }

  public static int accent(String preset) {
    AppearanceModule module = active();
    // A custom accent overrides any preset and is packed as opaque ARGB from the three 0..255
    // sliders.
    if (module != null && module.customAccent.get()) {
      return 0xff000000 | (module.red.integer() << 16) | (module.green.integer() << 8) | module.blue.integer();
    }
    // Any name not listed here, including Cyan, falls through to the default colour.
    return switch (preset) {
      case "Violet" -> 0xffb2a4ec;
      case "Mint" -> 0xff7cdaa4;
      case "Ember" -> 0xffffa462;
      case "Rose" -> 0xffec9fb6;
      case "Ice" -> 0xff96c8ed;
      case "Gold" -> 0xffe9cb83;
      default -> 0xff80d6eb;
    };
  }

  public static int qualityScale() {
    AppearanceModule module = active();
    // An inactive module or an unknown mode gives 3, the same as High.
    return module == null ? 3 : switch (module.quality.get()) { case "Balanced" -> 2; case "Ultra" -> 4; default -> 3; };
  }

  public static int radius(int requested, int width, int height) {
    AppearanceModule module = active();
    // A request of at least half the shorter side is returned as that half, unscaled, so fully
    // rounded shapes stay fully rounded.
    if (requested >= Math.min(width, height) / 2) return Math.min(width, height) / 2;
    // Otherwise the request is scaled by the corner softness percent (1.35 when inactive) and kept
    // within 0..half. For example, 10 in a 40x30 box at 135 gives round(13.5) = 14, under the cap
    // of 15.
    return Math.min(Math.min(width, height) / 2,
      Math.max(0, (int) Math.round(requested * (module == null ? 1.35 : module.corners.get() / 100.0))));
  }

  public static int textSize(int requested) {
    AppearanceModule module = active();
    // Scaled by the text size percent and never below 8. For example, 12 at 90 gives round(10.8) =
    // 11, and 8 at 90 gives 7, which is raised to 8.
    return Math.max(8, (int) Math.round(requested * (module == null ? 1 : module.textSize.get() / 100.0)));
  }

  public static String font(String requested) {
    AppearanceModule module = active();
    // Only Regular is swapped for the chosen body weight; explicit weights such as Semibold pass
    // through unchanged.
    return requested.equals("Regular") && module != null ? module.weight.get() : requested;
  }

  /**
   * Blur defaults on and reduced motion defaults off when the module is inactive.
   */
  public static boolean blur() { AppearanceModule module = active(); return module == null || module.blur.get(); }

  public static boolean reduced() { AppearanceModule module = active(); return module != null && module.reduced.get(); }

  public static long duration(long requested) {
    AppearanceModule module = active();
    // Reduced motion collapses every duration to 1. Otherwise the request is scaled by the
    // duration percent with a floor of 1, so 200 at 150 gives 300.
    return reduced() ? 1 : Math.max(1, Math.round(requested * (module == null ? 1 : module.speed.get() / 100.0)));
  }

  public static int maxPages() {
    AppearanceModule module = active();
    // Integer division by 16: 64 MiB gives 4 pages, 32 gives 2, and 128 gives 8.
    return (module == null ? 64 : module.budget.integer()) / 16;
  }

  public static int surface(int color) {
    AppearanceModule module = active();
    if (module == null) return color;
    int alpha = color >>> 24;
    int red = (color >> 16) & 255;
    int green = (color >> 8) & 255;
    int blue = color & 255;
    // Only dark colours, whose brightest channel is below 120, are restyled; lighter colours keep
    // their channels and alpha.
    if (Math.max(red, Math.max(green, blue)) < 120) {
      int tint = switch (module.surface.get()) { case "Graphite" -> 0x222327; case "Slate" -> 0x202b36; case "Warm" -> 0x2b2522; default -> 0x222331; };
      // The colour is reduced to its average grey, then each tint channel minus 34 is added to it.
      // A tint channel of 34 therefore leaves that channel at the grey level.
      int brightness = (red + green + blue) / 3;
      red = Math.clamp(brightness + ((tint >> 16) & 255) - 34, 0, 255);
      green = Math.clamp(brightness + ((tint >> 8) & 255) - 34, 0, 255);
      blue = Math.clamp(brightness + (tint & 255) - 34, 0, 255);
      // Panel opacity scales alpha, clamped to 0..255; alpha 200 at 130 gives 260, which is
      // clamped to 255.
      alpha = (int) Math.clamp(alpha * module.opacity.get() / 100.0, 0, 255);
    }
    return (alpha << 24) | (red << 16) | (green << 8) | blue;
  }

  public static int text(int color) {
    AppearanceModule module = active();
    if (module == null || !module.contrast.get()) return color;
    int red = (color >> 16) & 255;
    int green = (color >> 8) & 255;
    int blue = color & 255;
    int max = Math.max(red, Math.max(green, blue));
    int min = Math.min(red, Math.min(green, blue));
    // Near-grey light colours (channel spread under 40 and every channel above 90) are brightened
    // by 12 per channel, capped at 255, keeping alpha. All other colours pass through.
    if (max - min < 40 && min > 90) return (color & 0xff000000) | (Math.min(255, red + 12) << 16) | (Math.min(255, green + 12) << 8) | Math.min(255, blue + 12);
    return color;
  }
}
