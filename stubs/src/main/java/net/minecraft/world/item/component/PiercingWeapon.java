// Stand-in for Minecraft 26.3: a weapon that attacks along a line, such as a spear.
package net.minecraft.world.item.component;

public record PiercingWeapon(float reach) {}
