// Stand-in for Minecraft 26.3: a named block-state property with its allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }

    public String getName() { return name; }

    public List<T> getPossibleValues() { return values; }

    /** Parses a value as written in block-state notation. */
    public Optional<T> getValue(String text) {
        return values.stream().filter(value -> value.toString().toLowerCase(java.util.Locale.ROOT).equals(text)).findFirst();
    }

    public static Property<Integer> integer(String name, int min, int max) {
        return new Property<>(name, java.util.stream.IntStream.rangeClosed(min, max).boxed().toList());
    }

    public static Property<Boolean> bool(String name) { return new Property<>(name, List.of(false, true)); }

    public static Property<String> named(String name, String... values) { return new Property<>(name, List.of(values)); }

    @Override public String toString() { return name; }
}
