// Stand-in for Minecraft 26.3: 16x16x16 block states; an absent array is all air.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A plain array, no palette; setBlockState returns nothing, where the game's returns the old
 * state.
 */
public class LevelChunkSection {
    private BlockState[] states;

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states == null ? null : states[y << 8 | z << 4 | x];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public void setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) states = new BlockState[4096];
        states[y << 8 | z << 4 | x] = state.isAir() ? null : state;
    }

    public boolean maybeHas(Predicate<BlockState> predicate) {
        if (predicate.test(Blocks.AIR.defaultBlockState())) return true;
        if (states != null) for (BlockState state : states) if (state != null && predicate.test(state)) return true;
        return false;
    }
}
