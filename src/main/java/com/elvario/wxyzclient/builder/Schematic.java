/*
 * Holds a named build's blocks keyed by local cell, its notes, and a per-id material count sorted
 * by id; a build without blocks is rejected. Blocks keep the insertion order they were given.
 * transformed maps every block to world cells by rotating about the local origin and then
 * offsetting by origin, and it turns each state by the same number of quarter turns.
 */
package com.elvario.wxyzclient.builder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Immutable parsed schematic keyed by build-local coordinates. */
public final class Schematic {
    private final String name; private final Map<Cell, StateSpec> blocks; private final List<String> notes; private final Map<String, Integer> materials;

    public Schematic(String name, Map<Cell, StateSpec> blocks, List<String> notes) {
        this.name = name; this.blocks = Collections.unmodifiableMap(new LinkedHashMap<>(blocks)); this.notes = List.copyOf(notes);
        if (blocks.isEmpty()) throw new IllegalArgumentException("Schematic has no non-air blocks");
        var counts = new TreeMap<String, Integer>();
        // States flagged secondary stay in blocks but are left out of the material counts.
        blocks.values().stream().filter(state -> !state.secondary()).forEach(state -> counts.merge(state.id(), 1, Integer::sum));
        this.materials = Collections.unmodifiableMap(counts);
    }

    public String name() { return name; } public Map<Cell, StateSpec> blocks() { return blocks; }
    public List<String> notes() { return notes; } public Map<String, Integer> materials() { return materials; }

    public Map<Cell, StateSpec> transformed(Cell origin, int quarterTurns) {
        var result = new LinkedHashMap<Cell, StateSpec>();
        // Rotation comes before translation, so the build turns about its own local origin; for
        // example local (1,0,0) with one turn and origin (10,64,10) lands at (10,64,11).
        blocks.forEach((cell, state) -> { var rotated = cell.rotate(quarterTurns); result.put(origin.add(rotated.x(), rotated.y(), rotated.z()), state.rotate(quarterTurns)); });
        return Collections.unmodifiableMap(result);
    }
}
