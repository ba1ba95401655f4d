package com.elvario.wxyzclient.combat;

import com.elvario.wxyzclient.module.Module;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.NumberSetting;

import java.util.List;

public final class CombatModule extends Module {
  public final NumberSetting range = new NumberSetting("Range", 4, 2, 6, .25);
  public final NumberSetting delay = new NumberSetting("Action delay (ticks)", 6, 2, 20, 1);
  public final NumberSetting health = new NumberSetting("Minimum health", 8, 2, 20, 1);
  public final NumberSetting selfDamage = new NumberSetting("Maximum self damage", 12, 0, 36, 1);
  public final NumberSetting aimSpeed = new NumberSetting("Aim degrees per tick", 6, 1, 20, 1);
  public final NumberSetting fov = new NumberSetting("Aim field of view", 65, 10, 180, 5);
  public final BooleanSetting held = new BooleanSetting("Require matching item held", true);
  public final BooleanSetting players = new BooleanSetting("Players only", true);
  public final BooleanSetting attackHeld = new BooleanSetting("Aim only while attacking", true);
  public final BooleanSetting lineSight = new BooleanSetting("Line of sight", true);
  public final NumberSetting hudX = new NumberSetting("HUD X", 12, 0, 1500, 1);
  public final NumberSetting hudY = new NumberSetting("HUD Y", 100, 0, 1000, 1);

  long nextTick;
  int restore = -1;
  int owned = -1;
  public String status = "Idle";

  public CombatModule(String name, String description) {
    super(name, description, ModuleCategory.COMBAT);
    switch (name) {
      case "Auto Crystal", "Auto Hit Crystal", "Anchor Macro" ->
          settings.addAll(List.of(range, delay, health, selfDamage, held));
      case "AutoTrap" -> settings.addAll(List.of(range, delay, aimSpeed, held));
      case "Auto Shield Disabler", "Auto Mace" -> {
        held.set(false);
        settings.addAll(List.of(range, delay, held, players));
        if (name.equals("Auto Shield Disabler")) settings.add(attackHeld);
      }
      case "Aim Assist" -> settings.addAll(List.of(range, aimSpeed, fov, attackHeld, lineSight));
      case "Perfect Wind Charge" -> settings.addAll(List.of(aimSpeed));
      case "Combat HUD" -> settings.addAll(List.of(range, hudX, hudY));
      default -> {}
    }
  }

  @Override
  protected void onEnable() {
    nextTick = 0;
    status = "Ready";
  }

  @Override
  protected void onDisable() {
    CombatSuite.release(this);
    status = "Disabled";
  }

  @Override
  public void onTick() {
    CombatSuite.tick(this);
  }
}
