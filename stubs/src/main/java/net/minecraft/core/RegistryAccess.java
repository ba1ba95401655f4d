// Stand-in for Minecraft 26.3: the dynamic registries of a world; only the world clocks here.
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.clock.WorldClock;

public class RegistryAccess {
    private final Registry<WorldClock> clocks = new Registry<>(() -> {});

    public RegistryAccess() { clocks.register("overworld", new WorldClock("overworld")); }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<Registry<T>> key) {
        if (key.equals(Registries.WORLD_CLOCK)) return (Registry<T>) clocks;
        throw new IllegalStateException("Missing registry " + key.identifier());
    }
}
