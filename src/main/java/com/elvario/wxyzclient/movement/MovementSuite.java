/*
 * Builds eight movement modules, each a MoveModule whose onTick branches on its name, and
 * registers them with their settings. Modules act by forcing key mappings down or up and recording
 * each mapping they touch, so release can hand every one back to the real keyboard state. Ticks
 * pause and release all keys when the game is paused or unfocused, a menu is open, or one of
 * several other named modules is enabled. Elytra Boost also checks and marks a per-tick claim
 * through ExtraSuite before firing a rocket.
 */
package com.elvario.wxyzclient.movement;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.extended.ExtraModule;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.module.ModuleManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** Movement modules that mostly work by driving the player's key bindings. */
public final class MovementSuite {
  /**
   * Set by register and read by active on every tick, so register has to run before any module
   * ticks.
   */
  private static ModuleManager manager;

  private MovementSuite() {}

  public static void register(ModuleManager modules) {
    manager = modules;
    // The setting names declared here must match the strings later read through flag, number,
    // count and text in onTick.
    add("Parkour", "Jump at an edge when a landing block is available.")
        .number("Edge lookahead", 0.70, 0.20, 1.20, 0.05)
        .number("Landing distance", 3, 1, 3, 1)
        .number("Jump delay (ticks)", 8, 4, 30, 1)
        .flag("Require forward movement", true);
    add("Auto Jump", "Jump repeatedly while moving.")
        .number("Jump delay (ticks)", 8, 4, 30, 1)
        .flag("Sprint only", false)
        .flag("Forward only", true);
    add("Safe Walk", "Stop movement before walking off an edge.")
        .number("Edge lookahead", 0.65, 0.20, 1.00, 0.05)
        .flag("Sneaking only", false)
        .flag("Allow manual jumps", true)
        .flag("Avoid fluids", true);
    add("Auto Swim", "Hold jump in water to stay afloat.")
        .flag("Release when sneaking", true)
        .flag("Only below air threshold", false)
        .number("Air threshold", 150, 20, 300, 10);
    add("Inventory Move", "Move in inventory screens without moving while typing.")
        .flag("Include storage screens", false)
        .flag("Allow jumping", false)
        .flag("Allow sprinting", false);
    add("Auto Jump Reset", "Jump once after taking a grounded hit.")
        .number("Jump delay (ticks)", 12, 5, 40, 1)
        .flag("Moving only", true)
        .number("Minimum health", 4, 1, 20, 1);
    add("Keep Sprint", "Resume an interrupted sprint while moving forward.")
        .flag("After a hit only", true)
        .flag("Stop while using an item", true)
        .number("Minimum hunger", 7, 1, 20, 1);
    add("Elytra Boost", "Use safe hotbar rockets while gliding.")
        .mode("Activation", "Hold use", "Hold use", "Low speed")
        .number("Boost below speed", 0.8, 0.1, 3, 0.1)
        .number("Rocket delay (ticks)", 35, 10, 120, 1)
        .number("Keep rockets", 8, 0, 64, 1)
        .flag("Avoid explosive rockets", true);
  }

  private static MoveModule add(String name, String description) {
    var module = new MoveModule(name, description);
    ExtraSuite.include(module);
    return module;
  }

  /**
   * Linear scan by name; an unknown name gives false, and if several modules share a name any
   * enabled one gives true.
   */
  private static boolean active(String name) {
    for (var module : manager.all()) if (module.name.equals(name) && module.enabled()) return true;
    return false;
  }

  public static final class MoveModule extends ExtraModule {
    /**
     * Kept only for identity comparison with the current player and level, to notice a respawn or
     * world change.
     */
    private Object owner, world;
    /**
     * Every mapping this module has forced, so release can restore exactly those and no others.
     */
    private final Set<KeyMapping> keys = new HashSet<>();
    /**
     * Deadlines measured in player.tickCount; zero lets every wait pass at once.
     */
    private long nextJump, nextRocket, pulseUntil;
    private boolean sprintIntent;
    private int lastHurt;

    MoveModule(String name, String description) {
      super(name, description, ModuleCategory.MOVEMENT);
    }

    private void set(KeyMapping mapping, boolean down) {
      keys.add(mapping);
      mapping.setDown(down);
    }

    /**
     * Each key is restored to its physical state rather than forced up, so a key the user is
     * really holding stays down.
     */
    private void release() {
      for (var mapping : keys) mapping.setDown(ExtraSuite.physical(mapping));
      keys.clear();
    }

    @Override
    protected void onEnable() {
      pulseUntil = nextRocket = nextJump = 0;
      lastHurt = 0;
      owner = world = null;
      sprintIntent = false;
      status = "Ready";
    }

    @Override
    protected void onDisable() {
      release();
      status = "Disabled";
    }

    @Override
    public void onTick() {
      var mc = Minecraft.getInstance();
      if (mc == null) return;
      // The stored deadlines were counted on the old player's ticks, so they are reset along with
      // the forced keys when the player or level object changes.
      if (owner != mc.player || world != mc.level) {
        release();
        owner = mc.player;
        world = mc.level;
        pulseUntil = nextRocket = nextJump = 0;
        lastHurt = 0;
        sprintIntent = false;
      }
      if (mc.player == null
          || mc.level == null
          || mc.gameMode == null
          || !mc.player.isAlive()
          || mc.player.isSpectator()
          || mc.isPaused()
          || !mc.isWindowActive()
          || mc.player.isPassenger()
          || active("Autofight")
          || active("Builder")
          || active("Tunnel Miner")
          || (WxyzClient.get() != null && WxyzClient.get().view.editingHud)) {
        release();
        status = "Paused";
        return;
      }

      var player = mc.player;
      // With no pulse pending, pulseUntil stays at or below the tick, so release runs every tick
      // and Safe Walk and Auto Swim must reapply their keys each tick to keep them held.
      long tick = player.tickCount;
      // Held keys are released again once their pulse has elapsed.
      if (tick >= pulseUntil) release();

      // Inventory Move is handled before the menu check because it only acts while a screen is
      // open.
      if (name.equals("Inventory Move")) {
        inventory(mc);
        return;
      }
      if (mc.gui.screen() != null) {
        release();
        status = "Paused in a menu";
        return;
      }

      // Built from physical key state, so keys this module forced do not feed back into the next
      // tick's direction.
      var move = direction(mc);
      // The direction is either normalized or zero, so this is true whenever the pressed keys do
      // not cancel out.
      boolean moving = move.lengthSqr() > 0.01;
      status = "Ready";
      switch (name) {
        case "Parkour" -> {
          if (player.onGround()
              && moving
              && (!flag("Require forward movement") || mc.options.keyUp.isDown())
              && tick >= nextJump
              && !ExtraSuite.physical(mc.options.keyJump)) {
            // An edge means no usable floor at the lookahead point, for example 0.70 blocks ahead
            // along the movement direction.
            boolean edge =
                !floor(mc, player.position().add(move.scale(number("Edge lookahead"))), true);
            if (edge) {
              // Landing points sit at distance plus 0.8, so with a landing distance of 3 it checks
              // 1.8, 2.8 and 3.8 blocks ahead and jumps at the first floor found.
              for (int distance = 1; distance <= count("Landing distance"); distance++) {
                if (floor(mc, player.position().add(move.scale(distance + 0.8)), true)) {
                  jump(mc, tick);
                  break;
                }
              }
            }
          }
        }
        case "Auto Jump" -> {
          if (player.onGround()
              && moving
              && tick >= nextJump
              && (!flag("Sprint only") || player.isSprinting())
              && (!flag("Forward only") || mc.options.keyUp.isDown())
              && !ExtraSuite.physical(mc.options.keyJump)) jump(mc, tick);
        }
        case "Safe Walk" -> {
          // With "Allow manual jumps", the guard steps aside while jump is held so the user can
          // still jump off on purpose.
          if (player.onGround()
              && moving
              && (!flag("Sneaking only") || player.isShiftKeyDown())
              && (!flag("Allow manual jumps") || !mc.options.keyJump.isDown())
              && !floor(
                  mc, player.position().add(move.scale(number("Edge lookahead"))), flag("Avoid fluids"))) {
            // Forcing the mappings up only lasts until the next tick's release, which is why the
            // guard is re-checked every tick.
            for (var key : List.of(mc.options.keyUp, mc.options.keyDown, mc.options.keyLeft, mc.options.keyRight)) set(key, false);
            status = "Edge guarded";
          }
        }
        case "Auto Swim" -> {
          // Jump is only forced in water, and stops being held on the next tick once these
          // conditions fail.
          if (player.isInWater()
              && (!flag("Release when sneaking") || !ExtraSuite.physical(mc.options.keyShift))
              && (!flag("Only below air threshold") || player.getAirSupply() < count("Air threshold"))) {
            set(mc.options.keyJump, true);
            status = "Swimming";
          }
        }
        case "Auto Jump Reset" -> {
          int hurt = player.hurtTime;
          // A new hit shows as hurtTime rising above the previous tick's value, so one hit
          // triggers at most one jump.
          if (hurt > lastHurt
              && player.onGround()
              && tick >= nextJump
              && (!flag("Moving only") || moving)
              && player.getHealth() >= number("Minimum health")
              && !ExtraSuite.physical(mc.options.keyJump)) jump(mc, tick);
          // Updated every tick, jump or not, so a hit that could not trigger a jump is not reacted
          // to later.
          lastHurt = hurt;
        }
        case "Keep Sprint" -> {
          // The intent latches once sprinting is seen and is only cleared when forward is
          // released.
          if (player.isSprinting() || ExtraSuite.physical(mc.options.keySprint)) sprintIntent = true;
          if (!mc.options.keyUp.isDown()) {
            sprintIntent = false;
            break;
          }
          if (sprintIntent
              && (!flag("After a hit only") || player.hurtTime > 0)
              && (!flag("Stop while using an item") || !player.isUsingItem())
              && player.getFoodData().getFoodLevel() >= count("Minimum hunger")) player.setSprinting(true);
        }
        case "Elytra Boost" -> boost(mc, tick);
      }
    }

    private void jump(Minecraft mc, long tick) {
      // Example: at tick 100 with a delay of 8, jump is released at tick 101 and the next jump may
      // start at 108.
      if (mc.player.isInWater() || mc.player.isInLava()) return;
      set(mc.options.keyJump, true);
      pulseUntil = tick + 1;
      nextJump = tick + count("Jump delay (ticks)");
      status = "Jumping";
    }

    private void inventory(Minecraft mc) {
      var screen = mc.gui.screen();
      // The player inventory is always accepted; other container screens only with "Include
      // storage screens".
      if (!(screen instanceof InventoryScreen) && (!flag("Include storage screens") || !(screen instanceof AbstractContainerScreen<?>))) {
        release();
        status = "Open an inventory";
        return;
      }
      var focused = screen.getFocused();
      // Walks the focus chain through nested containers, at most 8 levels deep, and pauses on the
      // first text box found.
      for (int i = 0; focused != null && i < 8; i++, focused = focused instanceof ContainerEventHandler handler ? handler.getFocused() : null) {
        if (focused instanceof EditBox) {
          release();
          status = "Paused while typing";
          return;
        }
      }
      // Copies physical key state onto the mappings so movement follows the real keyboard while
      // the screen is open.
      for (var key : List.of(mc.options.keyUp, mc.options.keyDown, mc.options.keyLeft, mc.options.keyRight)) set(key, ExtraSuite.physical(key));
      if (flag("Allow jumping")) set(mc.options.keyJump, ExtraSuite.physical(mc.options.keyJump));
      if (flag("Allow sprinting") && ExtraSuite.physical(mc.options.keySprint)) mc.player.setSprinting(true);
      status = "Inventory movement";
    }

    private void boost(Minecraft mc, long tick) {
      // Skips when the tick is already claimed through ExtraSuite; a successful boost claims it
      // below.
      if (!mc.player.isFallFlying() || mc.player.isUsingItem() || tick < nextRocket || ExtraSuite.claimed(tick) || active("Elytra Assist")) return;
      boolean intended = text("Activation").equals("Hold use")
          ? ExtraSuite.physical(mc.options.keyUse)
          : !(mc.player.getDeltaMovement().length() > number("Boost below speed"));
      if (!intended) return;
      int reserve = 0, slot = -1;
      // Rockets in all 36 slots count toward the reserve, but only hotbar slots 0 to 8 can be
      // used, with the highest such slot chosen.
      for (int i = 0; i < 36; i++) {
        var stack = mc.player.getInventory().getItem(i);
        if (!stack.is(Items.FIREWORK_ROCKET)) continue;
        var fireworks = stack.get(DataComponents.FIREWORKS);
        if (flag("Avoid explosive rockets") && fireworks != null && !fireworks.explosions().isEmpty()) continue;
        reserve += stack.getCount();
        if (i < 9) slot = i;
      }
      // The reserve must exceed the kept amount: with 8 kept, 9 rockets allow a boost and 8 do
      // not.
      if (slot < 0 || reserve <= count("Keep rockets")) {
        status = "Rocket reserve reached";
        return;
      }
      // The hotbar slot is switched only for the use call, and the finally block puts the old slot
      // back even if useItem throws.
      int selected = mc.player.getInventory().getSelectedSlot();
      mc.player.getInventory().setSelectedSlot(slot);
      try {
        if (mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND).consumesAction()) {
          // The delay and claim apply only when the use is consumed; otherwise another attempt
          // follows on the next tick.
          nextRocket = tick + count("Rocket delay (ticks)");
          ExtraSuite.claim(tick);
          status = "Rocket boost";
        }
      } finally {
        mc.player.getInventory().setSelectedSlot(selected);
      }
    }
  }

  private static Vec3 direction(Minecraft mc) {
    double yaw = Math.toRadians(mc.player.getYRot());
    double forward = (ExtraSuite.physical(mc.options.keyUp) ? 1 : 0) - (ExtraSuite.physical(mc.options.keyDown) ? 1 : 0);
    double strafe = (ExtraSuite.physical(mc.options.keyRight) ? 1 : 0) - (ExtraSuite.physical(mc.options.keyLeft) ? 1 : 0);
    // At yaw 0, forward alone gives (0, 0, 1) and right alone gives (-1, 0, 0); diagonals are
    // normalized to length 1.
    var value = new Vec3(-Math.sin(yaw) * forward - Math.cos(yaw) * strafe, 0, Math.cos(yaw) * forward - Math.sin(yaw) * strafe);
    return value.lengthSqr() > 0.001 ? value.normalize() : Vec3.ZERO;
  }

  private static boolean floor(Minecraft mc, Vec3 position, boolean avoidFluid) {
    // Half a block down finds the block under the feet, a slab or farmland included.
    var floor = BlockPos.containing(position.subtract(0, 0.5, 0));
    // An unloaded chunk counts as no floor, so the edge checks treat it as a drop.
    if (!mc.level.hasChunkAt(floor)) return false;
    var state = mc.level.getBlockState(floor);
    if (state.getCollisionShape(mc.level, floor).isEmpty()) return false;
    // With fluid avoidance, fluid in the floor block or either of the two blocks above it also
    // counts as no floor.
    if (avoidFluid) for (int y = 0; y <= 2; y++) if (!mc.level.getBlockState(floor.above(y)).getFluidState().isEmpty()) return false;
    return !state.is(Blocks.MAGMA_BLOCK);
  }
}
