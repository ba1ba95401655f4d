// Stand-in for Fabric Loader's game provider: hands out the entrypoint transformer.
package net.fabricmc.loader.impl.game;

public final class GameProvider {
    private final EntrypointTransformer transformer = new EntrypointTransformer();

    public EntrypointTransformer getEntrypointTransformer() { return transformer; }
}
