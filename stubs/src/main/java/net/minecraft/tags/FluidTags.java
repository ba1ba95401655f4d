// Stand-in for Minecraft 26.3: the water and lava fluid tags.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public final class FluidTags {
    public static final TagKey<Object> WATER = new TagKey<>(Identifier.withDefaultNamespace("water"));
    public static final TagKey<Object> LAVA = new TagKey<>(Identifier.withDefaultNamespace("lava"));

    private FluidTags() {}
}
