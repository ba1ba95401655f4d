// Stand-in for Minecraft 26.3: a boat that floats and carries a passenger.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class AbstractBoat extends Entity {
    public AbstractBoat(Level level) { super("boat", level, 1.375f, 0.5625f); }
}
