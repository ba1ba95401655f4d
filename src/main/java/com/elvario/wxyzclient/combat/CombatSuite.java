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

    public static void register(ModuleManager m) {
        manager = m;
        configuredHudX = -1;
        configuredHudY = -1;
        modules.clear();
        for (String[] d : new String[][]{{"Auto Crystal", "Crosshair crystal placement and breaking with damage checks."}, {"Auto Hit Crystal", "Break nearby visible crystals at a controlled interval."}, {"Anchor Macro", "Charge an aimed anchor, then detonate with damage checks."}, {"AutoTrap", "Place hotbar obsidian around a nearby player."}, {"Auto Shield Disabler", "Swap to an axe for a blocking target and restore your slot."}, {"Auto Mace", "Attack a visible target with a mace while descending."}, {"Perfect Wind Charge", "One activation aims down and throws a hotbar wind charge."}, {"Aim Assist", "Gently track a visible player inside your aim field of view."}, {"Combat HUD", "Display target health, cooldown, armour and combat supplies."}}) {
            CombatModule x = new CombatModule(d[0], d[1]);
            modules.add(x);
            m.add(x);
        }
    }

    private static boolean playing(Minecraft mc) {
        if (mc.player == null || mc.level == null || mc.gameMode == null || mc.gui.screen() != null || !mc.player.isAlive() || mc.player.isSpectator() || mc.isPaused() || !mc.isWindowActive() || (WxyzClient.get() != null && WxyzClient.get().view.editingHud))
            return false;
        for (com.elvario.wxyzclient.module.Module m : manager.all())
            if ((m instanceof TunnelMinerModule || m.name.equals("Builder")) && m.enabled()) return false;
        return true;
    }

    public static void release(CombatModule m) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && m.restore >= 0 && mc.player.getInventory().getSelectedSlot() == m.owned)
            mc.player.getInventory().setSelectedSlot(m.restore);
        m.owned = m.restore = -1;
    }

    public static void tick(CombatModule m) {
        Minecraft mc = Minecraft.getInstance();
        if (!playing(mc) || ExtraSuite.occupied()) {
            release(m);
            m.status = "Paused";
            return;
        }
        if (world != mc.level) {
            world = mc.level;
            lastAction = -1;
            for (CombatModule x : modules) x.nextTick = 0;
        }
        long tick = mc.player.tickCount;
        if (m.name.equals("Combat HUD")) return;
        if (tick < m.nextTick || lastAction == tick || ExtraSuite.claimed(tick)) return;
        if (mc.player.getHealth() < m.health.get().doubleValue() && !m.name.equals("Aim Assist")) {
            m.status = "Low health";
            return;
        }
        boolean did = switch (m.name) {
            case "Auto Crystal" -> crystal(mc, m, false);
            case "Auto Hit Crystal" -> crystal(mc, m, true);
            case "Anchor Macro" -> anchor(mc, m);
            case "AutoTrap" -> trap(mc, m);
            case "Auto Shield Disabler" -> shield(mc, m);
            case "Auto Mace" -> mace(mc, m);
            case "Perfect Wind Charge" -> wind(mc, m);
            case "Aim Assist" -> aim(mc, m);
            default -> false;
        };
        if (did) {
            ExtraSuite.claim(tick);
            lastAction = tick;
            m.nextTick = tick + m.delay.integer();
        } else m.nextTick = tick + 1;
    }

    private static int find(Minecraft mc, net.minecraft.world.item.Item item) {
        for (int i = 0; i < 9; i++)
            if (mc.player.getInventory().getItem(i).is(item)) return i;
        return -1;
    }

    private static void select(Minecraft mc, CombatModule m, int i) {
        if (m.restore < 0) m.restore = mc.player.getInventory().getSelectedSlot();
        mc.player.getInventory().setSelectedSlot(i);
        m.owned = i;
    }

    private static boolean held(Minecraft mc, CombatModule m, net.minecraft.world.item.Item item) {
        return !m.held.get() || mc.player.getMainHandItem().is(item);
    }

    private static Player target(Minecraft mc, double range) {
        Player best = null;
        double score = range * range;
        for (Player p : mc.level.players()) {
            if (p == mc.player || !p.isAlive() || p.isSpectator() || ExtraSuite.friend(p) || mc.player.isAlliedTo(p) || !mc.player.hasLineOfSight(p))
                continue;
            double d = mc.player.distanceToSqr(p);
            if (d < score) {
                score = d;
                best = p;
            }
        }
        return best;
    }

    private static boolean aim(Minecraft mc, CombatModule m) {
        if (lastTurn == mc.player.tickCount || ExtraSuite.rotationClaimed(mc.player.tickCount))
            return false;
        if (m.attackHeld.get() && !mc.options.keyAttack.isDown()) return false;
        Player p = target(mc, m.range.get().doubleValue());
        if (p == null) return false;
        Vec3 c = p.position().add(0, p.getBbHeight() * 0.7, 0).add(p.getDeltaMovement().scale(0.6));
        if (TunnelPlanner.difference(yaw(mc, c), mc.player.getYRot()) > m.fov.get().doubleValue() / 2)
            return false;
        face(mc, c, m.aimSpeed.get().floatValue());
        m.status = "Tracking " + p.getName().getString();
        return false;
    }

    private static float yaw(Minecraft mc, Vec3 c) {
        Vec3 d = c.subtract(mc.player.getEyePosition());
        return (float) Math.toDegrees(Math.atan2(-d.x, d.z));
    }

    private static boolean face(Minecraft mc, Vec3 c, float step) {
        if (ExtraSuite.rotationClaimed(mc.player.tickCount)) return false;
        lastTurn = mc.player.tickCount;
        ExtraSuite.claimRotation(mc.player.tickCount);
        Vec3 d = c.subtract(mc.player.getEyePosition());
        float yaw = yaw(mc, c);
        float pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.hypot(d.x, d.z)));
        mc.player.setYRot(TunnelPlanner.angle(mc.player.getYRot(), yaw, step));
        mc.player.setXRot(mc.player.getXRot() + Math.clamp((pitch - mc.player.getXRot()) * 0.3f, -step, step));
        return TunnelPlanner.difference(mc.player.getYRot(), yaw) < 4 && Math.abs(mc.player.getXRot() - pitch) < 4;
    }

    private static boolean crystal(Minecraft mc, CombatModule m, boolean hittingOnly) {
        if (!held(mc, m, Items.END_CRYSTAL)) return false;
        EndCrystal best = null;
        double score = m.range.get().doubleValue() * m.range.get().doubleValue();
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof EndCrystal c && !e.isRemoved()) {
                double d = mc.player.distanceToSqr(e);
                if (d < score && mc.player.hasLineOfSight(e) && (hittingOnly || mc.hitResult instanceof EntityHitResult h && h.getEntity() == e)) {
                    score = d;
                    best = c;
                }
            }
        }
        if (best != null && safeBlast(mc, m, best.position(), 6)) {
            mc.gameMode.attack(mc.player, best);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            m.status = "Crystal broken";
            return true;
        }
        if (hittingOnly || !(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK || !held(mc, m, Items.END_CRYSTAL))
            return false;
        BlockPos p = hit.getBlockPos();
        BlockState s = mc.level.getBlockState(p);
        if ((!s.is(Blocks.OBSIDIAN) && !s.is(Blocks.BEDROCK)) || !mc.level.getBlockState(p.above()).isAir() || !mc.level.getBlockState(p.above(2)).isAir())
            return false;
        Vec3 c = Vec3.atBottomCenterOf(p.above());
        if (!mc.level.getEntities(null, new AABB(p.above()).expandTowards(0, 1, 0)).isEmpty() || !safeBlast(mc, m, c, 6)) return false;
        int slot = find(mc, Items.END_CRYSTAL);
        if (slot < 0) return false;
        select(mc, m, slot);
        try {
            mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            m.status = "Crystal placed";
            return true;
        } finally {
            release(m);
        }
    }

    private static boolean safeBlast(Minecraft mc, CombatModule m, Vec3 c, float power) {
        Player enemy = target(mc, 12);
        if (enemy == null) return false;
        for (Player p : mc.level.players()) if (ExtraSuite.friend(p) && damage(p, c, power) > 1) {
            m.status = "Friend in blast range";
            return false;
        }
        double self = damage(mc.player, c, power);
        if (self > m.selfDamage.get().doubleValue() || 
            self >= mc.player.getHealth() + mc.player.getAbsorptionAmount() -2) {
            m.status = "Blast rejected: self damage";
            return false;
        }
        return damage(enemy, c, power) >= 2;
    }

    // Estimates explosion damage to a player, including difficulty and armour reduction.
    public static double damage(Player p, Vec3 c, float power) {
        double scale = p.position().distanceTo(c) / (double) (power * 2);
        if (scale > 1) return 0;
        double value = (1 - scale) * exposure(p, c);
        double damage = (value * value + value) / 2 * 7 * (power * 2) + 1;
        if (p.level().getDifficulty() == net.minecraft.world.Difficulty.HARD) damage *= 1.5;
        double armor = p.getArmorValue();
        double protection = Math.clamp(armor - damage / (2 + p.getAttributeValue(Attributes.ARMOR_TOUGHNESS) / 4), armor * .2, 20);
        return damage * (1 - protection / 25);
    }

    // The share of the player's box the blast centre sees. The block the blast comes from (a respawn anchor) is
    // gone when the blast hurts, so it is no cover: a ray that first meets that block still sees the centre.
    private static double exposure(Player p, Vec3 c) {
        BlockPos source = BlockPos.containing(c);
        if (p.level().getBlockState(source).isAir()) return ServerExplosion.getSeenPercent(c, p);
        AABB box = p.getBoundingBox();
        int seen = 0;
        for (int i = 0; i < 27; i++) {
            Vec3 point = new Vec3(box.minX + box.getXsize() * (i % 3) / 2, box.minY + box.getYsize() * (i / 3 % 3) / 2, box.minZ + box.getZsize() * (i / 9) / 2);
            BlockHitResult ray = p.level().clip(new ClipContext(point, c, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            if (ray.getType() == HitResult.Type.MISS || ray.getBlockPos().equals(source)) seen++;
        }
        return seen / 27.0;
    }

    private static boolean anchor(Minecraft mc, CombatModule m) {
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK)
            return false;
        BlockPos p = hit.getBlockPos();
        BlockState s = mc.level.getBlockState(p);
        if (!s.is(Blocks.RESPAWN_ANCHOR)) return false;
        if (mc.level.environmentAttributes().getValue(EnvironmentAttributes.RESPAWN_ANCHOR_WORKS, Vec3.atCenterOf(p)))
            return false;
        if (m.held.get() && !mc.player.getMainHandItem().is(Items.RESPAWN_ANCHOR) && !mc.player.getMainHandItem().is(Items.GLOWSTONE))
            return false;
        int charge = s.getValue(RespawnAnchorBlock.CHARGE), slot;
        if (charge == 0) {
            slot = find(mc, Items.GLOWSTONE);
            if (slot < 0) return false;
        } else {
            if (!safeBlast(mc, m, Vec3.atCenterOf(p), 5)) return false;
            slot = -1;
            for (int i = 0; i < 9; i++)
                if (!mc.player.getInventory().getItem(i).is(Items.GLOWSTONE)) {
                    slot = i;
                    break;
                }
            if (slot < 0) return false;
        }
        select(mc, m, slot);
        try {
            mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, hit);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            m.status = charge == 0 ? "Anchor charged" : "Anchor detonated";
            return true;
        } finally {
            release(m);
        }
    }

    private static boolean trap(Minecraft mc, CombatModule m) {
        if (!held(mc, m, Items.OBSIDIAN)) return false;
        Player p = target(mc, m.range.get().doubleValue());
        if (p == null) return false;
        BlockPos base = p.blockPosition();
        List<BlockPos> targets = new ArrayList<>();
        for (Direction d : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            targets.add(base.relative(d));
            targets.add(base.relative(d).above());
        }
        targets.add(base.above(2));
        targets.sort(Comparator.comparingDouble((BlockPos pos) -> mc.player.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos))).reversed());
        for (BlockPos pos : targets) {
            if (mc.level.getBlockState(pos).canBeReplaced() && mc.level.getEntities(null, new AABB(pos)).isEmpty()) {
                if (place(mc, m, pos, Items.OBSIDIAN)) {
                    m.status = "Trapping " + p.getName().getString();
                    return true;
                }
                if (lastTurn == mc.player.tickCount || ExtraSuite.rotationClaimed(mc.player.tickCount)) return false;
            }
        }
        return false;
    }

    private static boolean place(Minecraft mc, CombatModule m, BlockPos target, net.minecraft.world.item.Item item) {
        int slot = find(mc, item);
        if (slot < 0) return false;
        for (Direction d : Direction.values()) {
            BlockPos support = target.relative(d);
            if (mc.level.getBlockState(support).isAir() || !mc.level.getBlockState(support).getFluidState().isEmpty())
                continue;
            Direction face = d.getOpposite();
            Vec3 point = Vec3.atCenterOf(support).add(face.getStepX() * .5, face.getStepY() * .5, face.getStepZ() * .5);
            if (mc.player.getEyePosition().distanceTo(point) > mc.player.blockInteractionRange() - 0.15)
                continue;
            BlockHitResult ray = mc.level.clip(new ClipContext(mc.player.getEyePosition(), point.add(face.getStepX() * -0.005, face.getStepY() * -0.005, face.getStepZ() * -0.005), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.player));
            if (!ray.getBlockPos().equals(support) || ray.getType() != HitResult.Type.BLOCK) continue;
            if (!face(mc, point, m.aimSpeed.get().floatValue())) return false;
            select(mc, m, slot);
            try {
                mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(point, face, support, false));
                mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
                return true;
            } finally {
                release(m);
            }
        }
        return false;
    }

    private static boolean shield(Minecraft mc, CombatModule m) {
        if (m.attackHeld.get() && !mc.options.keyAttack.isDown()) return false;
        if (!(mc.hitResult instanceof EntityHitResult hit) || !(hit.getEntity() instanceof Player p) || !p.isBlocking() || mc.player.isAlliedTo(p) || ExtraSuite.friend(p) || p.isSpectator() || mc.player.distanceTo(p) > Math.min(m.range.get().doubleValue(), mc.player.entityInteractionRange()) || mc.player.getAttackStrengthScale(0) < 0.95f)
            return false;
        int slot = -1;
        for (int i = 0; i < 9; i++) {
            var item = mc.player.getInventory().getItem(i).getItem();
            if (item == Items.NETHERITE_AXE || item == Items.DIAMOND_AXE || item == Items.IRON_AXE || item == Items.STONE_AXE || item == Items.WOODEN_AXE || item == Items.GOLDEN_AXE) {
                slot = i;
                break;
            }
        }
        if (slot < 0 || m.held.get() && !mc.player.getMainHandItem().is(mc.player.getInventory().getItem(slot).getItem()))
            return false;
        select(mc, m, slot);
        try {
            mc.gameMode.attack(mc.player, p);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            m.status = "Axe shield hit";
            return true;
        } finally {
            release(m);
        }
    }

    private static boolean mace(Minecraft mc, CombatModule m) {
        if (mc.player.onGround() || mc.player.getDeltaMovement().y >= 0 || mc.player.fallDistance < 1.5 || mc.player.getAttackStrengthScale(0) < 0.95f || !(mc.hitResult instanceof EntityHitResult hit) || !(hit.getEntity() instanceof LivingEntity e) || mc.player.distanceTo(e) > Math.min(m.range.get().doubleValue(), mc.player.entityInteractionRange()) || m.players.get() && !(e instanceof Player) || e instanceof Player p && (p.isSpectator() || ExtraSuite.friend(p) || mc.player.isAlliedTo(p)) || !held(mc, m, Items.MACE))
            return false;
        int slot = find(mc, Items.MACE);
        if (slot < 0) return false;
        select(mc, m, slot);
        try {
            mc.gameMode.attack(mc.player, e);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            m.status = "Mace smash";
            return true;
        } finally {
            release(m);
        }
    }

    private static boolean wind(Minecraft mc, CombatModule m) {
        if (ExtraSuite.rotationClaimed(mc.player.tickCount)) return false;
        ExtraSuite.claimRotation(mc.player.tickCount);
        int slot = find(mc, Items.WIND_CHARGE);
        if (slot < 0) {
            m.status = "No hotbar wind charge";
            m.enabled(false);
            return false;
        }
        lastTurn = mc.player.tickCount;
        mc.player.setXRot(Math.min(90, mc.player.getXRot() + m.aimSpeed.get().floatValue()));
        if (mc.player.getXRot() < 89) return false;
        select(mc, m, slot);
        try {
            mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
            mc.player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
            m.status = "Wind charge launched";
            return true;
        } finally {
            release(m);
            m.enabled(false);
        }
    }

    public static void hud(net.minecraft.client.gui.GuiGraphicsExtractor g, com.elvario.wxyzclient.render.font.WxyzFontRenderer f) {
        CombatModule m = modules.stream().filter(x -> x.name.equals("Combat HUD") && x.enabled()).findFirst().orElse(null);
        Minecraft mc = Minecraft.getInstance();
        if (m == null || mc.player == null || mc.level == null) return;
        var view = WxyzClient.get().view;
        view.hudPositions.putIfAbsent("combat", new int[]{m.hudX.integer(), m.hudY.integer()});
        if (configuredHudX != -1 && m.hudX.integer() != configuredHudX) view.hudPositions.get("combat")[0] = m.hudX.integer();
        if (configuredHudY != -1 && m.hudY.integer() != configuredHudY) view.hudPositions.get("combat")[1] = m.hudY.integer();
        configuredHudX = m.hudX.integer();
        configuredHudY = m.hudY.integer();
        HudLayout.widget(view, "combat", 228, 86);
        DrawSurface s = new HudSurface(g, f);
        int x = HudLayout.coordinate(view.hudPositions.get("combat")[0], Math.max(0, g.guiWidth() - 236));
        int y = HudLayout.coordinate(view.hudPositions.get("combat")[1], Math.max(0, g.guiHeight() - 94));
        int color = AppearanceModule.accent(WxyzClient.get().view.theme);
        s.shadow(x, y, 228, 86, 12);
        GlassPaint.panel(s, x, y, 228, 86, 12, 0xD51A1D29, 0x40A7AEC5);
        Player p = target(mc, m.range.get().doubleValue());
        s.text(p == null ? "COMBAT" : "TARGET · " + p.getName().getString(), x + 12, y + 10, 12, color, "Semibold");
        s.text(p == null ? String.format(Locale.ROOT, "Your HP %.1f  ·  Armour %d", mc.player.getHealth() + mc.player.getAbsorptionAmount(), mc.player.getArmorValue()) : String.format(Locale.ROOT, "HP %.1f  ·  Armour %d  ·  %.1fm", p.getHealth() + p.getAbsorptionAmount(), p.getArmorValue(), mc.player.distanceTo(p)), x + 12, y + 33, 11, 0xFFEDF0FB, "Medium");
        int crystals = 0, totems = 0, gaps = 0;
        for (int i = 0; i < 36; i++) {
            var st = mc.player.getInventory().getItem(i);
            if (st.is(Items.END_CRYSTAL)) crystals += st.getCount();
            if (st.is(Items.TOTEM_OF_UNDYING)) totems += st.getCount();
            if (st.is(Items.GOLDEN_APPLE) || st.is(Items.ENCHANTED_GOLDEN_APPLE))
                gaps += st.getCount();
        }
        if (mc.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING)) totems += mc.player.getOffhandItem().getCount();
        s.text("Crystals " + crystals + "  Totems " + totems + "  Gaps " + gaps, x + 12, y + 54, 11, 0xFFADB6CD, "Regular");
        s.round(x + 12, y + 74, 204, 3, 1, 0xFF353B4B);
        s.round(x + 12, y + 74, (int) (204 * mc.player.getAttackStrengthScale(0)), 3, 1, color);
    }
}
