// Stand-in for Minecraft 26.3: how much of an entity an explosion at a point can see.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ServerExplosion {
    private ServerExplosion() {}

    /** The share of points on a 3x3x3 grid over the entity's box with no block between them and the centre. */
    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB box = entity.getBoundingBox();
        int seen = 0, total = 0;
        for (int i = 0; i <= 2; i++)
            for (int j = 0; j <= 2; j++)
                for (int k = 0; k <= 2; k++) {
                    // Always samples 27 points; Minecraft spaces its sample points by the box's
                    // size, so larger boxes get more.
                    Vec3 point = new Vec3(box.minX + box.getXsize() * i / 2, box.minY + box.getYsize() * j / 2, box.minZ + box.getZsize() * k / 2);
                    if (entity.level().clip(new ClipContext(point, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity)).getType() == HitResult.Type.MISS) seen++;
                    total++;
                }
        return (float) seen / total;
    }
}
