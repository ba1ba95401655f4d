/*
 * Immutable group of adjacent candidate chunks in one dimension, with a center point, radius,
 * combined scores, time span and observation total.
 */
package com.elvario.wxyzclient.world.analysis;

import java.util.List;

public record BaseCandidateRegion(
        String dimension,
        List<BaseCandidateChunk> chunks,
        double x,
        double y,
        double z,
        double radius,
        double likelihood,
        double confidence,
        long firstSeen,
        long lastSeen,
        int observations
) {
    public BaseCandidateRegion { chunks = List.copyOf(chunks); }
}
