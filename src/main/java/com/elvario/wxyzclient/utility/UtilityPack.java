package com.elvario.wxyzclient.utility;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.expansion.MovementExpansion;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.module.ModuleCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class UtilityPack {
    private static final List<UtilityModule> modules = new ArrayList<>();

    public static void register() {
        modules.clear();
        UtilityNetwork.reset();

        add("Auto Fish", "Cast and reel a held rod when your own bobber reports a bite.", ModuleCategory.UTILITY)
                .flag("Auto cast", true)
                .number("Reel delay (ticks)", 2.0, 0.0, 15.0, 1.0)
                .number("Cast delay (ticks)", 15.0, 5.0, 100.0, 1.0)
                .number("Minimum rod durability", 5.0, 1.0, 100.0, 1.0)
                .flag("Offhand rod", true);

        add("Anti AFK", "Jump or look around after a period without manual movement.", ModuleCategory.UTILITY)
                .number("Idle seconds", 30.0, 5.0, 300.0, 5.0)
                .flag("Jump", true)
                .flag("Rotate", false)
                .number("Rotation degrees", 20.0, 5.0, 90.0, 5.0);

        add("Auto Disconnect", "Leave the world when your health crosses the configured threshold.", ModuleCategory.COMBAT)
                .number("Health threshold", 6.0, 1.0, 20.0, 0.5)
                .flag("Count absorption", true)
                .flag("Multiplayer only", true)
                .number("Grace period (ticks)", 40.0, 0.0, 200.0, 5.0);

        add("Auto Harvest", "Harvest mature crops within normal block reach.", ModuleCategory.WORLD)
                .number("Range", 3.0, 1.0, 4.5, 0.25)
                .number("Action interval (ticks)", 6.0, 2.0, 40.0, 1.0)
                .flag("Only targeted crop", false);
        add("Auto Replant", "Plant hotbar seeds on empty farmland using normal placement.", ModuleCategory.WORLD)
                .number("Range", 3.0, 1.0, 4.5, 0.25)
                .number("Action interval (ticks)", 8.0, 2.0, 40.0, 1.0)
                .mode("Crop", "Any", "Any", "Wheat", "Carrot", "Potato", "Beetroot")
                .number("Keep seeds", 4.0, 0.0, 64.0, 1.0);
        add("Auto Breed", "Feed nearby adult animals with suitable hotbar food.", ModuleCategory.WORLD)
                .number("Range", 3.0, 1.0, 4.5, 0.25)
                .number("Action interval (ticks)", 10.0, 4.0, 60.0, 1.0)
                .number("Animal cooldown (ticks)", 200.0, 40.0, 1200.0, 20.0)
                .number("Keep food", 8.0, 0.0, 64.0, 1.0)
                .flag("Allow golden food", false);
        add("Auto Shear", "Use hotbar shears on adult sheep with wool.", ModuleCategory.WORLD)
                .number("Range", 3.0, 1.0, 4.5, 0.25)
                .number("Action interval (ticks)", 10.0, 4.0, 60.0, 1.0)
                .number("Minimum shear durability", 10.0, 1.0, 200.0, 1.0);
        add("Auto Milk", "Use an empty hotbar bucket on a nearby adult cow.", ModuleCategory.WORLD)
                .number("Range", 3.0, 1.0, 4.5, 0.25)
                .number("Action interval (ticks)", 20.0, 5.0, 100.0, 1.0)
                .number("Maximum milk buckets", 4.0, 1.0, 16.0, 1.0);
        add("Auto Bonemeal", "Apply hotbar bone meal to plants that can still grow.", ModuleCategory.WORLD)
                .number("Range", 3.0, 1.0, 4.5, 0.25)
                .number("Action interval (ticks)", 10.0, 4.0, 60.0, 1.0)
                .number("Keep bone meal", 8.0, 0.0, 64.0, 1.0)
                .flag("Crops only", true);
        add("Auto Door", "Open a closed wooden door or fence gate ahead of you.", ModuleCategory.WORLD)
                .number("Range", 2.5, 1.0, 4.0, 0.25)
                .number("Action interval (ticks)", 10.0, 4.0, 60.0, 1.0)
                .flag("Require forward", true)
                .flag("Fence gates", true)
                .flag("Empty hand only", true);
        add("Auto Torch", "Place hotbar torches on nearby dark solid ground.", ModuleCategory.WORLD)
                .number("Range", 3.0, 1.0, 4.0, 0.25)
                .number("Action interval (ticks)", 15.0, 5.0, 80.0, 1.0)
                .number("Maximum light", 7.0, 0.0, 14.0, 1.0)
                .number("Keep torches", 8.0, 0.0, 64.0, 1.0)
                .number("Minimum spacing", 3.0, 1.0, 6.0, 0.5);

        add("Fast Place", "Reduce the local placement delay while manually holding use.", ModuleCategory.UTILITY)
                .number("Delay (ticks)", 1.0, 0.0, 4.0, 1.0)
                .flag("Blocks only", true);
        add("MultiTask", "Keep mining while using an item in your offhand.", ModuleCategory.UTILITY)
                .flag("Offhand use only", true);
        add("No Entity Push", "Skip local entity collision pushes involving your player.", ModuleCategory.MOVEMENT)
                .flag("While sneaking only", false);

        add("No Hurt Cam", "Hide the camera shake caused by damage.", ModuleCategory.RENDER)
                .flag("Keep death animation", true);
        add("No View Bob", "Hide the walking camera bob without editing game options.", ModuleCategory.RENDER)
                .flag("First person only", true);
        add("No Camera Clip", "Let your third-person camera pass through nearby blocks.", ModuleCategory.RENDER)
                .number("Distance multiplier", 1.0, 0.5, 3.0, 0.1);
        add("No Swing", "Hide your local hand swing animation while preserving actions.", ModuleCategory.RENDER)
                .flag("First person only", false);
        add("Hitboxes", "Draw actual entity bounding boxes using the game's gizmo renderer.", ModuleCategory.RENDER)
                .number("Range", 48.0, 4.0, 128.0, 4.0)
                .number("Line width", 1.5, 0.5, 4.0, 0.25)
                .flag("Players", true)
                .flag("Mobs", true)
                .flag("Items", false)
                .flag("Look direction", true)
                .flag("Through walls", false);

        add("No Hunger", "Reduce movement hunger use; server-side hunger from other actions still applies.", ModuleCategory.UTILITY)
                .flag("Suppress sprint", true)
                .flag("On-ground spoof", true)
                .flag("Pause while mining", true)
                .number("Landing grace (ticks)", 2.0, 1.0, 10.0, 1.0);
        add("Mace DMG", "Attempt a bounded fall-report burst immediately before a held-mace attack.", ModuleCategory.COMBAT)
                .number("Reported fall height", 10.0, 2.0, 22.0, 0.5)
                .number("Preparation packets", 4.0, 0.0, 6.0, 1.0)
                .number("Cooldown (ticks)", 20.0, 5.0, 100.0, 1.0)
                .number("Minimum attack charge (%)", 90.0, 50.0, 100.0, 5.0)
                .flag("Manual attacks only", true)
                .flag("Check clear space", true);
        add("Mob ESP", "Outline received living mobs, with animal and hostile filters.", ModuleCategory.RENDER)
                .number("Range", 64.0, 8.0, 160.0, 4.0)
                .flag("Hostile mobs", true)
                .flag("Animals", true)
                .flag("Other mobs", false)
                .flag("Invisible mobs", false);
        add("NoFall", "Report grounded movement after the configured fall distance. Server validation may reject it.", ModuleCategory.MOVEMENT)
                .number("Fall distance", 2.5, 1.0, 3.0, 0.25);
    }

    private static UtilityModule add(String name, String description, ModuleCategory category) {
        UtilityModule module = new UtilityModule(name, description, category);
        modules.add(module);
        ExtraSuite.include(module);
        return module;
    }

    public static List<UtilityModule> all() {
        return List.copyOf(modules);
    }

    public static UtilityModule get(String name) {
        return modules.stream().filter(module -> module.name.equals(name)).findFirst().orElse(null);
    }

    public static boolean active(String name) {
        UtilityModule module = get(name);
        return module != null && module.enabled();
    }

    public static boolean world(Minecraft minecraft) {
        return minecraft != null && minecraft.player != null && minecraft.level != null;
    }

    public static boolean ready(Minecraft minecraft) {
        WxyzClient client = WxyzClient.get();
        return world(minecraft) && minecraft.gameMode != null && minecraft.player.isAlive()
                && !minecraft.player.isSpectator() && !minecraft.player.isPassenger()
                && minecraft.gui.screen() == null && !minecraft.isPaused()
                && minecraft.isWindowActive() && (client == null || !client.view.editingHud);
    }

    public static boolean automation(Minecraft minecraft) {
        return ready(minecraft) && !ExtraSuite.occupied() && !minecraft.player.isUsingItem()
                && !minecraft.options.keyUse.isDown() && !minecraft.options.keyAttack.isDown()
                && !MovementExpansion.conflict("Autofight")
                && !MovementExpansion.conflict("Builder")
                && !MovementExpansion.conflict("Tunnel Miner");
    }

    public static int placeDelay(int requested) {
        Minecraft minecraft = Minecraft.getInstance();
        UtilityModule module = UtilityPack.get("Fast Place");
        if (module == null || !module.enabled() || !ready(minecraft) || !minecraft.options.keyUse.isDown()
                || !(minecraft.hitResult instanceof BlockHitResult)
                || module.flag("Blocks only") && !(minecraft.player.getMainHandItem().getItem() instanceof BlockItem)
                || ExtraSuite.occupied()) {
            return requested;
        }
        return Math.min(requested, module.count("Delay (ticks)"));
    }

    public static boolean usingWhileMining(boolean requested) {
        Minecraft minecraft = Minecraft.getInstance();
        UtilityModule module = get("MultiTask");
        return requested && (module == null || !module.enabled() || !ready(minecraft)
                || !(minecraft.hitResult instanceof BlockHitResult)
                || module.flag("Offhand use only") && minecraft.player.getUsedItemHand() != InteractionHand.OFF_HAND);
    }

    public static boolean skipPush(Entity first, Entity second) {
        Minecraft minecraft = Minecraft.getInstance();
        UtilityModule module = get("No Entity Push");
        return module != null && module.enabled() && world(minecraft)
                && (first == minecraft.player || second == minecraft.player)
                && (!module.flag("While sneaking only") || minecraft.player.isShiftKeyDown());
    }

    public static boolean skipHurt() {
        Minecraft minecraft = Minecraft.getInstance();
        return active("No Hurt Cam") && world(minecraft)
                && (!get("No Hurt Cam").flag("Keep death animation") || minecraft.player.isAlive());
    }

    public static boolean skipBob() {
        Minecraft minecraft = Minecraft.getInstance();
        return active("No View Bob") && world(minecraft)
                && (!get("No View Bob").flag("First person only") || minecraft.options.getCameraType().isFirstPerson());
    }

    public static boolean cameraClip() {
        return active("No Camera Clip") && world(Minecraft.getInstance());
    }

    public static float zoom(float distance) {
        return distance * (float) get("No Camera Clip").number("Distance multiplier");
    }

    public static float swing(float progress, LivingEntity living) {
        Minecraft minecraft = Minecraft.getInstance();
        return active("No Swing") && world(minecraft) && living == minecraft.player
                && (!get("No Swing").flag("First person only") || minecraft.options.getCameraType().isFirstPerson())
                ? 0.0f : progress;
    }

    public static boolean glowing(boolean forced, Entity entity) {
        Minecraft minecraft = Minecraft.getInstance();
        UtilityModule module = get("Mob ESP");
        if (forced || module == null || !module.enabled() || !world(minecraft)
                || !(entity instanceof Mob) || entity == minecraft.player || !entity.isAlive()
                || !module.flag("Invisible mobs") && entity.isInvisible()
                || minecraft.player.distanceToSqr(entity) > module.number("Range") * module.number("Range")) {
            return forced;
        }
        if (entity instanceof Enemy) {
            return module.flag("Hostile mobs");
        }
        return entity instanceof Animal ? module.flag("Animals") : module.flag("Other mobs");
    }

    public static void hitboxes(Entity entity, float partial) {
        Minecraft minecraft = Minecraft.getInstance();
        UtilityModule module = get("Hitboxes");
        if (module == null || !module.enabled() || !world(minecraft)
                || entity == minecraft.player && minecraft.options.getCameraType().isFirstPerson()
                || minecraft.player.distanceToSqr(entity) > module.number("Range") * module.number("Range")) {
            return;
        }
        if (entity instanceof Player) {
            if (!module.flag("Players")) return;
        } else if (entity instanceof LivingEntity) {
            if (!module.flag("Mobs")) return;
        } else if (!(entity instanceof ItemEntity) || !module.flag("Items")) {
            return;
        }

        Vec3 position = entity.getPosition(partial);
        AABB box = entity.getBoundingBox().move(position.subtract(entity.position()));
        try (Gizmos.TemporaryCollection gizmos = minecraft.levelRenderer.collectPerFrameRenderThreadGizmos()) {
            GizmoProperties properties = Gizmos.cuboid(
                    box, GizmoStyle.stroke(entity instanceof Player ? 0xFF88CAFF : 0xFFFFD278,
                            (float) module.number("Line width")));
            if (module.flag("Through walls")) {
                properties.setAlwaysOnTop();
            }
            if (module.flag("Look direction") && entity instanceof LivingEntity) {
                Vec3 start = position.add(0.0, entity.getEyeHeight(), 0.0);
                GizmoProperties look = Gizmos.line(start, start.add(entity.getLookAngle().scale(1.5)),
                        0xFF87BBFF, 1.0f);
                if (module.flag("Through walls")) {
                    look.setAlwaysOnTop();
                }
            }
        }
    }
}
