/*
 * Scores the relative change in kelp block count between two snapshots as very weak evidence, and
 * records the full kelp statistics for the current snapshot. Without a previous snapshot both the
 * change and the confidence are 0.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.analysis.GrowthStatistics;
import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;

import java.util.List;
import java.util.Map;

public final class KelpGrowthDetector implements ChunkPatternDetector {
    @Override
    public String name() {
        return "Kelp";
    }

    @Override
    public DetectorResult analyse(ChunkSnapshot current, ChunkSnapshot previous) {
        GrowthStatistics stats = GrowthStatistics.kelp(current);
        // The change is taken relative to the current count. Math.max(1, …) keeps a chunk with no
        // kelp from dividing by zero. Example: 40 blocks now and 30 before give a change of 0.25
        // and a score of 0.045. Zero now and 20 before give 20, and the score caps at 0.18.
        double change = previous == null ? 0.0 : Math.abs(stats.blocks() - GrowthStatistics.kelp(previous).blocks())
                / (double) Math.max(1, stats.blocks());
        return DetectorSupport.simple(name(), Math.min(0.18, change * 0.18), previous == null ? 0.0 : 0.3, 0.15,
                "Weak growth history only; natural oceans are not bases", List.of(), Map.of(
                        "count", (double) stats.blocks(), "plants", (double) stats.plants(),
                        "averageHeight", stats.averageHeight(), "maxHeight", (double) stats.maxHeight(),
                        "matureRatio", stats.matureRatio(), "density", stats.density(), "change", change));
    }
}
