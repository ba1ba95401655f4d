// Stand-in for Minecraft 26.3: turns an entity into its render state.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * This is one concrete renderer for every entity, where the game's renderer is abstract, with one
 * per entity type.
 */
public class EntityRenderer {
    public void extractRenderState(Entity entity, EntityRenderState state, float partial) {
        Vec3 position = entity.getPosition(partial);
        state.x = position.x;
        state.y = position.y;
        state.z = position.z;
        state.appearsGlowing = Minecraft.getInstance().shouldEntityAppearGlowing(entity);
    }
}
