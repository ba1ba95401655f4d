// Stand-in for Fabric Loader's internal loader object: game directory, mod containers and the game provider.
package net.fabricmc.loader.impl;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.impl.game.GameProvider;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private GameProvider provider = new GameProvider();
    private Path gameDir;

    /** Called by the launcher before any entrypoint runs; each launch starts with no patched classes. */
    public void start(Path gameDir, Map<String, String> versions) {
        this.gameDir = gameDir;
        provider = new GameProvider();
        mods.clear();
        versions.forEach((id, version) -> mods.put(id, new ModContainer(new ModMetadata(id, new Version(version)))));
    }

    @Override public Path getGameDir() { return gameDir; }

    @Override public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    public GameProvider getGameProvider() { return provider; }
}
