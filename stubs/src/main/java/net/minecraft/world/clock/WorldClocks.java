// Stand-in for Minecraft 26.3: keys of the world clocks.
package net.minecraft.world.clock;

import net.minecraft.resources.ResourceKey;

public final class WorldClocks {
    public static final ResourceKey<WorldClock> OVERWORLD = ResourceKey.create("overworld");

    private WorldClocks() {}
}
