// Stand-in for Minecraft 26.3: the data of a block with contents, such as a chest's items.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    /**
     * Every block entity gets a 27-slot container here, unlike Minecraft, where sizes differ by
     * type (a hopper has 5).
     */
    private final SimpleContainer items = new SimpleContainer(27);

    public BlockEntity(BlockPos pos, BlockState state) { this.pos = pos; this.state = state; }

    public BlockPos getBlockPos() { return pos; }
    public BlockState getBlockState() { return state; }
    public SimpleContainer items() { return items; }
}
