// Stand-in for Minecraft 26.3: the player's position, rotation and ground state as sent to the server.
package net.minecraft.network.protocol.game;

import java.util.Locale;

import net.minecraft.network.protocol.Packet;

/**
 * Unlike Minecraft's packet, this one has no codec and no handle method for the listener, so it
 * only carries values and cannot be encoded or dispatched.
 */
public abstract class ServerboundMovePlayerPacket implements Packet<ServerGamePacketListener> {
    protected final double x, y, z;
    protected final float yRot, xRot;
    protected final boolean onGround, horizontalCollision, hasPos, hasRot;

    protected ServerboundMovePlayerPacket(double x, double y, double z, float yRot, float xRot, boolean onGround, boolean horizontalCollision, boolean hasPos, boolean hasRot) {
        this.x = x; this.y = y; this.z = z; this.yRot = yRot; this.xRot = xRot;
        this.onGround = onGround; this.horizontalCollision = horizontalCollision; this.hasPos = hasPos; this.hasRot = hasRot;
    }

    public double getX(double fallback) { return hasPos ? x : fallback; }
    public double getY(double fallback) { return hasPos ? y : fallback; }
    public double getZ(double fallback) { return hasPos ? z : fallback; }
    public float getYRot(float fallback) { return hasRot ? yRot : fallback; }
    public float getXRot(float fallback) { return hasRot ? xRot : fallback; }
    public boolean isOnGround() { return onGround; }
    public boolean horizontalCollision() { return horizontalCollision; }
    public boolean hasPosition() { return hasPos; }
    public boolean hasRotation() { return hasRot; }

    @Override public String toString() {
        return getClass().getSimpleName() + "(" + (hasPos ? String.format(Locale.ROOT, "%.2f %.2f %.2f ", x, y, z) : "") + (hasRot ? String.format(Locale.ROOT, "%.1f %.1f ", yRot, xRot) : "") + "onGround=" + onGround + ")";
    }

    public static class Pos extends ServerboundMovePlayerPacket {
        public Pos(double x, double y, double z, boolean onGround, boolean horizontalCollision) { super(x, y, z, 0, 0, onGround, horizontalCollision, true, false); }
    }

    public static class PosRot extends ServerboundMovePlayerPacket {
        public PosRot(double x, double y, double z, float yRot, float xRot, boolean onGround, boolean horizontalCollision) { super(x, y, z, yRot, xRot, onGround, horizontalCollision, true, true); }
    }

    public static class Rot extends ServerboundMovePlayerPacket {
        public Rot(float yRot, float xRot, boolean onGround, boolean horizontalCollision) { super(0, 0, 0, yRot, xRot, onGround, horizontalCollision, false, true); }
    }

    public static class StatusOnly extends ServerboundMovePlayerPacket {
        public StatusOnly(boolean onGround, boolean horizontalCollision) { super(0, 0, 0, 0, 0, onGround, horizontalCollision, false, false); }
    }
}
