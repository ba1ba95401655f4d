/*
 * Scores the largest connected cluster of redstone components through DetectorSupport.clustered. A
 * largest cluster of 21 blocks reaches a full score, weighted 1.2.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;

public final class RedstoneDetector implements ChunkPatternDetector {
    @Override
    public String name() {
        return "Redstone";
    }

    @Override
    public DetectorResult analyse(ChunkSnapshot current, ChunkSnapshot previous) {
        return DetectorSupport.clustered(name(), current, DetectorSupport.REDSTONE, 1.2, 20);
    }
}
