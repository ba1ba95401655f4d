/*
 * Groups chunks at or above a likelihood threshold into regions of edge-adjacent chunks and
 * summarizes each region, returning them with the most likely first.
 */
package com.elvario.wxyzclient.world.analysis;

import com.elvario.wxyzclient.world.snapshot.ChunkKey;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public final class RegionMerger {
    public static List<BaseCandidateRegion> merge(Collection<BaseCandidateChunk> chunks, double minimumLikelihood) {
        var remaining = new LinkedHashMap<ChunkKey, BaseCandidateChunk>();
        // Sorting before insertion fixes the LinkedHashMap order, so each new region is seeded
        // from the lowest remaining dimension/x/z chunk. A duplicate key keeps the later chunk.
        chunks.stream().sorted(Comparator.comparing((BaseCandidateChunk c) -> c.key().dimension())
                .thenComparingInt(c -> c.key().x()).thenComparingInt(c -> c.key().z()))
                .forEach(c -> { if (c.score().likelihood() >= minimumLikelihood) remaining.put(c.key(), c); });
        var regions = new ArrayList<BaseCandidateRegion>();
        while (!remaining.isEmpty()) {
            var first = remaining.values().iterator().next();
            remaining.remove(first.key());
            var queue = new ArrayDeque<BaseCandidateChunk>();
            queue.add(first);
            var component = new ArrayList<BaseCandidateChunk>();
            while (!queue.isEmpty()) {
                var current = queue.removeFirst();
                component.add(current);
                for (var offset : new int[][]{{1,0},{-1,0},{0,1},{0,-1}}) {
                    // Removing neighbours as they are queued stops a chunk from entering two
                    // regions or the queue twice. The key keeps current's dimension, so regions
                    // never span dimensions.
                    var next = remaining.remove(new ChunkKey(current.key().dimension(), current.key().x() + offset[0], current.key().z() + offset[1]));
                    if (next != null) queue.add(next);
                }
            }
            // This gives chunk centers in block coordinates; for example, chunk x 2 maps to 2*16+8
            // = 40.
            var x = component.stream().mapToDouble(c -> c.key().x() * 16 + 8).average().orElse(0);
            var z = component.stream().mapToDouble(c -> c.key().z() * 16 + 8).average().orElse(0);
            // The radius reaches the farthest chunk center plus 12 blocks of padding, so a
            // single-chunk region has radius 12.
            var radius = component.stream().mapToDouble(c -> Math.hypot(c.key().x() * 16 + 8 - x, c.key().z() * 16 + 8 - z) + 12).max().orElse(12);
            // Y is fixed at 64; likelihood takes the best chunk, confidence the mean, the times
            // the overall span, and observations the sum.
            regions.add(new BaseCandidateRegion(first.key().dimension(), component, x, 64, z, radius,
                    component.stream().mapToDouble(c -> c.score().likelihood()).max().orElse(0),
                    component.stream().mapToDouble(c -> c.score().confidence()).average().orElse(0),
                    component.stream().mapToLong(BaseCandidateChunk::firstSeen).min().orElse(0),
                    component.stream().mapToLong(BaseCandidateChunk::lastSeen).max().orElse(0),
                    component.stream().mapToInt(BaseCandidateChunk::observations).sum()));
        }
        regions.sort(Comparator.comparingDouble(BaseCandidateRegion::likelihood).reversed());
        return List.copyOf(regions);
    }

    private RegionMerger() {}
}
