package com.elvario.wxyzclient.combat;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.hud.modern.HudLayout;
import com.elvario.wxyzclient.hud.modern.HudSurface;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.module.modules.TunnelMinerModule;
import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.GlassPaint;
import com.elvario.wxyzclient.render.modern.AppearanceModule;
import com.elvario.wxyzclient.tunnel.TunnelPlanner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CombatSuite {
    private static final List<CombatModule> modules = new ArrayList<>();
    private static ModuleManager manager;
    private static long lastAction = -1, lastTurn = -1;
    private static Object world;
    private static int configuredHudX = -1, configuredHudY = -1;

    public static void register(ModuleManager moduleManager) {
        manager = moduleManager;
        configuredHudX = -1;
        configuredHudY = -1;
        modules.clear();
        for (String[] entry : new String[][]{{"Auto Crystal", "Crosshair crystal placement and breaking with damage checks."}, {"Auto Hit Crystal", "Break nearby visible crystals at a controlled interval."}, {"Anchor Macro", "Charge an aimed anchor, then detonate with damage checks."}, {"AutoTrap", "Place hotbar obsidian around a nearby player."}, {"Auto Shield Disabler", "Swap to an axe for a blocking target and restore your slot."}, {"Auto Mace", "Attack a visible target with a mace while descending."}, {"Perfect Wind Charge", "One activation aims down and throws a hotbar wind charge."}, {"Aim Assist", "Gently track a visible player inside your aim field of view."}, {"Combat HUD", "Display target health, cooldown, armour and combat supplies."}}) {
            CombatModule module = new CombatModule(entry[0], entry[1]);
            modules.add(module);
            moduleManager.add(module);
        }
    }

    private static boolean playing(Minecraft mc) {
        if (mc.player == null || mc.level == null || mc.gameMode == null || mc.gui.screen() != null || !mc.player.isAlive() || mc.player.isSpectator() || mc.isPaused() || !mc.isWindowActive() || (WxyzClient.get() != null && WxyzClient.get().view.editingHud))
            return false;
        for (com.elvario.wxyzclient.module.Module module : manager.all())
            if ((module instanceof TunnelMinerModule || module.name.equals("Builder")) && module.enabled()) return false;
        return true;
    }

    public static void release(CombatModule module) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && module.restore >= 0 && mc.player.getInventory().getSelectedSlot() == module.owned)
            mc.player.getInventory().setSelectedSlot(module.restore);
        module.owned = module.restore = -1;
    }

    public static void tick(CombatModule module) {
        Minecraft mc = Minecraft.getInstance();
        if (!playing(mc) || ExtraSuite.occupied()) {
            release(module);
            module.status = "Paused";
            return;
        }
        if (world != mc.level) {
            world = mc.level;
            lastAction = -1;
            for (CombatModule other : modules) other.nextTick = 0;
        }
        long tick = mc.player.tickCount;
        if (module.name.equals("Combat HUD")) return;
        if (tick < module.nextTick || lastAction == tick || ExtraSuite.claimed(tick)) return;
        if (mc.player.getHealth() < module.health.get().doubleValue() && !module.name.equals("Aim Assist")) {
            module.status = "Low health";
            return;
        }
        boolean did = switch (module.name) {
            case "Auto Crystal" -> crystal(mc, module, false);
            case "Auto Hit Crystal" -> crystal(mc, module, true);
            case "Anchor Macro" -> anchor(mc, module);
            case "AutoTrap" -> trap(mc, module);
            case "Auto Shield Disabler" -> shield(mc, module);
            case "Auto Mace" -> mace(mc, module);
            case "Perfect Wind Charge" -> wind(mc, module);
            case "Aim Assist" -> aim(mc, module);
            default -> false;
        };
        if (did) {
            ExtraSuite.claim(tick);
            lastAction = tick;
            module.nextTick = tick + module.delay.integer();
        } else module.nextTick = tick + 1;
    }

    private static int find(Minecraft mc, net.minecraft.world.item.Item item) {
        for (int i = 0; i < 9; i++)
            if (mc.player.getInventory().getItem(i).is(item)) return i;
        return -1;
    }

    private static void select(Minecraft mc, CombatModule module, int slot) {
        if (module.restore < 0) module.restore = mc.player.getInventory().getSelectedSlot();
        mc.player.getInventory().setSelectedSlot(slot);
        module.owned = slot;
    }

    private static boolean held(Minecraft mc, CombatModule module, net.minecraft.world.item.Item item) {
        return !module.held.get() || mc.player.getMainHandItem().is(item);
    }

    private static Player target(Minecraft mc, double range) {
        Player best = null;
        double score = range * range;
        for (Player player : mc.level.players()) {
            if (player == mc.player || !player.isAlive() || player.isSpectator() || ExtraSuite.friend(player) || mc.player.isAlliedTo(player) || !mc.player.hasLineOfSight(player))
                continue;
            double distance = mc.player.distanceToSqr(player);
            if (distance < score) {
                score = distance;
                best = player;
            }
        }
        return best;
    }

    private static boolean aim(Minecraft mc, CombatModule module) {
        if (lastTurn == mc.player.tickCount || ExtraSuite.rotationClaimed(mc.player.tickCount))
            return false;
        if (module.attackHeld.get() && !mc.options.keyAttack.isDown()) return false;
        Player target = target(mc, module.range.get().doubleValue());
        if (target == null) return false;
        Vec3 aimPoint = target.position().add(0, target.getBbHeight() * 0.7, 0).add(target.getDeltaMovement().scale(0.6));
        if (TunnelPlanner.difference(yaw(mc, aimPoint), mc.player.getYRot()) > module.fov.get().doubleValue() / 2)
            return false;
        face(mc, aimPoint, module.aimSpeed.get().floatValue());
        module.status = "Tracking " + target.getName().getString();
        return false;
    }

    private static float yaw(Minecraft mc, Vec3 point) {
        Vec3 delta = point.subtract(mc.player.getEyePosition());
        return (float) Math.toDegrees(Math.atan2(-delta.x, delta.z));
    }

    private static boolean face(Minecraft mc, Vec3 point, float step) {
        if (ExtraSuite.rotationClaimed(mc.player.tickCount)) return false;
        lastTurn = mc.player.tickCount;
        ExtraSuite.claimRotation(mc.player.tickCount);
        Vec3 delta = point.subtract(mc.player.getEyePosition());
        float yaw = yaw(mc, point);
        float pitch = (float) -Math.toDegrees(Math.atan2(delta.y, Math.hypot(delta.x, delta.z)));
        mc.player.setYRot(TunnelPlanner.angle(mc.player.getYRot(), yaw, step));
        mc.player.setXRot(mc.player.getXRot() + Math.clamp((pitch - mc.player.getXRot()) * 0.3f, -step, step));
        return TunnelPlanner.difference(mc.player.getYRot(), yaw) < 4 && Math.abs(mc.player.getXRot() - pitch) < 4;
    }

    private static boolean crystal(Minecraft mc, CombatModule module, boolean hittingOnly) {
        if (!held(mc, module, Items.END_CRYSTAL)) return false;
        EndCrystal best = null;
        double score = module.range.get().doubleValue() * module.range.get().doubleValue();
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof EndCrystal crystal && !entity.isRemoved()) {
                double distance = mc.player.distanceToSqr(entity);
                if (distance < score && mc.player.hasLineOfSight(entity) && (hittingOnly || mc.hitResult instanceof EntityHitResult aimed && aimed.getEntity() == entity)) {
                    score = distance;
                    best = crystal;
                }
            }
        }
        if (best != null && safeBlast(mc, module, best.position(), 6)) {
            mc.gameMode.attack(mc.player, best);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            module.status = "Crystal broken";
            return true;
        }
        if (hittingOnly || !(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK || !held(mc, module, Items.END_CRYSTAL))
            return false;
        BlockPos pos = hit.getBlockPos();
        BlockState state = mc.level.getBlockState(pos);
        if ((!state.is(Blocks.OBSIDIAN) && !state.is(Blocks.BEDROCK)) || !mc.level.getBlockState(pos.above()).isAir() || !mc.level.getBlockState(pos.above(2)).isAir())
            return false;
        Vec3 center = Vec3.atBottomCenterOf(pos.above());
        if (!mc.level.getEntities(null, new AABB(pos.above()).expandTowards(0, 1, 0)).isEmpty() || !safeBlast(mc, module, center, 6)) return false;
        int slot = find(mc, Items.END_CRYSTAL);
        if (slot < 0) return false;
        select(mc, module, slot);
        try {
            mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            module.status = "Crystal placed";
            return true;
        } finally {
            release(module);
        }
    }

    private static boolean safeBlast(Minecraft mc, CombatModule module, Vec3 center, float power) {
        Player enemy = target(mc, 12);
        if (enemy == null) return false;
        for (Player player : mc.level.players()) if (ExtraSuite.friend(player) && damage(player, center, power) > 1) {
            module.status = "Friend in blast range";
            return false;
        }
        double self = damage(mc.player, center, power);
        if (self > module.selfDamage.get().doubleValue() || 
            self >= mc.player.getHealth() + mc.player.getAbsorptionAmount() -2) {
            module.status = "Blast rejected: self damage";
            return false;
        }
        return damage(enemy, center, power) >= 2;
    }

    // Estimates explosion damage to a player, including difficulty and armour reduction.
    public static double damage(Player player, Vec3 center, float power) {
        double scale = player.position().distanceTo(center) / (power * 2);
        if (scale > 1) return 0;
        double value = (1 - scale) * exposure(player, center);
        double damage = (value * value + value) / 2 * 7 * (power * 2) + 1;
        if (player.level().getDifficulty() == net.minecraft.world.Difficulty.HARD) damage *= 1.5;
        double armor = player.getArmorValue();
        double protection = Math.clamp(armor - damage / (2 + player.getAttributeValue(Attributes.ARMOR_TOUGHNESS) / 4), armor * .2, 20);
        return damage * (1 - protection / 25);
    }

    // The share of the player's box the blast centre sees. The block the blast comes from (a respawn anchor) is
    // gone when the blast hurts, so it is no cover: a ray that first meets that block still sees the centre.
    private static double exposure(Player player, Vec3 center) {
        BlockPos source = BlockPos.containing(center);
        if (player.level().getBlockState(source).isAir()) return ServerExplosion.getSeenPercent(center, player);
        AABB box = player.getBoundingBox();
        int seen = 0;
        for (int i = 0; i < 27; i++) {
            Vec3 point = new Vec3(box.minX + box.getXsize() * (i % 3) / 2, box.minY + box.getYsize() * (i / 3 % 3) / 2, box.minZ + box.getZsize() * (i / 9) / 2);
            BlockHitResult ray = player.level().clip(new ClipContext(point, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (ray.getType() == HitResult.Type.MISS || ray.getBlockPos().equals(source)) seen++;
        }
        return seen / 27.0;
    }

    private static boolean anchor(Minecraft mc, CombatModule module) {
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK)
            return false;
        BlockPos pos = hit.getBlockPos();
        BlockState state = mc.level.getBlockState(pos);
        if (!state.is(Blocks.RESPAWN_ANCHOR)) return false;
        if (mc.level.environmentAttributes().getValue(EnvironmentAttributes.RESPAWN_ANCHOR_WORKS, Vec3.atCenterOf(pos)))
            return false;
        if (module.held.get() && !mc.player.getMainHandItem().is(Items.RESPAWN_ANCHOR) && !mc.player.getMainHandItem().is(Items.GLOWSTONE))
            return false;
        int charge = state.getValue(RespawnAnchorBlock.CHARGE), slot;
        if (charge == 0) {
            slot = find(mc, Items.GLOWSTONE);
            if (slot < 0) return false;
        } else {
            if (!safeBlast(mc, module, Vec3.atCenterOf(pos), 5)) return false;
            slot = -1;
            for (int i = 0; i < 9; i++)
                if (!mc.player.getInventory().getItem(i).is(Items.GLOWSTONE)) {
                    slot = i;
                    break;
                }
            if (slot < 0) return false;
        }
        select(mc, module, slot);
        try {
            mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            module.status = charge == 0 ? "Anchor charged" : "Anchor detonated";
            return true;
        } finally {
            release(module);
        }
    }

    private static boolean trap(Minecraft mc, CombatModule module) {
        if (!held(mc, module, Items.OBSIDIAN)) return false;
        Player target = target(mc, module.range.get().doubleValue());
        if (target == null) return false;
        BlockPos base = target.blockPosition();
        List<BlockPos> targets = new ArrayList<>();
        for (Direction direction : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            targets.add(base.relative(direction));
            targets.add(base.relative(direction).above());
        }
        targets.add(base.above(2));
        targets.sort(Comparator.comparingDouble((BlockPos pos) -> mc.player.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos))).reversed());
        for (BlockPos pos : targets) {
            if (mc.level.getBlockState(pos).canBeReplaced() && mc.level.getEntities(null, new AABB(pos)).isEmpty()) {
                if (place(mc, module, pos, Items.OBSIDIAN)) {
                    module.status = "Trapping " + target.getName().getString();
                    return true;
                }
                if (lastTurn == mc.player.tickCount || ExtraSuite.rotationClaimed(mc.player.tickCount)) return false;
            }
        }
        return false;
    }

    private static boolean place(Minecraft mc, CombatModule module, BlockPos target, net.minecraft.world.item.Item item) {
        int slot = find(mc, item);
        if (slot < 0) return false;
        for (Direction direction : Direction.values()) {
            BlockPos support = target.relative(direction);
            if (mc.level.getBlockState(support).isAir() || !mc.level.getBlockState(support).getFluidState().isEmpty())
                continue;
            Direction face = direction.getOpposite();
            Vec3 point = Vec3.atCenterOf(support).add(face.getStepX() * .5, face.getStepY() * .5, face.getStepZ() * .5);
            if (mc.player.getEyePosition().distanceTo(point) > mc.player.blockInteractionRange() - 0.15)
                continue;
            BlockHitResult ray = mc.level.clip(new ClipContext(mc.player.getEyePosition(), point.add(face.getStepX() * -0.005, face.getStepY() * -0.005, face.getStepZ() * -0.005), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.player));
            if (!ray.getBlockPos().equals(support) || ray.getType() != HitResult.Type.BLOCK) continue;
            if (!face(mc, point, module.aimSpeed.get().floatValue())) return false;
            select(mc, module, slot);
            try {
                mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(point, face, support, false));
                mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
                return true;
            } finally {
                release(module);
            }
        }
        return false;
    }

    private static boolean shield(Minecraft mc, CombatModule module) {
        if (module.attackHeld.get() && !mc.options.keyAttack.isDown()) return false;
        if (!(mc.hitResult instanceof EntityHitResult hit) || !(hit.getEntity() instanceof Player target) || !target.isBlocking() || mc.player.isAlliedTo(target) || ExtraSuite.friend(target) || target.isSpectator() || mc.player.distanceTo(target) > Math.min(module.range.get().doubleValue(), mc.player.entityInteractionRange()) || mc.player.getAttackStrengthScale(0) < 0.95f)
            return false;
        int slot = -1;
        for (int i = 0; i < 9; i++) {
            var item = mc.player.getInventory().getItem(i).getItem();
            if (item == Items.NETHERITE_AXE || item == Items.DIAMOND_AXE || item == Items.IRON_AXE || item == Items.STONE_AXE || item == Items.WOODEN_AXE || item == Items.GOLDEN_AXE) {
                slot = i;
                break;
            }
        }
        if (slot < 0 || module.held.get() && !mc.player.getMainHandItem().is(mc.player.getInventory().getItem(slot).getItem()))
            return false;
        select(mc, module, slot);
        try {
            mc.gameMode.attack(mc.player, target);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            module.status = "Axe shield hit";
            return true;
        } finally {
            release(module);
        }
    }

    private static boolean mace(Minecraft mc, CombatModule module) {
        if (mc.player.onGround() || mc.player.getDeltaMovement().y >= 0 || mc.player.fallDistance < 1.5 || mc.player.getAttackStrengthScale(0) < 0.95f || !(mc.hitResult instanceof EntityHitResult hit) || !(hit.getEntity() instanceof LivingEntity target) || mc.player.distanceTo(target) > Math.min(module.range.get().doubleValue(), mc.player.entityInteractionRange()) || module.players.get() && !(target instanceof Player) || target instanceof Player player && (player.isSpectator() || ExtraSuite.friend(player) || mc.player.isAlliedTo(player)) || !held(mc, module, Items.MACE))
            return false;
        int slot = find(mc, Items.MACE);
        if (slot < 0) return false;
        select(mc, module, slot);
        try {
            mc.gameMode.attack(mc.player, target);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            module.status = "Mace smash";
            return true;
        } finally {
            release(module);
        }
    }

    private static boolean wind(Minecraft mc, CombatModule module) {
        if (ExtraSuite.rotationClaimed(mc.player.tickCount)) return false;
        ExtraSuite.claimRotation(mc.player.tickCount);
        int slot = find(mc, Items.WIND_CHARGE);
        if (slot < 0) {
            module.status = "No hotbar wind charge";
            module.enabled(false);
            return false;
        }
        lastTurn = mc.player.tickCount;
        mc.player.setXRot(Math.min(90, mc.player.getXRot() + module.aimSpeed.get().floatValue()));
        if (mc.player.getXRot() < 89) return false;
        select(mc, module, slot);
        try {
            mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            module.status = "Wind charge launched";
            return true;
        } finally {
            release(module);
            module.enabled(false);
        }
    }

    public static void hud(net.minecraft.client.gui.GuiGraphicsExtractor graphics, com.elvario.wxyzclient.render.font.WxyzFontRenderer font) {
        CombatModule module = modules.stream().filter(candidate -> candidate.name.equals("Combat HUD") && candidate.enabled()).findFirst().orElse(null);
        Minecraft mc = Minecraft.getInstance();
        if (module == null || mc.player == null || mc.level == null) return;
        var view = WxyzClient.get().view;
        view.hudPositions.putIfAbsent("combat", new int[]{module.hudX.integer(), module.hudY.integer()});
        if (configuredHudX != -1 && module.hudX.integer() != configuredHudX) view.hudPositions.get("combat")[0] = module.hudX.integer();
        if (configuredHudY != -1 && module.hudY.integer() != configuredHudY) view.hudPositions.get("combat")[1] = module.hudY.integer();
        configuredHudX = module.hudX.integer();
        configuredHudY = module.hudY.integer();
        HudLayout.widget(view, "combat", 228, 86);
        DrawSurface surface = new HudSurface(graphics, font);
        int x = HudLayout.coordinate(view.hudPositions.get("combat")[0], Math.max(0, graphics.guiWidth() - 236));
        int y = HudLayout.coordinate(view.hudPositions.get("combat")[1], Math.max(0, graphics.guiHeight() - 94));
        int color = AppearanceModule.accent(WxyzClient.get().view.theme);
        surface.shadow(x, y, 228, 86, 12);
        GlassPaint.panel(surface, x, y, 228, 86, 12, 0xD51A1D29, 0x40A7AEC5);
        Player target = target(mc, module.range.get().doubleValue());
        surface.text(target == null ? "COMBAT" : "TARGET · " + target.getName().getString(), x + 12, y + 10, 12, color, "Semibold");
        surface.text(target == null ? String.format(Locale.ROOT, "Your HP %.1f  ·  Armour %d", mc.player.getHealth() + mc.player.getAbsorptionAmount(), mc.player.getArmorValue()) : String.format(Locale.ROOT, "HP %.1f  ·  Armour %d  ·  %.1fm", target.getHealth() + target.getAbsorptionAmount(), target.getArmorValue(), mc.player.distanceTo(target)), x + 12, y + 33, 11, 0xFFEDF0FB, "Medium");
        int crystals = 0, totems = 0, gaps = 0;
        for (int i = 0; i < 36; i++) {
            var stack = mc.player.getInventory().getItem(i);
            if (stack.is(Items.END_CRYSTAL)) crystals += stack.getCount();
            if (stack.is(Items.TOTEM_OF_UNDYING)) totems += stack.getCount();
            if (stack.is(Items.GOLDEN_APPLE) || stack.is(Items.ENCHANTED_GOLDEN_APPLE))
                gaps += stack.getCount();
        }
        if (mc.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING)) totems += mc.player.getOffhandItem().getCount();
        surface.text("Crystals " + crystals + "  Totems " + totems + "  Gaps " + gaps, x + 12, y + 54, 11, 0xFFADB6CD, "Regular");
        surface.round(x + 12, y + 74, 204, 3, 1, 0xFF353B4B);
        surface.round(x + 12, y + 74, (int) (204 * mc.player.getAttackStrengthScale(0)), 3, 1, color);
    }
}
