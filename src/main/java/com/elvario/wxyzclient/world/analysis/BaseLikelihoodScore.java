/*
 * Turns a chunk's detector signals into a bounded likelihood and confidence, with small bonuses
 * when paired detectors both exceed 0.12. The constructor clamps both values into 0..1 and copies
 * the synergy map.
 */
package com.elvario.wxyzclient.world.analysis;

import com.elvario.wxyzclient.world.detector.DetectorResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public record BaseLikelihoodScore(
        double likelihood,
        double confidence,
        Map<String, Double> synergies
) {
    public BaseLikelihoodScore {
        likelihood = Math.clamp(likelihood, 0, 1);
        confidence = Math.clamp(confidence, 0, 1);
        synergies = Map.copyOf(synergies);
    }

    public static BaseLikelihoodScore calculate(List<DetectorResult> results, int observations) {
        var byName = new HashMap<String, DetectorResult>();
        // A later result with the same detector name replaces an earlier one here, while raw still
        // sums all of them.
        for (var result : results) byName.put(result.detector(), result);
        var raw = results.stream().mapToDouble(DetectorResult::signal).sum();
        var meaningful = results.stream()
                .filter(r -> !Set.of("Kelp", "Amethyst").contains(r.detector()) && r.signal() > 0.12)
                .count();
        var synergies = new LinkedHashMap<String, Double>();
        for (var pair : new String[][]{
                {"Storage", "Redstone"}, {"Storage", "Geometry"}, {"Farms", "Redstone"},
                {"Tunnels", "Lighting"}, {"Crafted blocks", "Storage"}, {"Geometry", "Lighting"}
        }) {
            var a = byName.get(pair[0]);
            var b = byName.get(pair[1]);
            if (a != null && b != null && a.signal() > 0.12 && b.signal() > 0.12) {
                // The bonus is a tenth of the weaker signal, capped at 0.08; for example, signals
                // of 0.5 and 0.3 add 0.03.
                synergies.put(pair[0] + " + " + pair[1], Math.min(0.08, Math.min(a.signal(), b.signal()) * 0.1));
            }
        }
        // A raw sum of 1.7 gives 1 - e^-1 ≈ 0.63 before bonuses, and the bonus total is capped at
        // 0.2. Fewer than two meaningful detectors then cap the score at 0.30, and none at 0.03.
        var score = 1 - Math.exp(-raw / 1.7) + Math.min(0.2, synergies.values().stream().mapToDouble(Double::doubleValue).sum());
        if (meaningful < 2) score = Math.min(score, 0.30);
        if (meaningful == 0) score = Math.min(score, 0.03);
        // Four meaningful detectors contribute 0.5, plus up to 0.22 growing with the log of
        // observations, with the total capped at 0.95.
        var confidence = Math.min(0.95, meaningful / 8.0 + Math.min(0.22, Math.log1p(observations) / 15));
        return new BaseLikelihoodScore(Math.min(0.97, score), confidence, synergies);
    }
}
