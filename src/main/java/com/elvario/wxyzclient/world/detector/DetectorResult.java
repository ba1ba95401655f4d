/*
 * Holds one detector's verdict, with score, confidence and weight bounded on creation and the
 * positions and metadata copied into unmodifiable collections.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.snapshot.Position;

import java.util.List;
import java.util.Map;

public record DetectorResult(
        String detector,
        double score,
        double confidence,
        double weight,
        String reason,
        List<Position> positions,
        Map<String, Double> metadata
) {
    /**
     * All detectors build their results through this constructor, so every result is bounded even
     * when a caller passes a raw or negative value.
     */
    public DetectorResult {
        score = Math.clamp(score, 0.0, 1.0);
        confidence = Math.clamp(confidence, 0.0, 1.0);
        weight = Math.clamp(weight, 0.0, 4.0);
        positions = List.copyOf(positions);
        metadata = Map.copyOf(metadata);
    }

    /**
     * Combined evidence in 0..4. Example: score 0.5, confidence 0.8 and weight 1.3 give 0.52.
     */
    public double signal() {
        return score * confidence * weight;
    }
}
