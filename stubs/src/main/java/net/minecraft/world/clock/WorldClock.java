// Stand-in for Minecraft 26.3: a named world clock such as the overworld day cycle.
package net.minecraft.world.clock;

public record WorldClock(String name) {}
