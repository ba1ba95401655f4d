// Stand-in for Minecraft 26.3: an end crystal, removed when attacked.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    public EndCrystal(Level level) { super("end_crystal", level, 2f, 2f); setNoGravity(true); }
}
