// Stand-in for Minecraft 26.3: the type of one item data component.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
