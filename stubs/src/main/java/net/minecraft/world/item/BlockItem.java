// Stand-in for Minecraft 26.3: an item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }

    public Block getBlock() { return block; }

    /** The click's context when the block fits there, else null. */
    public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) { return context.canPlace() ? context : null; }

    /** The block's default state, turned to the clicked face's axis where it has one. */
    public BlockState getPlacementState(BlockPlaceContext context) {
        // Only the axis follows the click; Minecraft asks the block, so facing follows too.
        BlockState state = block.defaultBlockState();
        return state.hasProperty(BlockStateProperties.AXIS) ? state.setValue(BlockStateProperties.AXIS, context.getClickedFace().getAxis().name().toLowerCase(java.util.Locale.ROOT)) : state;
    }
}
