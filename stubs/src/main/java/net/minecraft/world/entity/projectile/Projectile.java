// Stand-in for Minecraft 26.3: a thrown entity with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private final Entity owner;

    public Projectile(String type, Level level, Entity owner) { super(type, level, 0.25f, 0.25f); this.owner = owner; }

    public Entity getOwner() { return owner; }
}
