/*
 * Base for HUD modules that hold a list of text lines, rebuilt each tick from the subclass's
 * collect and emptied on enable, on disable and while no world or player exists. The constructor
 * seeds a default screen position in the shared view state, and the size methods derive the box
 * from the current lines.
 */
package com.elvario.wxyzclient.module.utility;

import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.render.gui.ClientViewState;

import java.util.List;

import net.minecraft.client.Minecraft;

/** Shared lifecycle for HUD modules that render a list of text lines. */
public abstract class HudUtilityModule extends com.elvario.wxyzclient.module.Module {
  private List<String> lines = List.of();
  public final String hudId;

  protected HudUtilityModule(
      String name, String description, ClientViewState viewState, String hudId, int x, int y) {
    super(name, description, ModuleCategory.RENDER);
    this.hudId = hudId;
    // putIfAbsent keeps any position already stored under this hudId, so the x and y given here
    // only apply the first time.
    viewState.hudPositions.putIfAbsent(hudId, new int[] {x, y});
  }

  @Override
  protected void onEnable() {
    lines = List.of();
    System.out.println("[Wxyz] " + name + " enabled");
  }

  @Override
  protected void onDisable() {
    lines = List.of();
    System.out.println("[Wxyz] " + name + " disabled");
  }

  /** Refreshes the lines each tick; they are cleared while no world or player is loaded. */
  @Override
  public final void onTick() {
    var mc = Minecraft.getInstance();
    if (mc.level == null || mc.player == null) {
      lines = List.of();
      return;
    }
    lines = List.copyOf(collect(mc));
  }

  protected abstract List<String> collect(Minecraft mc);

  public final List<String> lines() {
    return lines;
  }

  public int width() {
    return 224;
  }

  public int height() {
    // Each line adds 19 to a base of 22, with 28 as the floor: no lines gives 28, three lines give
    // 79.
    return Math.max(28, 22 + lines.size() * 19);
  }
}
