/*
 * Measures structure in block positions and chunk air sets by grouping nearby positions, spotting
 * repeated rows, and scoring straight corridors and open rooms. Each scorer maps its raw measure
 * into 0..1 with Math.clamp, and the corridor and room scans treat any position outside the air
 * set as non-air.
 */
package com.elvario.wxyzclient.world.analysis;

import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;
import com.elvario.wxyzclient.world.snapshot.Position;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class SpatialAnalysis {
    public static List<List<Position>> clusters(List<Position> positions, int cellSize) {
        // The HashSet drops duplicate positions, and its iteration order picks the seeds and so
        // the cluster order.
        var remaining = new HashSet<>(positions);
        var buckets = new HashMap<String, List<Position>>();
        // A cellSize of 0 makes floorDiv throw ArithmeticException here unless positions is empty.
        remaining.forEach(p -> buckets.computeIfAbsent(bucket(p, cellSize), k -> new ArrayList<>()).add(p));
        var result = new ArrayList<List<Position>>();
        // A link needs distanceSquared of at most cellSize squared, and candidates come only from
        // the 3x3x3 buckets around the current cell.
        var maximumDistance = cellSize * cellSize;
        while (!remaining.isEmpty()) {
            var seed = remaining.iterator().next();
            remaining.remove(seed);
            var queue = new ArrayDeque<Position>();
            queue.add(seed);
            var cluster = new ArrayList<Position>();
            while (!queue.isEmpty()) {
                var current = queue.removeFirst();
                cluster.add(current);
                var cellX = Math.floorDiv(current.x(), cellSize);
                var cellY = Math.floorDiv(current.y(), cellSize);
                var cellZ = Math.floorDiv(current.z(), cellSize);
                for (var x = cellX - 1; x <= cellX + 1; x++) for (var y = cellY - 1; y <= cellY + 1; y++) for (var z = cellZ - 1; z <= cellZ + 1; z++) {
                    for (var neighbor : buckets.getOrDefault(x + ":" + y + ":" + z, List.of())) {
                        if (remaining.contains(neighbor) && current.distanceSquared(neighbor) <= maximumDistance) {
                            remaining.remove(neighbor);
                            queue.add(neighbor);
                        }
                    }
                }
            }
            result.add(List.copyOf(cluster));
        }
        return List.copyOf(result);
    }

    private static String bucket(Position position, int size) {
        return Math.floorDiv(position.x(), size) + ":" + Math.floorDiv(position.y(), size) + ":" + Math.floorDiv(position.z(), size);
    }

    public static double repetition(List<Position> positions) {
        if (positions.size() < 8) return 0;
        var rows = new HashMap<String, Integer>();
        positions.forEach(p -> {
            // Each position counts toward a line along z (same x and y) and one along x (same z
            // and y). Lines with 4 or more positions count, and 8 such lines saturate, so 4 lines
            // give 0.5.
            rows.merge("x" + p.x() + ":" + p.y(), 1, Integer::sum);
            rows.merge("z" + p.z() + ":" + p.y(), 1, Integer::sum);
        });
        return Math.clamp(rows.values().stream().filter(i -> i >= 4).count() / 8d, 0, 1);
    }

    // Longest straight two-high air corridor with a floor, a ceiling and solid side walls.
    public static double tunnel(ChunkSnapshot snapshot) {
        var longest = 0;
        var air = snapshot.air();
        for (var start : air) {
            // A start needs air above it and non-air below and two above, so the corridor is
            // exactly two blocks high.
            if (!air.contains(new Position(start.x(), start.y() + 1, start.z())) || air.contains(new Position(start.x(), start.y() - 1, start.z())) || air.contains(new Position(start.x(), start.y() + 2, start.z()))) continue;
            for (var xDirection = 0; xDirection < 2; xDirection++) {
                var dx = xDirection == 0 ? 1 : 0;
                var dz = xDirection == 1 ? 1 : 0;
                // Skipping starts that have air just behind them means only a corridor's first
                // cell is measured along x and along z.
                if (air.contains(new Position(start.x() - dx, start.y(), start.z() - dz))) continue;
                var length = 0;
                for (; length < 16; length++) {
                    var pos = new Position(start.x() + dx * length, start.y(), start.z() + dz * length);
                    // Each step repeats the height checks and needs non-air on both sides at foot
                    // level only; the loop stops at 16.
                    if (!air.contains(pos) || !air.contains(new Position(pos.x(), pos.y() + 1, pos.z()))
                            || air.contains(new Position(pos.x(), pos.y() - 1, pos.z()))
                            || air.contains(new Position(pos.x(), pos.y() + 2, pos.z()))
                            || air.contains(new Position(pos.x() + dz, pos.y(), pos.z() + dx))
                            || air.contains(new Position(pos.x() - dz, pos.y(), pos.z() - dx))) break;
                }
                longest = Math.max(longest, length);
            }
        }
        // A longest corridor of 5 or less scores 0, 10 scores 0.5, and 15 or 16 score 1.
        return Math.clamp((longest - 5) / 10d, 0, 1);
    }

    // Counts floor positions that open into a 4x4x3 block of air.
    public static double room(ChunkSnapshot snapshot) {
        var air = snapshot.air();
        var count = 0;
        for (var floor : air) {
            // A floor cell is air with non-air below it; the box extends +x, +z and up from it,
            // and floors under its other cells are not checked.
            if (air.contains(new Position(floor.x(), floor.y() - 1, floor.z()))) continue;
            var valid = true;
            for (var x = 0; x < 4 && valid; x++) for (var z = 0; z < 4 && valid; z++) for (var y = 0; y < 3; y++) {
                if (!air.contains(new Position(floor.x() + x, floor.y() + y, floor.z() + z))) {
                    valid = false;
                    // This break leaves only the y loop; the valid flag ends the x and z loops.
                    break;
                }
            }
            if (valid) count++;
        }
        // Overlapping boxes each count, so a 5x5 area of air three high yields 4 floor cells and
        // scores 0.25; 16 cells saturate the score.
        return Math.clamp(count / 16d, 0, 1);
    }

    private SpatialAnalysis() {}
}
