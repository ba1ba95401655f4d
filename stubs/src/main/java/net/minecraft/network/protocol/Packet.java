// Stand-in for Minecraft 26.3: a network packet for one kind of listener.
package net.minecraft.network.protocol;

public interface Packet<T> {}
