/*
 * Samples one chunk's block states a slice at a time. start() fixes the target and resets state.
 * Each later collect() call scans up to a block budget and a time budget, resuming from the saved
 * index, and returns a ChunkSnapshot only once every cell has been visited. If the dimension
 * changes or the chunk is unloaded, collect() drops the work and returns null, so callers need
 * busy() to tell that apart from an unfinished scan.
 */
package com.elvario.wxyzclient.world.snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/** Bounded collector that resumes sampling a chunk across calls. */
public final class ChunkSnapshotCollector {
    /**
     * Blocks in this set are counted in the histogram but get no position list.
     */
    private static final Set<String> NATURAL = Set.of(
            "stone", "deepslate", "dirt", "grass_block", "water", "lava", "sand", "gravel",
            "netherrack", "end_stone", "tuff", "bedrock");
    private final Map<Block, String> ids = new IdentityHashMap<>();
    private ChunkKey key;
    private int index;
    private int minY;
    private int height;
    private long hash;
    private final Map<String, Integer> histogram = new HashMap<>();
    private final Map<String, List<Position>> positions = new HashMap<>();
    private final Set<Position> air = new HashSet<>();

    public ChunkKey key() { return key; }
    public boolean busy() { return key != null; }
    public void start(ChunkKey key, int minY, int height) {
        // Runs first so leftovers from an abandoned chunk never mix into the new one.
        clear();
        this.key = key;
        this.minY = minY;
        this.height = height;
        // FNV-1a offset basis
        hash = 0xcbf29ce484222325L;
    }

    /**
     * Leaves hash, minY and height alone; start() sets them, and collect() returns at once while
     * key is null.
     */
    public void clear() {
        key = null;
        index = 0;
        histogram.clear();
        positions.clear();
        air.clear();
    }

    public ChunkSnapshot collect(Minecraft mc, int blockBudget, long timeBudgetNanos) {
        if (key == null) return null;
        ClientLevel level = mc.level;
        if (level == null || !level.dimension().identifier().toString().equals(key.dimension())) {
            clear();
            return null;
        }
        LevelChunk chunk = level.getChunkSource().getChunk(key.x(), key.z(), ChunkStatus.FULL, false);
        if (chunk == null) {
            clear();
            return null;
        }
        long deadline = System.nanoTime() + timeBudgetNanos;
        // A layer has 16 by 16 cells, so a height of 384 gives 98304 cells.
        int total = height * 256;
        // Example: index 1000 with a budget of 4096 stops at 5096, unless total is smaller.
        int end = Math.min(total, index + blockBudget);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The clock is only checked every 64 blocks.
        for (; index < end && ((index & 63) != 0 || System.nanoTime() <= deadline); index++) {
            // x varies fastest, then z, then the layer; index 300 gives x 12, z 2 and y minY+1.
            int x = index & 15;
            int z = (index >> 4) & 15;
            int y = minY + (index >> 8);
            pos.set(key.x() * 16 + x, y, key.z() * 16 + z);
            BlockState state = chunk.getBlockState(pos);
            // Names are cached per Block, and getPath drops the namespace, so equal paths share
            // one count.
            String id = ids.computeIfAbsent(state.getBlock(), block -> BuiltInRegistries.BLOCK.getKey(block).getPath());
            // Ids are folded in scan order, so the same counts in other places usually hash
            // differently.
            hash = (hash ^ id.hashCode()) * 1099511628211L;
            histogram.merge(id, 1, Integer::sum);
            if (state.isAir()) {
                // Air is recorded only below y 48 and only up to 32768 cells; the rest is just
                // counted.
                if (y < 48 && air.size() < 32768) air.add(new Position(x, y, z));
            } else if (!NATURAL.contains(id)) {
                List<Position> list = positions.computeIfAbsent(id, ignored -> new ArrayList<>());
                // Each id keeps at most its first 2048 positions in scan order.
                if (list.size() < 2048) list.add(new Position(x, y, z));
            }
            // Kelp aged 20 or more is also tallied under kelp:mature, on top of the plain kelp
            // count.
            if (id.equals("kelp") && state.hasProperty(BlockStateProperties.AGE_25)
                    && state.getValue(BlockStateProperties.AGE_25) >= 20) histogram.merge("kelp:mature", 1, Integer::sum);
        }
        // The scan is unfinished and the index stays saved, so the next call resumes here.
        if (index < total) return null;
        ChunkSnapshot snapshot = new ChunkSnapshot(key, System.currentTimeMillis(), minY, height,
                histogram, positions, air, index, hash);
        // The constructor already copied the collections, so clearing leaves the snapshot intact.
        clear();
        return snapshot;
    }
}
