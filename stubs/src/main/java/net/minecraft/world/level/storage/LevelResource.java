// Stand-in for Minecraft 26.3: well-known paths inside a world save.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
