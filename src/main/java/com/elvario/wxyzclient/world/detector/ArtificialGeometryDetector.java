/*
 * Rates how room-like or tunnel-like the chunk's cavities are from the current snapshot alone,
 * taking the stronger of the two SpatialAnalysis measures. Confidence stays fixed at 0.45 because
 * natural caves can score alike.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.analysis.SpatialAnalysis;
import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;

import java.util.List;
import java.util.Map;

public final class ArtificialGeometryDetector implements ChunkPatternDetector {
    @Override
    public String name() {
        return "Geometry";
    }

    @Override
    public DetectorResult analyse(ChunkSnapshot current, ChunkSnapshot previous) {
        double room = SpatialAnalysis.room(current);
        double tunnel = SpatialAnalysis.tunnel(current);
        // DetectorResult clamps the larger value into 0..1, and both raw values are kept in the
        // metadata.
        return DetectorSupport.simple(name(), Math.max(room, tunnel), 0.45, 0.8,
                "Regular enclosed cavities; natural caves remain ambiguous", List.of(),
                Map.of("room", room, "tunnel", tunnel));
    }
}
