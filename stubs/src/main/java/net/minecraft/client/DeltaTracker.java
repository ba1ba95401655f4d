// Stand-in for Minecraft 26.3: the partial tick of a frame.
package net.minecraft.client;

public record DeltaTracker(float getGameTimeDeltaPartialTick) {}
