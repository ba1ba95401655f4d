package com.elvario.wxyzclient.command;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.render.gui.WxyzScreen;
import com.elvario.wxyzclient.transform.debug.TransformationDiagnostics;
import com.elvario.wxyzclient.world.analysis.BaseCandidateRegion;

import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class CommandManager {
  private final WxyzClient client;

  public CommandManager(WxyzClient client) {
    this.client = client;
  }

  public boolean execute(String command) {
    if (!command.equals(".wxyz") && !command.startsWith(".wxyz ")) return false;
    String result;
    switch (command.substring(5).trim()) {
      case "", "gui" -> {
        Minecraft.getInstance().gui.setScreen(new WxyzScreen(client));
        result = "WXYZ Client opened";
      }
      case "modules" ->
          result =
              client.modules.all().stream()
                  .map(module -> module.name + ": " + (module.enabled() ? "on" : "off"))
                  .collect(Collectors.joining(", "));
      case "basefinder" -> {
        client.base.toggle();
        result = "Base Finder " + (client.base.enabled() ? "enabled" : "disabled");
      }
      case "basefinder status" ->
          result =
              client.view.status
                  + " | "
                  + client.scans.analyses()
                  + " analyses | "
                  + client.scans.queueSize()
                  + " queued";
      case "basefinder candidates" -> {
        result = client.view.regions.size() + " candidate regions";
        for (BaseCandidateRegion r : client.view.regions)
          result +=
              " | " + (int) r.x() + ", " + (int) r.z() + ": " + Math.round(r.likelihood() * 100.0)
                  + "%";
      }
      case "basefinder clear" -> {
        client.clear();
        result = "Local scan history cleared";
      }
      case "config save" -> {
        client.save();
        result = "Configuration saved";
      }
      case "config load" -> {
        client.load();
        result = "Configuration loaded";
      }
      case "debug", "debug transforms" ->
          result =
              "ASM: "
                  + TransformationDiagnostics.transformed.sum()
                  + " transforms; "
                  + TransformationDiagnostics.failures.sum()
                  + " failures";
      default ->
          result =
              "Commands: gui, modules, basefinder [status|candidates|clear], config [save|load],"
                  + " debug transforms";
    }
    client.view.feedback = result;
    Minecraft instance = Minecraft.getInstance();
    if (instance.player != null)
      instance.gui.hud.getChat().addClientSystemMessage(Component.literal("[WXYZ] " + result));
    return true;
  }
}
