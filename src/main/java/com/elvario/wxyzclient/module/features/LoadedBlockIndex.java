package com.elvario.wxyzclient.module.features;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public final class LoadedBlockIndex {
    public record Key(int x, int z) {
    }

    public record Mark(BlockPos pos, String block) {
    }

    private final Map<Key, List<Mark>> marks = new LinkedHashMap<>();
    private final Map<Block, String> names = new IdentityHashMap<>();
    private Key active;
    private int section;
    private int index;
    private int cursor;
    private Set<String> requested = Set.of();
    private final List<Mark> captured = new ArrayList<>();

    public void clear() {
        marks.clear();
        active = null;
        index = section = cursor = 0;
        captured.clear();
        requested = Set.of();
    }

    private String name(BlockState state) {
        return names.computeIfAbsent(state.getBlock(), block -> BuiltInRegistries.BLOCK.getKey(block).getPath());
    }

    public List<Mark> marks() {
        return marks.values().stream().flatMap(List::stream).limit(4096).toList();
    }

    public void tick(Minecraft minecraft, Set<String> wanted, int radius) {
        if (!requested.equals(wanted)) {
            clear();
            requested = Set.copyOf(wanted);
        }
        if (wanted.isEmpty() || minecraft.level == null || minecraft.player == null) return;
        int centerX = Math.floorDiv(minecraft.player.blockPosition().getX(), 16);
        int centerZ = Math.floorDiv(minecraft.player.blockPosition().getZ(), 16);
        marks.keySet().removeIf(key -> Math.abs(key.x - centerX) > radius
                || Math.abs(key.z - centerZ) > radius
                || !minecraft.level.hasChunk(key.x, key.z));
        if (active == null) {
            int side = radius * 2 + 1;
            int value = Math.floorMod(cursor++, side * side);
            active = new Key(centerX + value % side - radius, centerZ + value / side - radius);
            index = section = 0;
            captured.clear();
        }
        LevelChunk chunk = minecraft.level.getChunkSource().getChunk(active.x, active.z, ChunkStatus.FULL, false);
        if (chunk == null) {
            active = null;
            return;
        }
        LevelChunkSection[] sections = chunk.getSections();
        // Scanning stops after about one millisecond and resumes on the next tick.
        long budget = System.nanoTime() + 1_000_000L;
        int blocks = 4096;
        while (section < sections.length && blocks > 0) {
            LevelChunkSection current = sections[section];
            if (index == 0 && !current.maybeHas(state -> wanted.contains(name(state)))) {
                section++;
                continue;
            }
            while (index < 4096 && blocks-- > 0) {
                if ((index & 63) == 0 && System.nanoTime() > budget) return;
                int localIndex = index++;
                // Packed section index: bits 0-3 are x, 4-7 are z, 8-11 are y.
                int x = localIndex & 15;
                int z = localIndex >> 4 & 15;
                int y = localIndex >> 8;
                String blockName = name(current.getBlockState(x, y, z));
                if (wanted.contains(blockName) && captured.size() < 256) {
                    captured.add(new Mark(new BlockPos(
                            active.x * 16 + x,
                            chunk.getMinY() + section * 16 + y,
                            active.z * 16 + z),
                            blockName));
                }
            }
            if (index == 4096) {
                section++;
                index = 0;
            }
        }
        if (section == sections.length) {
            marks.put(active, List.copyOf(captured));
            active = null;
            while (marks.size() > 17 * 17) marks.remove(marks.keySet().iterator().next());
        }
    }
}
