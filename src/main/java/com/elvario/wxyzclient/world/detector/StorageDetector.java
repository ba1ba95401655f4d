/*
 * Scores the largest connected cluster of storage blocks through DetectorSupport.clustered. A
 * largest cluster of 17 blocks reaches a full score, weighted 1.3, the highest weight passed to
 * clustered.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;

public final class StorageDetector implements ChunkPatternDetector {
    @Override
    public String name() {
        return "Storage";
    }

    @Override
    public DetectorResult analyse(ChunkSnapshot current, ChunkSnapshot previous) {
        return DetectorSupport.clustered(name(), current, DetectorSupport.STORAGE, 1.3, 16);
    }
}
