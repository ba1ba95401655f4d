// Stand-in for Fabric Loader's public API: the game directory and the version of each mod container.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    /** Throws outside a running game, where no loader has been started. */
    static FabricLoader getInstance() {
        if (FabricLoaderImpl.INSTANCE.getGameDir() == null) throw new IllegalStateException("Fabric Loader is not running");
        return FabricLoaderImpl.INSTANCE;
    }

    Path getGameDir();

    Optional<ModContainer> getModContainer(String id);
}
