// Stand-in for Minecraft 26.3: the client side that clientbound game packets go to.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
