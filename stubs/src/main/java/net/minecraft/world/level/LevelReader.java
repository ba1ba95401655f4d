// Stand-in for Minecraft 26.3: a readable world.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {}
