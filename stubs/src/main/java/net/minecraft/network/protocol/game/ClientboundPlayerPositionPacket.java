// Stand-in for Minecraft 26.3: the server moving the player back to a position.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerPositionPacket(double x, double y, double z) implements Packet<ClientGamePacketListener> {}
