/*
 * Scores farming by counting crop and farmland blocks and weighting that count by how regularly
 * they repeat. Farmland or hopper counts set the confidence. The previous snapshot is not used.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.analysis.SpatialAnalysis;
import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;
import com.elvario.wxyzclient.world.snapshot.Position;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FarmDetector implements ChunkPatternDetector {
    @Override
    public String name() {
        return "Farms";
    }

    @Override
    public DetectorResult analyse(ChunkSnapshot current, ChunkSnapshot previous) {
        // The set includes farmland, so farmland counts both as a crop here and in its own tally
        // below.
        List<Position> crops = current.matching(name -> Set.of("farmland", "wheat", "carrots", "potatoes",
                "beetroots", "sugar_cane", "cactus", "bamboo", "melon", "pumpkin").contains(name));
        double regularity = SpatialAnalysis.repetition(crops);
        int farmland = current.count("farmland");
        int hoppers = current.count("hopper");
        // More than six matching blocks are needed for a nonzero score, and 54 saturate the count
        // factor. Example: 30 crops with repetition 0.8 give 24/48 × 0.8 = 0.4.
        double score = Math.clamp((crops.size() - 6) / 48.0, 0.0, 1.0) * regularity;
        // More than six farmland blocks or more than two hoppers lift the confidence from 0.3 to
        // 0.85.
        double confidence = farmland > 6 || hoppers > 2 ? 0.85 : 0.3;
        return DetectorSupport.simple(name(), score, confidence, 1.0,
                "Repeated rows or grids with farmland / collection systems", crops,
                Map.of("repetition", regularity, "farmland", (double) farmland, "hoppers", (double) hoppers));
    }
}
