package com.elvario.wxyzclient.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elvario.wxyzclient.hud.modern.HudLayout;
import com.elvario.wxyzclient.module.Module;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.setting.NumberSetting;
import com.elvario.wxyzclient.setting.Setting;
import com.elvario.wxyzclient.waypoint.Waypoint;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Consumer;

public final class ConfigManager {
  private final Path path;
  private final ModuleManager modules;
  private final ClientViewState view;

  public ConfigManager(Path path, ModuleManager modules, ClientViewState view) {
    this.path = path;
    this.modules = modules;
    this.view = view;
  }

  public void save() throws IOException {
    JsonObject root = new JsonObject();
    JsonObject moduleState = new JsonObject();
    root.addProperty("schema", 1);
    root.addProperty("theme", view.theme);
    root.addProperty("hud", view.hud);
    root.addProperty("radar", view.radar);
    root.addProperty("outlines", view.outlines);
    root.add("hudPositions", new Gson().toJsonTree(view.hudPositions));
    root.add("waypoints", new Gson().toJsonTree(view.waypoints));
    for (Module module : modules.all()) {
      JsonObject state = new JsonObject();
      JsonObject values = new JsonObject();
      state.addProperty("enabled", module.enabled());
      state.addProperty("keybind", module.keybind.get());
      for (Setting setting : module.settings) values.add(setting.name, setting.json());
      state.add("settings", values);
      moduleState.add(module.name, state);
    }
    JsonObject overlays = new JsonObject();
    for (NumberSetting setting : view.overlaySettings()) overlays.add(setting.name, setting.json());
    root.add("overlays", overlays);
    root.addProperty("debugOverlay", view.debugOverlay);
    JsonObject visuals = new JsonObject();
    visuals.addProperty("watermark", view.watermark);
    visuals.addProperty("coordinates", view.showCoordinates);
    visuals.addProperty("direction", view.showDirection);
    visuals.addProperty("server", view.showServer);
    visuals.addProperty("scanner", view.showScanner);
    visuals.addProperty("waypoints", view.waypointMarkers);
    root.add("visuals", visuals);
    root.add("modules", moduleState);
    HudLayout.save(root, view);
    AtomicJsonStore.write(path, root);
  }

  public void load() throws IOException {
    JsonObject root = AtomicJsonStore.read(path);
    HudLayout.load(root, view);
    read(
        root,
        "theme",
        value -> {
          String theme = value.getAsString();
          if (Set.of("Cyan", "Violet", "Mint", "Ember", "Rose", "Ice", "Gold").contains(theme)) view.theme = theme;
        });
    read(root, "hud", value -> view.hud = value.getAsBoolean());
    read(root, "radar", value -> view.radar = value.getAsBoolean());
    read(root, "outlines", value -> view.outlines = value.getAsBoolean());
    read(root, "debugOverlay", value -> view.debugOverlay = value.getAsBoolean());
    if (root.get("waypoints") instanceof JsonArray loaded) {
      view.waypoints.clear();
      for (JsonElement element : loaded)
        try {
          Waypoint waypoint = new Gson().fromJson(element, Waypoint.class);
          if (waypoint != null
              && waypoint.name() != null
              && waypoint.dimension() != null
              && Double.isFinite(waypoint.x())
              && Double.isFinite(waypoint.y())
              && Double.isFinite(waypoint.z())
              && view.waypoints.size() < 4096) view.waypoints.add(waypoint);
        } catch (RuntimeException ignored) {
        }
    }
    for (var element : objectOf(root, "hudPositions").entrySet())
        try {
          int[] position = new Gson().fromJson(element.getValue(), int[].class);
          if (position != null && position.length == 2) {
            position[0] = Math.clamp(position[0], 0, 16_384);
            position[1] = Math.clamp(position[1], 0, 16_384);
            view.hudPositions.put(element.getKey(), position);
          }
        } catch (RuntimeException ignored) {
        }
    JsonObject overlays = objectOf(root, "overlays");
    for (NumberSetting setting : view.overlaySettings()) read(overlays, setting.name, setting::read);
    JsonObject visuals = objectOf(root, "visuals");
    read(visuals, "watermark", value -> view.watermark = value.getAsBoolean());
    read(visuals, "coordinates", value -> view.showCoordinates = value.getAsBoolean());
    read(visuals, "direction", value -> view.showDirection = value.getAsBoolean());
    read(visuals, "server", value -> view.showServer = value.getAsBoolean());
    read(visuals, "scanner", value -> view.showScanner = value.getAsBoolean());
    read(visuals, "waypoints", value -> view.waypointMarkers = value.getAsBoolean());
    JsonObject moduleState = objectOf(root, "modules");
    for (Module module : modules.all()) {
      JsonObject state = objectOf(moduleState, module.name);
      JsonObject values = objectOf(state, "settings");
      for (Setting setting : module.settings) read(values, setting.name, setting::read);
      read(state, "keybind", module.keybind::read);
      // Enable only after the settings and keybind have been restored.
      read(state, "enabled", value -> module.enabled(value.getAsBoolean()));
    }
  }

  private static JsonObject objectOf(JsonObject parent, String name) {
    return parent.get(name) instanceof JsonObject object ? object : new JsonObject();
  }

  private static void read(JsonObject parent, String name, Consumer<JsonElement> reader) {
    JsonElement value = parent.get(name);
    if (value == null || value.isJsonNull()) return;
    try {
      reader.accept(value);
    } catch (RuntimeException ignored) {
      System.err.println("[Wxyz] Ignored invalid configuration field: " + name);
    }
  }
}
