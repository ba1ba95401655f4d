// Stand-in for Minecraft 26.3: water and lava source blocks, which have no collision.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    private final FluidState fluid;

    public LiquidBlock(String fluid) { super(100, REPLACEABLE | NO_COLLISION); this.fluid = new FluidState(fluid); }

    @Override public FluidState fluid() { return fluid; }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Always empty; Minecraft gives entities that can stand on the fluid, like striders on
        // lava, a solid top.
        return Shapes.empty();
    }
}
