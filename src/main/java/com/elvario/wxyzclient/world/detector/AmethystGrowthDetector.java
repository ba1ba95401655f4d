/*
 * Scores how much the share of mature geode growth in a chunk changed since the previous snapshot,
 * as weak evidence with a small weight. The ratio comes from the "matureRatio" entry of
 * GrowthStatistics.amethyst, computed for both snapshots.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.analysis.GrowthStatistics;
import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;

import java.util.List;
import java.util.Map;

public final class AmethystGrowthDetector implements ChunkPatternDetector {
    @Override
    public String name() {
        return "Amethyst";
    }

    @Override
    public DetectorResult analyse(ChunkSnapshot current, ChunkSnapshot previous) {
        Map<String, Double> stats = GrowthStatistics.amethyst(current);
        // With no previous snapshot the change is 0 and the confidence below is 0, so the signal
        // is 0. Example: ratios of 0.7 now and 0.2 before give a change of 0.5 and a score of
        // 0.08.
        double change = previous == null ? 0.0 : Math.abs(
                stats.get("matureRatio") - GrowthStatistics.amethyst(previous).get("matureRatio"));
        return DetectorSupport.simple(
                name(),
                Math.min(0.16, change * 0.16),
                previous == null ? 0.0 : 0.25,
                0.12,
                "Geode growth changed. This can occur naturally.",
                List.of(),
                stats);
    }
}
