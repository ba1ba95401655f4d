/*
 * Keeps a static registry of configurable movement modules and answers the calls that patched game
 * methods make into it. register() rebuilds the registry, and each add() also hands the new module
 * to ExtraSuite. ready() requires a live, focused, unpaused world with no screen open, no HUD
 * editing and none of three named client modules enabled; the hooks use it as a gate. correction()
 * saves the player's tick count plus 20 and releases every module, and pausedAfterCorrection()
 * compares against that value, discarding it when the player object changes. bypassWeb() and
 * waterShape() are the callbacks that MovementPhysicsTransformer injects into the game's cobweb
 * and liquid collision code.
 */
package com.elvario.wxyzclient.expansion;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.setting.KeybindSetting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MovementExpansion
{
    /**
     * Modules in registration order; get() returns the first match, so a module registered later
     * under a duplicate name could never be found.
     */
    private static final List<ExpansionModule> modules = new ArrayList<>();
    /**
     * The player object that pauseUntil belongs to, compared by reference, so a different player
     * instance starts with no pause.
     */
    private static Object correctionPlayer;
    /**
     * Player tick count before which hooks that honour the pause stay idle; 0 means no pause for
     * any non-negative tick count.
     */
    private static long pauseUntil;

    public static void register()
    {
        // Resetting all three statics lets register() run again without duplicating modules or
        // keeping an old pause.
        modules.clear();
        correctionPlayer = null;
        pauseUntil = 0L;
        add("Flight", "Fly using movement keys; jump rises and sneak descends.")
            .number("Horizontal speed (b/s)", 10.0D, 0.5D, 80.0D, 0.5D)
            .number("Vertical speed (b/s)", 6.0D, 0.5D, 40.0D, 0.5D)
            .number("Acceleration (b/s per tick)", 3.0D, 0.5D, 20.0D, 0.5D)
            .number("Sprint multiplier", 1.5D, 1.0D, 4.0D, 0.1D)
            .flag("Stop without input", true)
            .flag("Pause while gliding", true);
        add("Boat Fly", "Control your boat; jump rises and the descend key (Ctrl) lowers it.")
            .number("Horizontal speed (b/s)", 12.0D, 1.0D, 100.0D, 1.0D)
            .number("Vertical speed (b/s)", 5.0D, 0.5D, 30.0D, 0.5D)
            .number("Acceleration (b/s per tick)", 3.0D, 0.5D, 20.0D, 0.5D)
            .flag("Stop without input", true)
            .flag("Face movement", true);
        // The descend key is added by hand, and it goes into both the name-keyed options map and
        // the ordered settings list so lookups and listings both see it.
        ExpansionModule boatFly = get("Boat Fly");
        KeybindSetting descendKey = new KeybindSetting("Descend key", 224);
        boatFly.options.put(descendKey.name, descendKey);
        boatFly.settings.add(descendKey);
        add("Boat Speed", "Change your boat's horizontal speed while steering.")
            .number("Speed (b/s)", 14.0D, 1.0D, 100.0D, 1.0D)
            .flag("Water only", true)
            .flag("Face movement", true)
            .flag("Brake without input", true);
        add("Entity Speed", "Adjust movement speed while riding a controllable mount.")
            .number("Speed (b/s)", 10.0D, 1.0D, 60.0D, 0.5D)
            .flag("Ground only", false)
            .flag("Face movement", true);
        add("Elytra Fly", "Steer an equipped elytra with direct horizontal and vertical controls.")
            .number("Horizontal speed (b/s)", 20.0D, 2.0D, 100.0D, 1.0D)
            .number("Vertical speed (b/s)", 6.0D, 1.0D, 40.0D, 0.5D)
            .flag("Auto deploy", true)
            .number("Deploy delay (ticks)", 10.0D, 4.0D, 40.0D, 1.0D)
            .flag("Stop without input", false);
        add("Speed", "Move at a chosen ground speed.")
            .number("Speed (b/s)", 7.0D, 1.0D, 30.0D, 0.25D)
            .mode("Surface", "Ground", "Ground", "Air", "Both")
            .flag("Sprint only", false)
            .flag("Avoid water", true);
        add("Strafe", "Change your direction in the air while preserving momentum.")
            .number("Minimum speed (b/s)", 4.30D, 1.0D, 20.0D, 0.1D)
            .number("Maximum speed (b/s)", 14.0D, 2.0D, 50.0D, 0.5D)
            .flag("Air only", true)
            .flag("Avoid water", true);
        add("Bunny Hop", "Hop while moving and maintain horizontal speed.")
            .number("Speed (b/s)", 7.0D, 2.0D, 30.0D, 0.25D)
            .number("Jump velocity", 0.42D, 0.2D, 1.2D, 0.02D)
            .number("Jump interval (ticks)", 5.0D, 1.0D, 30.0D, 1.0D)
            .flag("Forward only", true)
            .flag("Require sprint", false);
        add("High Jump", "Increase the height of manually initiated jumps.")
            .number("Jump height (blocks)", 3.0D, 1.0D, 10.0D, 0.25D)
            .flag("Require jump key", true)
            .number("Jump interval (ticks)", 5.0D, 1.0D, 30.0D, 1.0D);
        add("Long Jump", "Add a forward burst to a manually initiated jump.")
            .number("Horizontal speed (b/s)", 14.0D, 4.0D, 50.0D, 0.5D)
            .number("Jump height (blocks)", 2.0D, 1.0D, 8.0D, 0.25D)
            .number("Boost ticks", 5.0D, 1.0D, 15.0D, 1.0D)
            .number("Cooldown (ticks)", 20.0D, 4.0D, 80.0D, 1.0D)
            .flag("Forward only", true);
        add("Air Jump", "Jump again while airborne.")
            .number("Jump velocity", 0.42D, 0.15D, 1.50D, 0.02D)
            .number("Jump interval (ticks)", 5.0D, 1.0D, 30.0D, 1.0D)
            .flag("Hold jump to repeat", false)
            .number("Maximum air jumps", 3.0D, 1.0D, 20.0D, 1.0D);
        add("Step", "Step over taller obstacles without a manual jump.")
            .number("Step height (blocks)", 1.25D, 0.6D, 3.0D, 0.05D)
            .flag("Ground only", true)
            .flag("Pause in water", true);
        add("Fast Climb", "Climb ladders and vines at a configurable rate.")
            .number("Climb speed (b/s)", 7.0D, 1.0D, 25.0D, 0.5D)
            .flag("Require forward or jump", true)
            .flag("Sneak to descend", true);
        add("Spider", "Climb against a solid wall while pushing forward.")
            .number("Climb speed (b/s)", 5.0D, 1.0D, 20.0D, 0.5D)
            .flag("Require forward", true)
            .flag("Sneak to descend", true);
        add("Glide", "Limit downward speed during a fall.")
            .number("Fall speed (b/s)", 1.5D, 0.2D, 10.0D, 0.1D)
            .number("Start after fall (blocks)", 1.0D, 0.0D, 10.0D, 0.25D)
            .flag("Require jump held", false)
            .flag("Sneak to fall normally", true);
        add("Water Walk", "Stand on water surfaces; sneak to sink.")
            .flag("Source blocks only", true)
            .flag("Sneak to sink", true)
            .flag("Include lava", false);
        add("Dolphin", "Use stronger upward swimming strokes while moving.")
            .number("Swim speed (b/s)", 5.0D, 1.0D, 15.0D, 0.25D)
            .number("Upward speed (b/s)", 5.0D, 1.0D, 15.0D, 0.25D)
            .flag("Forward only", true)
            .flag("Sneak to dive", true);
        // No settings are declared for this module.
        add("No Web", "Remove the local movement slowdown caused by cobwebs.");
        add("Sneak", "Crouch automatically, with movement and edge conditions.")
            .mode("Activation", "Always", "Always", "Moving", "At edge")
            .number("Edge lookahead", 0.60D, 0.2D, 1.2D, 0.05D)
            .flag("Keep manual sneak", true);
        // Only this module passes an explicit category; every other add() call gets MOVEMENT from
        // the two-argument overload.
        add("Auto Mount", "Mount an empty nearby boat or tamed horse using normal interaction.", ModuleCategory.UTILITY)
            .number("Range", 3.0D, 1.0D, 5.0D, 0.25D)
            .number("Action interval (ticks)", 15.0D, 5.0D, 60.0D, 1.0D)
            .flag("Boats", true)
            .flag("Horses", true)
            .flag("Tamed horses only", true)
            .flag("Empty hand only", true)
            .flag("Line of sight", true);
    }

    private static ExpansionModule add(String name, String description)
    {
        return add(name, description, ModuleCategory.MOVEMENT);
    }

    /**
     * Registers the module locally and with ExtraSuite, then returns it so the number/flag/mode
     * calls can chain onto it.
     */
    private static ExpansionModule add(String name, String description, ModuleCategory category)
    {
        ExpansionModule module = new ExpansionModule(name, description, category);
        modules.add(module);
        ExtraSuite.include(module);
        return module;
    }

    /**
     * List.copyOf gives an unmodifiable snapshot, so callers cannot change the registry and a
     * later register() does not alter a list they already hold.
     */
    public static List<ExpansionModule> all()
    {
        return List.copyOf(modules);
    }

    /**
     * Linear, case-sensitive scan; yields null when no module has that exact name.
     */
    public static ExpansionModule get(String name)
    {
        return modules.stream().filter(module -> module.name.equals(name)).findFirst()
            .orElse(null);
    }

    /**
     * Unknown names count as inactive rather than failing.
     */
    public static boolean active(String name)
    {
        ExpansionModule module = get(name);
        return module != null && module.enabled();
    }

    /**
     * Searches the main client's module list, not this registry, for an enabled module with the
     * exact name; it is false when no client instance exists.
     */
    public static boolean conflict(String name)
    {
        WxyzClient client = WxyzClient.get();
        return client != null && client.modules.all().stream()
            .anyMatch(module -> module.enabled() && module.name.equals(name));
    }

    /**
     * The checks short-circuit in order, so player and level are confirmed non-null before player
     * methods run, and a missing client skips only the HUD-editing check.
     */
    public static boolean ready(Minecraft minecraft)
    {
        WxyzClient client = WxyzClient.get();
        return minecraft != null
            && minecraft.player != null
            && minecraft.level != null
            && minecraft.gameMode != null
            && minecraft.gui.screen() == null
            && !minecraft.isPaused()
            && minecraft.isWindowActive()
            && minecraft.player.isAlive()
            && !minecraft.player.isSpectator()
            && (client == null || !client.view.editingHud)
            && !conflict("Autofight")
            && !conflict("Builder")
            && !conflict("Tunnel Miner");
    }

    /**
     * Needs a non-null player and yields true only when not riding, with Flight active (unless its
     * pause flag is set while gliding) or Elytra Fly active while gliding. Example: Flight on,
     * "Pause while gliding" true, player gliding, so the Flight branch is false and the result
     * depends on Elytra Fly. get("Flight") is reached only after active("Flight") succeeded, so it
     * is non-null there.
     */
    public static boolean fullMotion(Minecraft minecraft)
    {
        return !minecraft.player.isPassenger()
            && (active("Flight") && (!get("Flight").flag("Pause while gliding")
            || !minecraft.player.isFallFlying())
            || active("Elytra Fly") && minecraft.player.isFallFlying());
    }

    /**
     * A new player object clears the old deadline before the comparison. The test is strict: a
     * correction at tick 100 sets 120, so ticks 100 to 119 are paused and tick 120 is not.
     */
    public static boolean pausedAfterCorrection(Minecraft minecraft)
    {
        if (correctionPlayer != minecraft.player) {
            correctionPlayer = minecraft.player;
            pauseUntil = 0L;
        }
        return minecraft.player.tickCount < pauseUntil;
    }

    /**
     * Runs from the injected call before each return in the position and vehicle packet handlers,
     * so the pause counts from the tick the correction arrived and every module is released.
     */
    public static void correction()
    {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.player != null) {
            correctionPlayer = minecraft.player;
            pauseUntil = minecraft.player.tickCount + 20L;
            for (ExpansionModule module : modules) {
                module.release();
            }
        }
    }

    /**
     * A true result makes the patched makeStuckInBlock return before its body, skipping the cobweb
     * slowdown; it applies only to the local player inside a cobweb, and only while ready() holds.
     */
    public static boolean bypassWeb(Entity entity, BlockState state)
    {
        Minecraft minecraft = Minecraft.getInstance();
        ExpansionModule module = get("No Web");
        return module != null
            && module.enabled()
            && ready(minecraft)
            && (!module.flag("Pause after correction") || !pausedAfterCorrection(minecraft))
            && entity == minecraft.player
            && state.is(Blocks.COBWEB);
    }

    // Returns null to fall through to the vanilla collision shape.
    public static VoxelShape waterShape(BlockState state, BlockGetter getter, BlockPos position, CollisionContext context)
    {
        Minecraft minecraft = Minecraft.getInstance();
        ExpansionModule module = get("Water Walk");
        // Any failed gate returns null so the vanilla liquid shape applies; other entities and a
        // riding player never get the solid surface.
        if (module == null || !module.enabled() || !ready(minecraft)
            || module.flag("Pause after correction") && pausedAfterCorrection(minecraft)
            || !(context instanceof EntityCollisionContext entityContext)
            || entityContext.getEntity() != minecraft.player
            || minecraft.player.isPassenger()) {
            return null;
        }
        // Holding sneak turns the surface off for that check, letting the player sink.
        if (module.flag("Sneak to sink") && minecraft.options.keyShift.isDown()) {
            return null;
        }
        FluidState fluid = state.getFluidState();
        boolean water = fluid.is(FluidTags.WATER);
        boolean lava = fluid.is(FluidTags.LAVA);
        // && binds tighter than ||: the fluid is rejected when it is neither water nor lava with
        // lava allowed, or when source blocks are required and it is flowing.
        if (!water && (!module.flag("Include lava") || !lava)
            || module.flag("Source blocks only") && !fluid.isSource()) {
            return null;
        }
        // Surface height inside this block, used both for the sink test and as the top of the
        // returned box.
        double level = fluid.getHeight(getter, position);
        // The box is withheld when the feet are already more than 0.02 below the surface or the
        // player is rising faster than 0.35, so a swimmer is never trapped under it. Example:
        // block y 63, level 0.5, surface 63.5, so feet at minY 63.4 (below 63.48) get null and
        // feet at 63.5 get a box 0.5 high.
        return minecraft.player.getBoundingBox().minY < position.getY() + level - 0.02D
            || minecraft.player.getDeltaMovement().y > 0.35D
            ? null
            : Shapes.box(0.0D, 0.0D, 0.0D, 1.0D, level, 1.0D);
    }
}
