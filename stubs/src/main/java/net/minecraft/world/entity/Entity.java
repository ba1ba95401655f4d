// Stand-in for Minecraft 26.3: an entity with position, motion and plain block collision; no AI.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    protected final Level level;
    private final String type;
    private final UUID uuid = UUID.randomUUID();
    private final float width, height;
    public int tickCount;
    public double fallDistance;
    public boolean horizontalCollision;
    protected double x, y, z, xo, yo, zo;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    protected boolean onGround, removed, noGravity, invisible, shiftKeyDown, sprinting, glowing;
    private Component customName;
    Entity vehicle;
    final List<Entity> passengers = new ArrayList<>();
    /** Set by makeStuckInBlock for the next move, as cobwebs do. */
    private Vec3 stuckMultiplier;

    public Entity(String type, Level level, float width, float height) { this.type = type; this.level = level; this.width = width; this.height = height; }

    public String typeName() { return type; }
    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public Component getName() { return customName != null ? customName : Component.literal(type); }
    public void setCustomName(Component name) { customName = name; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 getPosition(float partial) { return new Vec3(xo + (x - xo) * partial, yo + (y - yo) * partial, zo + (z - zo) * partial); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    /**
     * This also resets the previous position, so the next partial-tick lerp starts here, while the
     * game's setPos leaves xo, yo and zo alone.
     */
    public void setPos(double x, double y, double z) { this.x = xo = x; this.y = yo = y; this.z = zo = z; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public float getYRot() { return yRot; }
    public void setYRot(float value) { yRot = value; }
    public float getXRot() { return xRot; }
    /**
     * This clamps pitch to the range -90 to 90, which the game's setXRot does not do.
     */
    public void setXRot(float value) { xRot = Math.clamp(value, -90f, 90f); }
    public float getBbWidth() { return width; }
    public float getBbHeight() { return height; }
    public float getEyeHeight() { return getEyeHeight(isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING); }
    /**
     * The pose is ignored, so crouching gives the same eye height, while the game takes eye height
     * from per-pose dimensions.
     */
    public float getEyeHeight(Pose pose) { return height * 0.85f; }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    public AABB getBoundingBox() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean value) { onGround = value; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean value) { noGravity = value; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean value) { invisible = value; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean value) { shiftKeyDown = value; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean value) { sprinting = value; }
    public boolean isCurrentlyGlowing() { return glowing; }
    public boolean isInWater() { return level.fluidAt(getBoundingBox(), "water"); }
    public boolean isInLava() { return level.fluidAt(getBoundingBox(), "lava"); }
    /**
     * Only lava counts as fire here, while the game tracks burning with fire ticks.
     */
    public boolean isOnFire() { return isInLava(); }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    /**
     * The game's Entity returns null here and leaves it to subclasses, while this stub hands
     * control to any living first passenger.
     */
    public LivingEntity getControllingPassenger() { return passengers.isEmpty() || !(passengers.getFirst() instanceof LivingEntity living) ? null : living; }

    public boolean startRiding(Entity mount) {
        if (vehicle != null || mount == this) return false;
        vehicle = mount;
        mount.passengers.add(this);
        return true;
    }

    public void stopRiding() { if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; } }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 point) { return position().distanceToSqr(point); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    /** Two entities that overlap push each other apart a little. */
    public void push(Entity other) {
        double dx = other.x - x, dz = other.z - z, distance = Math.max(Math.abs(dx), Math.abs(dz));
        if (distance < 0.01) return;
        double strength = 0.05 / distance;
        setDeltaMovement(deltaMovement.add(-dx * strength, 0, -dz * strength));
        other.setDeltaMovement(other.deltaMovement.add(dx * strength, 0, dz * strength));
    }

    /** Slows the next move, as cobwebs and berry bushes do. */
    public void makeStuckInBlock(BlockState state, Vec3 multiplier) {
        fallDistance = 0;
        stuckMultiplier = multiplier;
    }

    public void tick() {
        tickCount++;
        xo = x; yo = y; zo = z;
        if (vehicle != null) { setPos(vehicle.x, vehicle.y + vehicle.height, vehicle.z); return; }
        move();
    }

    /** Moves by the current motion, stopping at solid blocks one axis at a time, then applies gravity, drag and ground or air friction. */
    protected void move() {
        Vec3 motion = deltaMovement;
        level.insideBlocks(this);
        if (stuckMultiplier != null) { motion = motion.multiply(stuckMultiplier.x, stuckMultiplier.y, stuckMultiplier.z); stuckMultiplier = null; }
        double dx = motion.x, dy = motion.y, dz = motion.z;
        AABB box = getBoundingBox();
        double movedY = level.clipMove(this, box, 1, dy);
        box = box.move(0, movedY, 0);
        double movedX = level.clipMove(this, box, 0, dx);
        box = box.move(movedX, 0, 0);
        double movedZ = level.clipMove(this, box, 2, dz);
        horizontalCollision = movedX != dx || movedZ != dz;
        onGround = dy < 0 && movedY != dy;
        if (onGround) fallDistance = 0; else if (movedY < 0) fallDistance -= movedY;
        x += movedX; y += movedY; z += movedZ;
        double friction = onGround ? 0.546 : 0.91;
        setDeltaMovement(movedX == dx ? dx * friction : 0, ((movedY == dy ? dy : 0) - (noGravity ? 0 : 0.08)) * 0.98, movedZ == dz ? dz * friction : 0);
    }

    @Override public String toString() { return type + "[" + getName().getString() + "]"; }
}
