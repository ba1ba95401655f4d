// Stand-in for Minecraft 26.3: the singleplayer server, only its save folder.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public class IntegratedServer {
    private final Path save;

    public IntegratedServer(Path save) { this.save = save; }

    public Path getWorldPath(LevelResource resource) { return save.resolve(resource.id()); }
}
