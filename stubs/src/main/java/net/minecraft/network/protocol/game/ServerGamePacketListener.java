// Stand-in for Minecraft 26.3: the server side that serverbound game packets go to.
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {}
