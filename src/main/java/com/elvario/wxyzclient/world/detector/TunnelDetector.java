/*
 * Uses the tunnel measure from SpatialAnalysis directly as the score, and raises the confidence
 * when the chunk holds more than two light sources. The previous snapshot is not used.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.analysis.SpatialAnalysis;
import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;

import java.util.List;
import java.util.Map;

public final class TunnelDetector implements ChunkPatternDetector {
    @Override
    public String name() {
        return "Tunnels";
    }

    @Override
    public DetectorResult analyse(ChunkSnapshot current, ChunkSnapshot previous) {
        double straightness = SpatialAnalysis.tunnel(current);
        int lights = DetectorSupport.positions(current, DetectorSupport.LIGHT).size();
        // Lights counted with the LIGHT set serve only as supporting context, lifting the
        // confidence from 0.35 to 0.85.
        double confidence = lights > 2 ? 0.85 : 0.35;
        return DetectorSupport.simple(name(), straightness, confidence, 0.75,
                "Straight 1x2 corridors with consistent walls and floors", List.of(),
                Map.of("straightness", straightness, "lights", (double) lights));
    }
}
