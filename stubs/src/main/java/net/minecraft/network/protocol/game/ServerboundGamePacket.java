// Stand-in for the serverbound packets the mod only sends through the game and never inspects
// (use, interact, attack, container click, carried slot, chat, respawn): a name and its details.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundGamePacket(String name, String details) implements Packet<ServerGamePacketListener> {
    @Override public String toString() { return name + "(" + details + ")"; }
}
