/*
 * Holds an immutable block id with sorted properties, parsed from and written back to the
 * bracketed state notation. The constructor validates the id and takes a sorted, read-only copy of
 * the properties, so equal states compare equal and encode the same way whatever order they
 * arrived in. rotate builds a new state instead of changing this one.
 */
package com.elvario.wxyzclient.builder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** Minecraft block-state notation: {@code namespace:id[property=value,...]}. */
public record StateSpec(String id, Map<String, String> properties) {
    public StateSpec {
        // Ids must already carry a namespace; parse adds minecraft: before construction when it is
        // absent.
        if (!id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) throw new IllegalArgumentException("Invalid block id: " + id);
        properties = Collections.unmodifiableMap(new TreeMap<>(properties));
    }

    public static StateSpec parse(String value) {
        int at = value.indexOf('[');
        String rawId = at < 0 ? value : value.substring(0, at);
        // A bare id gains the minecraft namespace, so stone[facing=north] becomes minecraft:stone
        // with facing north.
        if (!rawId.contains(":")) rawId = "minecraft:" + rawId;
        TreeMap<String, String> properties = new TreeMap<>();
        if (at >= 0) {
            if (!value.endsWith("]")) throw new IllegalArgumentException("Invalid state: " + value);
            String body = value.substring(at + 1, value.length() - 1);
            if (!body.isBlank()) for (String pair : body.split(",")) {
                // Limit -1 keeps empty trailing parts, so "a=" gives a blank value and "a=b=c"
                // gives three parts; both are refused, as is a repeated key.
                String[] split = pair.split("=", -1);
                if (split.length != 2 || split[0].isBlank() || split[1].isBlank()
                        || properties.putIfAbsent(split[0], split[1]) != null) {
                    throw new IllegalArgumentException("Invalid state property: " + pair);
                }
            }
        }
        return new StateSpec(rawId, properties);
    }

    public boolean air() { return Set.of("minecraft:air", "minecraft:cave_air", "minecraft:void_air").contains(id); }

    /**
     * True for the upper half of a two-block state, such as half=upper, or for a head part.
     */
    public boolean secondary() { return "upper".equals(properties.get("half")) || "head".equals(properties.get("part")); }

    public StateSpec rotate(int quarterTurns) {
        // Turns are normalized to 0 through 3, so -1 acts as three turns.
        int turns = Math.floorMod(quarterTurns, 4);
        TreeMap<String, String> rotated = new TreeMap<>();
        List<String> cardinals = List.of("north", "east", "south", "west");
        for (var property : properties.entrySet()) {
            var key = property.getKey();
            var value = property.getValue();
            // Keys named for a direction are renamed one step per turn, in the order north, east,
            // south, west.
            if (cardinals.contains(key)) key = cardinals.get((cardinals.indexOf(key) + turns) % 4);
            if (key.equals("facing") && cardinals.contains(value)) value = cardinals.get((cardinals.indexOf(value) + turns) % 4);
            if (key.equals("axis") && turns % 2 == 1) value = value.equals("x") ? "z" : value.equals("z") ? "x" : value;
            // Sixteen-step rotation values advance 4 per quarter turn and wrap, so 14 with one
            // turn gives 2.
            if (key.equals("rotation")) value = Integer.toString(Math.floorMod(Integer.parseInt(value) + turns * 4, 16));
            rotated.put(key, value);
        }
        return new StateSpec(id, rotated);
    }

    /**
     * Properties come out in sorted key order, giving text that parse reads back to an equal
     * state.
     */
    public String encoded() {
        if (properties.isEmpty()) return id;
        return id + "[" + properties.entrySet().stream()
                .map(property -> property.getKey() + "=" + property.getValue())
                .collect(Collectors.joining(",")) + "]";
    }
}
