package com.elvario.wxyzclient.utility;

import com.elvario.wxyzclient.expansion.MovementExpansion;
import com.elvario.wxyzclient.extended.ExtraSuite;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;

public final class UtilityNetwork {
    private static Object world;
    private static Object owner;
    private static final LandingWindow landing = new LandingWindow();
    private static long lastMace = Long.MIN_VALUE;
    private static boolean sprintSuppressed;
    private static boolean burst;

    public static void reset() {
        world = null;
        owner = null;
        landing.clear();
        lastMace = Long.MIN_VALUE;
        sprintSuppressed = false;
        burst = false;
    }

    public static void hungerTransition(boolean hungers) {
        landing.clear();
        updateHungerState();
    }

    public static void updateHungerState() {
        Minecraft minecraft = Minecraft.getInstance();
        UtilityModule module = UtilityPack.get("No Hunger");
        if (!UtilityPack.world(minecraft) || minecraft.player.connection == null) {
            sprintSuppressed = false;
            return;
        }

        boolean wanted = module != null && module.enabled()
                && module.flag("Suppress sprint") && minecraft.player.isAlive() && !minecraft.player.isPassenger()
                && !minecraft.player.isInWater() && !minecraft.player.isInLava();

        if (wanted && !sprintSuppressed && minecraft.player.isSprinting()) {
            sprintSuppressed = true;
            minecraft.player.connection.send(new ServerboundPlayerCommandPacket(
                    minecraft.player, ServerboundPlayerCommandPacket.Action.STOP_SPRINTING));
        } else if (!wanted && sprintSuppressed) {
            sprintSuppressed = false;
            if (minecraft.player.isSprinting()) {
                minecraft.player.connection.send(new ServerboundPlayerCommandPacket(
                        minecraft.player, ServerboundPlayerCommandPacket.Action.START_SPRINTING));
            }
        }
    }

    private static void session(Minecraft minecraft) {
        if (owner != minecraft.player || world != minecraft.level) {
            owner = minecraft.player;
            world = minecraft.level;
            lastMace = Long.MIN_VALUE;
            landing.clear();
        }
    }

    public static void beforeMovement() {
        Minecraft minecraft = Minecraft.getInstance();
        if (!UtilityPack.world(minecraft)) {
            return;
        }

        session(minecraft);
        UtilityModule module = UtilityPack.get("No Hunger");
        int grace = module == null ? 2 : module.count("Landing grace (ticks)");
        landing.sample(minecraft.player, minecraft.level, minecraft.player.tickCount,
                minecraft.player.onGround(), grace);
    }

    public static Packet<?> outgoing(Packet<?> packet) {
        Packet<?> hook = NoFallHooks.outgoing(packet, burst);
        if (hook != packet) {
            return hook;
        }

        Minecraft minecraft = Minecraft.getInstance();
        UtilityModule module = UtilityPack.get("No Hunger");
        if (burst || module == null || !module.enabled() || !UtilityPack.world(minecraft)
                || minecraft.gameMode == null || !minecraft.player.isAlive() || minecraft.player.isPassenger()
                || minecraft.player.isInWater() || minecraft.player.isInLava()) {
            return packet;
        }

        if (module.flag("Suppress sprint") && packet instanceof ServerboundPlayerCommandPacket command
                && command.getAction() == ServerboundPlayerCommandPacket.Action.START_SPRINTING) {
            sprintSuppressed = true;
            return null;
        }

        if (!(packet instanceof ServerboundMovePlayerPacket move)
                || !module.flag("On-ground spoof")) {
            return packet;
        }

        int tick = minecraft.player.tickCount;
        if (landing.maySpoof(tick, minecraft.player.onGround(), minecraft.player.fallDistance,
                module.flag("Pause while mining"), minecraft.gameMode.isDestroying())) {
            return withGround(move, false);
        }
        return packet;
    }

    public static ServerboundMovePlayerPacket withGround(ServerboundMovePlayerPacket packet, boolean onGround) {
        boolean collision = packet.horizontalCollision();
        if (packet.hasPosition() && packet.hasRotation()) {
            return new ServerboundMovePlayerPacket.PosRot(packet.getX(0.0), packet.getY(0.0),
                    packet.getZ(0.0), packet.getYRot(0.0F), packet.getXRot(0.0F), onGround, collision);
        }
        if (packet.hasPosition()) {
            return new ServerboundMovePlayerPacket.Pos(packet.getX(0.0),
                    packet.getY(0.0), packet.getZ(0.0), onGround, collision);
        }
        if (packet.hasRotation()) {
            return new ServerboundMovePlayerPacket.Rot(packet.getYRot(0.0F),
                    packet.getXRot(0.0F), onGround, collision);
        }
        return new ServerboundMovePlayerPacket.StatusOnly(onGround, collision);
    }

    public static void beforeAttack(Entity attacker, Entity target) {
        Minecraft minecraft = Minecraft.getInstance();
        UtilityModule module = UtilityPack.get("Mace DMG");
        if (burst || module == null || !module.enabled() || !UtilityPack.ready(minecraft)
                || attacker != minecraft.player || !(target instanceof LivingEntity)
                || !target.isAlive() || !minecraft.player.getMainHandItem().is(Items.MACE)
                || ExtraSuite.blockAttack(target) || ExtraSuite.occupied() || minecraft.player.isUsingItem()
                || module.flag("Manual attacks only") && !ExtraSuite.physical(minecraft.options.keyAttack)
                || MovementExpansion.pausedAfterCorrection(minecraft)) {
            return;
        }

        session(minecraft);
        long tick = minecraft.player.tickCount;
        if (lastMace != Long.MIN_VALUE && tick - lastMace < module.count("Cooldown (ticks)")) {
            return;
        }
        if (minecraft.player.getAttackStrengthScale(0.0f)
                < module.number("Minimum attack charge (%)") / 100.0) {
            module.status = "Waiting for attack charge";
            return;
        }
        if (!minecraft.player.isWithinAttackRange(minecraft.player.getMainHandItem(), target.getBoundingBox(), 0.0)) {
            module.status = "Target outside native attack range";
            return;
        }

        double reported = module.number("Reported fall height");
        if (minecraft.player.fallDistance >= reported) {
            module.status = "Natural fall is already higher";
            return;
        }
        if (minecraft.player.getY() + reported + minecraft.player.getBbHeight() >= minecraft.level.getMaxY()
                || module.flag("Check clear space") && !minecraft.level.noCollision(minecraft.player,
                minecraft.player.getBoundingBox().expandTowards(0.0, reported, 0.0))) {
            module.status = "No clear vertical space";
            return;
        }

        boolean horizontal = minecraft.player.horizontalCollision;
        double startX = minecraft.player.getX();
        double startY = minecraft.player.getY();
        double startZ = minecraft.player.getZ();
        burst = true;
        try {
            for (Packet<?> packet : MaceBurst.plan(startX, startY, startZ, reported,
                    module.count("Preparation packets"), horizontal)) {
                minecraft.player.connection.send(packet);
            }
            lastMace = tick;
            module.status = "Mace damage burst sent";
        } finally {
            burst = false;
        }
    }
}
