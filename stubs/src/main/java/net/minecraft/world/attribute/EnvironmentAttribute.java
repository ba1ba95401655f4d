// Stand-in for Minecraft 26.3: a per-dimension environment value.
package net.minecraft.world.attribute;

public record EnvironmentAttribute<T>(String name) {}
