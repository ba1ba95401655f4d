/*
 * Shares the block-name sets and the two result builders used by the detectors. positions() picks
 * matching blocks from a snapshot. clustered() turns the largest spatial cluster of those blocks
 * into a score and a confidence. simple() passes values straight into DetectorResult, whose
 * constructor clamps them. The sets overlap: hopper is in both STORAGE and REDSTONE, lantern in
 * both LIGHT and CRAFT, and redstone_lamp in both REDSTONE and LIGHT, so one block can count for
 * several detectors.
 */
package com.elvario.wxyzclient.world.detector;

import com.elvario.wxyzclient.world.analysis.SpatialAnalysis;
import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;
import com.elvario.wxyzclient.world.snapshot.Position;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DetectorSupport {
    public static final Set<String> STORAGE = Set.of(
            "chest", "trapped_chest", "barrel", "hopper", "shulker_box");
    public static final Set<String> REDSTONE = Set.of(
            "redstone_wire", "repeater", "comparator", "observer", "piston", "sticky_piston",
            "hopper", "dropper", "dispenser", "target", "redstone_torch", "redstone_lamp");
    public static final Set<String> LIGHT = Set.of(
            "torch", "wall_torch", "soul_torch", "soul_wall_torch", "lantern", "soul_lantern",
            "glowstone", "sea_lantern", "ochre_froglight", "verdant_froglight",
            "pearlescent_froglight", "end_rod", "redstone_lamp");
    public static final Set<String> CRAFT = Set.of(
            "crafting_table", "furnace", "blast_furnace", "smoker", "brewing_stand",
            "enchanting_table", "anvil", "respawn_anchor", "glass", "scaffolding", "ladder", "lantern");

    private DetectorSupport() {
    }

    /**
     * Names match exactly. Any set holding "shulker_box" also matches every name ending in it. The
     * extra bed, door, trapdoor and sign suffixes apply only when the CRAFT constant itself is
     * passed, since == compares references, so a copy of CRAFT with equal contents would miss
     * them.
     */
    public static List<Position> positions(ChunkSnapshot snapshot, Set<String> blocks) {
        return snapshot.matching(name -> blocks.contains(name)
                || blocks.contains("shulker_box") && name.endsWith("shulker_box")
                || blocks == CRAFT && (name.endsWith("_bed") || name.endsWith("_door")
                || name.endsWith("_trapdoor") || name.endsWith("_sign")));
    }

    public static DetectorResult clustered(
            String name, ChunkSnapshot snapshot, Set<String> blocks, double weight, int denominator) {
        List<Position> matches = positions(snapshot, blocks);
        // Only the size of the largest cluster drives the score. The total match count and the
        // number of clusters go only into the metadata.
        List<List<Position>> clusters = SpatialAnalysis.clusters(matches, 4);
        int largest = clusters.stream().mapToInt(List::size).max().orElse(0);
        // One block alone scores 0, and an empty match list yields largest 0, which is clamped up
        // from a negative value. Example: a largest cluster of 9 with denominator 16 gives score
        // 0.5 and confidence 0.8.
        double score = Math.clamp((largest - 1) / (double) denominator, 0.0, 1.0);
        // Confidence uses a fixed denominator of 10, so it saturates at 11 blocks whatever the
        // score denominator is.
        double confidence = Math.clamp((largest - 1) / 10.0, 0.0, 1.0);
        return new DetectorResult(name, score, confidence, weight,
                largest <= 1 ? "Isolated blocks are weak evidence" : "Connected cluster of " + largest + " blocks", matches,
                Map.of("blocks", (double) matches.size(), "largestCluster", (double) largest,
                        "clusters", (double) clusters.size(), "repetition", SpatialAnalysis.repetition(matches)));
    }

    public static DetectorResult simple(
            String name, double score, double confidence, double weight, String reason,
            List<Position> positions, Map<String, Double> metadata) {
        return new DetectorResult(name, score, confidence, weight, reason, positions, metadata);
    }
}
