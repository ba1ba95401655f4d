// Stand-in for Minecraft 26.3: what applied the bone meal.
package net.minecraft.world.level.block;

public enum BonemealSource { INTERACTION, DISPENSER }
