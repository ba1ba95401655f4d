/*
 * Immutable per-chunk result holding a score, the detector results behind it, and observation
 * times and count.
 */
package com.elvario.wxyzclient.world.analysis;

import com.elvario.wxyzclient.world.detector.DetectorResult;
import com.elvario.wxyzclient.world.snapshot.ChunkKey;

import java.util.List;

public record BaseCandidateChunk(
        ChunkKey key,
        BaseLikelihoodScore score,
        List<DetectorResult> detectors,
        long firstSeen,
        long lastSeen,
        int observations
) {
    /**
     * List.copyOf makes the detector list unmodifiable and detached from the caller's list.
     */
    public BaseCandidateChunk { detectors = List.copyOf(detectors); }
}
