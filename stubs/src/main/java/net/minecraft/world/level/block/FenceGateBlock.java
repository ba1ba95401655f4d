// Stand-in for Minecraft 26.3: a fence gate that opens when used.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class FenceGateBlock extends Block {
    public static final Property<Boolean> OPEN = BlockStateProperties.OPEN;

    public FenceGateBlock() { super(2, 0, OPEN, BlockStateProperties.HORIZONTAL_FACING); }
}
