/*
 * Scores the largest connected cluster of crafted or utility blocks through
 * DetectorSupport.clustered. A largest cluster of 25 blocks reaches a full score, weighted 0.9.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;

public final class CraftedBlockDetector implements ChunkPatternDetector {
    @Override
    public String name() {
        return "Crafted blocks";
    }

    @Override
    public DetectorResult analyse(ChunkSnapshot current, ChunkSnapshot previous) {
        return DetectorSupport.clustered(name(), current, DetectorSupport.CRAFT, 0.9, 24);
    }
}
