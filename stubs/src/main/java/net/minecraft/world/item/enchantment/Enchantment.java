// Stand-in for Minecraft 26.3: an enchantment type.
package net.minecraft.world.item.enchantment;

public record Enchantment(String name) {}
