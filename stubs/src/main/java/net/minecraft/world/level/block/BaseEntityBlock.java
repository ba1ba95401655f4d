// Stand-in for Minecraft 26.3: a block that holds a block entity (chests, furnaces, spawners).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Concrete here, unlike Minecraft's abstract BaseEntityBlock, and its constructor always adds the
 * ENTITY flag.
 */
public class BaseEntityBlock extends Block {
    public BaseEntityBlock(float hardness, int flags, Property<?>... properties) { super(hardness, flags | ENTITY, properties); }
}
