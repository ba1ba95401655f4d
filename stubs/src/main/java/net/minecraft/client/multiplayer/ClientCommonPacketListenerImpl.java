// Stand-in for Minecraft 26.3: the client's connection; every packet sent is recorded in order.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ClientCommonPacketListenerImpl {
    private final List<Packet<?>> sent = new ArrayList<>();

    public void send(Packet<?> packet) {
        // Packets are only recorded; Minecraft writes them to the connection.
        sent.add(packet);
    }

    public List<Packet<?>> sent() { return sent; }
}
