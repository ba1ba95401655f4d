// Stand-in for Minecraft 26.3: a registered value together with its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public record Holder<T>(ResourceKey<T> key, T value) {
    public boolean is(ResourceKey<T> other) { return key.equals(other); }

    /**
     * There is always a key here, where the game's direct holders give an empty Optional.
     */
    public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }
}
