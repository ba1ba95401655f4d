// Stand-in for Minecraft 26.3: keys of the dynamic registries the mod looks up.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.clock.WorldClock;

public final class Registries {
    public static final ResourceKey<net.minecraft.core.Registry<WorldClock>> WORLD_CLOCK = ResourceKey.create("world_clock");

    private Registries() {}
}
