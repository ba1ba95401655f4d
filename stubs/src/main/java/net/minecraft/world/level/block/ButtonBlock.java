// Stand-in for Minecraft 26.3: a block kind the mod tells apart by its class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class ButtonBlock extends Block {
    public ButtonBlock(float hardness, int flags, Property<?>... properties) { super(hardness, flags, properties); }
}
