// Stand-in for Minecraft 26.3: a named tag.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier id) {}
