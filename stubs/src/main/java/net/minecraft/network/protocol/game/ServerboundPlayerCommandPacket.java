// Stand-in for Minecraft 26.3: a player state change such as sprinting or starting to glide.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerboundPlayerCommandPacket implements Packet<ServerGamePacketListener> {
    public enum Action { START_SPRINTING, STOP_SPRINTING, START_FALL_FLYING, STOP_SLEEPING, START_RIDING_JUMP, STOP_RIDING_JUMP, OPEN_INVENTORY }

    private final Action action;

    /**
     * The entity argument is ignored here, while the game's packet stores that entity's id.
     */
    public ServerboundPlayerCommandPacket(Entity entity, Action action) { this.action = action; }

    public Action getAction() { return action; }

    @Override public String toString() { return "PlayerCommand(" + action + ")"; }
}
