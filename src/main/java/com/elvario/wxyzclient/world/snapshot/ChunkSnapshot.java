/*
 * Holds the finished result of sampling one chunk: per-block counts, position lists for
 * non-natural blocks, low air cells and a running content hash. The constructor copies every
 * collection, so the snapshot keeps none of the collector's mutable maps.
 */
package com.elvario.wxyzclient.world.snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Immutable result of sampling one loaded chunk. Only interesting positions are retained. */
public record ChunkSnapshot(
        ChunkKey key, long observedAt, int minY, int height, Map<String, Integer> histogram,
        Map<String, List<Position>> positions, Set<Position> air, int sampledBlocks, long contentHash) {

    /**
     * Each list is copied on its own because Map.copyOf alone would still hold the collector's
     * mutable ArrayLists.
     */
    public ChunkSnapshot {
        histogram = Map.copyOf(histogram);
        Map<String, List<Position>> copiedLists = new HashMap<>();
        positions.forEach((block, values) -> copiedLists.put(block, List.copyOf(values)));
        positions = Map.copyOf(copiedLists); air = Set.copyOf(air);
    }

    /**
     * Ids missing from the histogram add zero, and an id passed twice is counted twice.
     */
    public int count(String... blocks) {
        int total = 0;
        for (String block : blocks) total += histogram.getOrDefault(block, 0);
        return total;
    }

    /**
     * Lists are joined in the map's iteration order, which is unspecified.
     */
    public List<Position> matching(Predicate<String> test) {
        List<Position> result = new ArrayList<>();
        positions.forEach((block, values) -> { if (test.test(block)) result.addAll(values); });
        return List.copyOf(result);
    }
}
