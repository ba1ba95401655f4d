// Stand-in for Minecraft 26.3: an item that is used over a number of ticks.
package net.minecraft.world.item.component;

public record Consumable(int useTicks) {}
