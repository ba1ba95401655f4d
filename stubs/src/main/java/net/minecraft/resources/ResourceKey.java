// Stand-in for Minecraft 26.3: a typed key naming an entry of a registry.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
    public static <T> ResourceKey<T> create(String id) { return new ResourceKey<>(Identifier.parse(id)); }
}
