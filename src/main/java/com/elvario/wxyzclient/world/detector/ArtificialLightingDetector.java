/*
 * Scores light sources by how many there are, how regularly they repeat and how many sit low in
 * the world, then pairs that score with a confidence that grows with the count alone. The previous
 * snapshot is not used.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.analysis.SpatialAnalysis;
import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;
import com.elvario.wxyzclient.world.snapshot.Position;

import java.util.List;
import java.util.Map;

public final class ArtificialLightingDetector implements ChunkPatternDetector {
    @Override
    public String name() {
        return "Lighting";
    }

    @Override
    public DetectorResult analyse(ChunkSnapshot current, ChunkSnapshot previous) {
        List<Position> lights = DetectorSupport.positions(current, DetectorSupport.LIGHT);
        double regular = SpatialAnalysis.repetition(lights);
        // The y < 48 cutoff counts a light as underground, and more than four such lights add a
        // fixed 0.2 bonus.
        long underground = lights.stream().filter(position -> position.y() < 48).count();
        // At least three lights are needed for a nonzero score. Example: 14 lights with repetition
        // 0.6 and 5 underground give 0.5 × (0.45 + 0.21 + 0.2) = 0.43.
        double score = Math.clamp((lights.size() - 2) / 24.0, 0.0, 1.0)
                * (0.45 + regular * 0.35 + (underground > 4 ? 0.2 : 0.0));
        return DetectorSupport.simple(name(), score,
                Math.clamp((lights.size() - 1) / 16.0, 0.0, 1.0), 0.65,
                "Repeated placements; underground lighting is contextual evidence", lights,
                Map.of("underground", (double) underground, "repetition", regular));
    }
}
