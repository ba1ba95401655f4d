// Stand-in for Minecraft 26.3: a registry of named values, filled on first use.
package net.minecraft.core;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Runnable bootstrap;

    public Registry(Runnable bootstrap) { this.bootstrap = bootstrap; }

    public <V extends T> V register(String path, V value) {
        Identifier id = Identifier.withDefaultNamespace(path);
        if (byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate " + id);
        byValue.put(value, id);
        return value;
    }

    /** Values registered so far, without filling the registry first. */
    public Collection<T> registered() { return byId.values(); }

    public Identifier getKey(T value) { bootstrap.run(); return byValue.get(value); }
    public boolean containsKey(Identifier id) { bootstrap.run(); return byId.containsKey(id); }
    /**
     * An unknown id gives null here, where the game's block and item registries are defaulted and
     * give air.
     */
    public T getValue(Identifier id) { bootstrap.run(); return byId.get(id); }
    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }
    public T getOrThrow(ResourceKey<T> key) {
        T value = getValue(key.identifier());
        if (value == null) throw new IllegalStateException("Missing " + key.identifier());
        return value;
    }
}
