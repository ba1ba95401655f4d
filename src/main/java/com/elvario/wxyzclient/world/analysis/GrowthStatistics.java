/*
 * Summarizes a chunk snapshot's kelp and amethyst blocks into counts and ratios. The Math.max(1,
 * ...) denominators turn empty counts into 0 instead of dividing by zero.
 */
package com.elvario.wxyzclient.world.analysis;

import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;

import java.util.HashMap;
import java.util.Map;

public record GrowthStatistics(
        int blocks,
        int plants,
        double averageHeight,
        int maxHeight,
        double matureRatio,
        double density
) {
    public static GrowthStatistics kelp(ChunkSnapshot snapshot) {
        var blocks = snapshot.matching(s -> s.equals("kelp") || s.equals("kelp_plant"));
        var columns = new HashMap<String, Integer>();
        // Kelp blocks are grouped into plants by x:z column; columns of 2, 3 and 5 blocks give 3
        // plants, averageHeight 10/3 ≈ 3.33 and maxHeight 5.
        blocks.forEach(p -> columns.merge(p.x() + ":" + p.z(), 1, Integer::sum));
        return new GrowthStatistics(
                blocks.size(), columns.size(), columns.isEmpty() ? 0 : (double) blocks.size() / columns.size(),
                columns.values().stream().mapToInt(Integer::intValue).max().orElse(0),
                snapshot.count("kelp:mature") / (double) Math.max(1, snapshot.count("kelp")), blocks.size() / (double) Math.max(1, snapshot.sampledBlocks()));
    }

    public static Map<String, Double> amethyst(ChunkSnapshot snapshot) {
        var small = snapshot.count("small_amethyst_bud");
        var medium = snapshot.count("medium_amethyst_bud");
        var large = snapshot.count("large_amethyst_bud");
        var cluster = snapshot.count("amethyst_cluster");
        // matureRatio is clusters over all buds plus clusters; for example, 2 small, 1 medium, 1
        // large and 4 clusters give 0.5.
        return Map.of(
                "budding", (double) snapshot.count("budding_amethyst"), "small", (double) small,
                "medium", (double) medium, "large", (double) large, "clusters", (double) cluster,
                "matureRatio", (double) cluster / Math.max(1, small + medium + large + cluster));
    }
}
