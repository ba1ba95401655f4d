/*
 * Defines the common contract for chunk detectors: a display name, and one analysis of the current
 * snapshot against an optional earlier one, where the implementations treat a null previous as
 * having no earlier scan.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;

public interface ChunkPatternDetector {
    String name();

    DetectorResult analyse(ChunkSnapshot current, ChunkSnapshot previous);
}
