// Stand-in for Minecraft 26.3: one loaded 16x16 column of sections from minY to maxY.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final int minY;
    private final LevelChunkSection[] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(int minY, int height) {
        this.minY = minY;
        sections = new LevelChunkSection[height / 16];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public int getMinY() { return minY; }
    public int getHeight() { return sections.length * 16; }
    public LevelChunkSection[] getSections() { return sections; }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    public BlockState getBlockState(BlockPos pos) {
        int section = (pos.getY() - minY) >> 4;
        if (section < 0 || section >= sections.length) return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
        return sections[section].getBlockState(pos.getX() & 15, (pos.getY() - minY) & 15, pos.getZ() & 15);
    }

    /**
     * Returns nothing, unlike Minecraft's LevelChunk.setBlockState, which returns the previous
     * state.
     */
    public void setBlockState(BlockPos pos, BlockState state) {
        sections[(pos.getY() - minY) >> 4].setBlockState(pos.getX() & 15, (pos.getY() - minY) & 15, pos.getZ() & 15, state);
        BlockPos key = pos.immutable();
        if (state.hasBlockEntity()) blockEntities.compute(key, (at, old) -> old != null && old.getBlockState().getBlock() == state.getBlock() ? old : new BlockEntity(key, state));
        else blockEntities.remove(key);
    }
}
