/*
 * Compares the combined count of crafted and storage blocks between scans and scores only
 * increases. It also flags whether the snapshot content hash differs. With no previous snapshot
 * there are no additions and the confidence is 0.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;

import java.util.List;
import java.util.Map;

public final class StructureModificationDetector implements ChunkPatternDetector {
    @Override
    public String name() {
        return "Modifications";
    }

    @Override
    public DetectorResult analyse(ChunkSnapshot current, ChunkSnapshot previous) {
        int currentCount = DetectorSupport.positions(current, DetectorSupport.CRAFT).size()
                + DetectorSupport.positions(current, DetectorSupport.STORAGE).size();
        // A missing previous snapshot reuses the current count, so additions come out as 0 and not
        // as the whole current count.
        int previousCount = previous == null ? currentCount
                : DetectorSupport.positions(previous, DetectorSupport.CRAFT).size()
                + DetectorSupport.positions(previous, DetectorSupport.STORAGE).size();
        // Removals clamp to 0 and score nothing. Example: 10 blocks before and 18 now give 8
        // additions and a score of 0.5. Sixteen additions saturate the score. The "addedCrafted"
        // key also counts storage blocks.
        int additions = Math.max(0, currentCount - previousCount);
        return DetectorSupport.simple(name(), Math.clamp(additions / 16.0, 0.0, 1.0),
                previous == null ? 0.0 : 0.6, 0.75, "Block changes observed since the last scan.",
                List.of(), Map.of("addedCrafted", (double) additions,
                        "contentChanged", previous != null && current.contentHash() != previous.contentHash() ? 1.0 : 0.0));
    }
}
