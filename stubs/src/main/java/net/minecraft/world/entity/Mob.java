// Stand-in for Minecraft 26.3: a non-player living entity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(String type, Level level, float width, float height) { super(type, level, width, height); }
}
