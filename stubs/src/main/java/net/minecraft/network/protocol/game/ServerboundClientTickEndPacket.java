// Stand-in for Minecraft 26.3: marks the end of a client tick.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public final class ServerboundClientTickEndPacket implements Packet<ServerGamePacketListener> {
    public static final ServerboundClientTickEndPacket INSTANCE = new ServerboundClientTickEndPacket();

    private ServerboundClientTickEndPacket() {}

    @Override public String toString() { return "ClientTickEnd"; }
}
