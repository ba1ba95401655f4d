// Stand-in for Minecraft 26.3: the server moving the player's vehicle back to a position.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundMoveVehiclePacket(double x, double y, double z) implements Packet<ClientGamePacketListener> {}
