// Stand-in for Minecraft 26.3: the player this client controls. Held movement keys push it one small step per
// tick in the facing direction; each tick ends by sending its position when it changed.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundGamePacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    public final ClientPacketListener connection;
    private double lastX = Double.NaN, lastY, lastZ;
    private float lastYaw, lastPitch;
    private boolean lastOnGround;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, String name) {
        super(level, name);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    @Override
    public void tick() {
        Options options = minecraft.options;
        setShiftKeyDown(options.keyShift.isDown());
        double forward = (options.keyUp.isDown() ? 1 : 0) - (options.keyDown.isDown() ? 1 : 0);
        double strafe = (options.keyLeft.isDown() ? 1 : 0) - (options.keyRight.isDown() ? 1 : 0);
        if (forward <= 0) setSprinting(false);
        else if (options.keySprint.isDown() && getFoodData().getFoodLevel() > 6) setSprinting(true);
        if (forward != 0 || strafe != 0) {
            double step = (onGround ? 0.1 : 0.02) * (isSprinting() ? 1.3 : 1) * (isShiftKeyDown() ? 0.3 : 1);
            double yaw = Math.toRadians(getYRot()), length = Math.hypot(forward, strafe);
            Vec3 push = new Vec3((strafe * Math.cos(yaw) - forward * Math.sin(yaw)) / length, 0, (forward * Math.cos(yaw) + strafe * Math.sin(yaw)) / length).scale(step);
            setDeltaMovement(getDeltaMovement().add(push));
        }
        if (options.keyJump.isDown() && onGround()) jumpFromGround();
        super.tick();
        finishUsingItem();
        if (getHealth() <= 0 && !(minecraft.gui.screen() instanceof DeathScreen)) minecraft.gui.setScreen(new DeathScreen(Component.literal("died"), false));
        sendPosition();
    }

    /** A food or drink is eaten once it has been used for its use duration. */
    private void finishUsingItem() {
        ItemStack stack = getUseItem();
        if (!isUsingItem() || useTicks < stack.getUseDuration(this) || stack.getUseDuration(this) >= 72000) return;
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) getFoodData().setFoodLevel(getFoodData().getFoodLevel() + food.nutrition());
        if (!isCreative()) stack.shrink(1);
        stopUsingItem();
    }

    /**
     * Any change at all is sent on the very next tick. The game skips moves below a small
     * threshold and still resends its position every 20 ticks when standing still.
     */
    private void sendPosition() {
        boolean moved = getX() != lastX || getY() != lastY || getZ() != lastZ, turned = getYRot() != lastYaw || getXRot() != lastPitch;
        if (moved && turned) connection.send(new ServerboundMovePlayerPacket.PosRot(getX(), getY(), getZ(), getYRot(), getXRot(), onGround(), horizontalCollision));
        else if (moved) connection.send(new ServerboundMovePlayerPacket.Pos(getX(), getY(), getZ(), onGround(), horizontalCollision));
        else if (turned) connection.send(new ServerboundMovePlayerPacket.Rot(getYRot(), getXRot(), onGround(), horizontalCollision));
        else if (onGround() != lastOnGround) connection.send(new ServerboundMovePlayerPacket.StatusOnly(onGround(), horizontalCollision));
        lastX = getX(); lastY = getY(); lastZ = getZ(); lastYaw = getYRot(); lastPitch = getXRot(); lastOnGround = onGround();
    }

    /** Asks the server to respawn; the game then gives this client a new player object. */
    public void respawn() {
        // This swaps in the new player at once through minecraft.respawn(). In the game, the new
        // player arrives only when the server answers with a respawn packet.
        connection.send(new ServerboundGamePacket("ClientCommand", "PERFORM_RESPAWN"));
        minecraft.respawn();
    }
}
