// Stand-in for Minecraft 26.3: a hostile mob such as a zombie.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Monster extends Mob implements Enemy {
    public Monster(String type, Level level) { super(type, level, 0.6f, 1.95f); }
}
