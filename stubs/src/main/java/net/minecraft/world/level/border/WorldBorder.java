// Stand-in for Minecraft 26.3: the world border, a square around the origin.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double radius = 29_999_984;

    /**
     * The square stays centred on the origin; Minecraft's border can be recentred.
     */
    public boolean isWithinBounds(BlockPos pos) { return Math.abs(pos.getX() + .5) < radius && Math.abs(pos.getZ() + .5) < radius; }
    public void setRadius(double value) { radius = value; }
}
