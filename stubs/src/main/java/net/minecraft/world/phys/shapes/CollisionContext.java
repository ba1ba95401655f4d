// Stand-in for Minecraft 26.3: who is asking for a collision shape.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext of(Entity entity) { return new EntityCollisionContext(entity); }

    /**
     * Gives a fresh object that is no EntityCollisionContext, unlike the game's shared empty
     * context.
     */
    static CollisionContext empty() { return new CollisionContext() {}; }
}
