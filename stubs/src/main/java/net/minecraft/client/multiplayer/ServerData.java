// Stand-in for Minecraft 26.3: the server the client joined.
package net.minecraft.client.multiplayer;

public class ServerData {
    public final String name, ip;

    public ServerData(String name, String ip) { this.name = name; this.ip = ip; }
}
