/*
 * Gives the bootstrap its access to loader internals. preparedClasses checks that the loader and
 * the game report exact version strings, then reflectively reads the entrypoint transformer's
 * patchedClasses map, whose bytes callers read and replace. requireUndefined asks the launcher
 * whether a class is already loaded, and rawBytes fetches a class's bytes from the launcher. The
 * bootstrap calls preparedClasses first, so the version checks run before any other lookup.
 */
package com.elvario.wxyzclient.transform.bootstrap;

import com.elvario.wxyzclient.transform.core.TransformationException;

import java.io.IOException;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;

/**
 * Loader-private compatibility boundary: checks the exact loader and game versions and reads
 * the entrypoint class bytes already prepared by the loader.
 */
public final class FabricLoaderCompatibility {
    @SuppressWarnings("unchecked")
    public Map<String, byte[]> preparedClasses() throws ReflectiveOperationException {
        var loader = FabricLoader.getInstance();
        // Versions are compared with equals, so any other version string fails, such as 0.19.6 or
        // a suffixed build; a missing mod container throws from orElseThrow.
        require(loader.getModContainer("fabricloader").orElseThrow().getMetadata().getVersion()
            .getFriendlyString(), "0.19.5", "Fabric Loader");
        require(loader.getModContainer("minecraft").orElseThrow().getMetadata().getVersion()
            .getFriendlyString(), "26.3", "Minecraft");

        var transformer = FabricLoaderImpl.INSTANCE
            .getGameProvider().getEntrypointTransformer();
        // getDeclaredField looks only at the runtime class itself, so a field of that name
        // declared in a superclass, or no such field at all, throws NoSuchFieldException.
        var field = transformer.getClass().getDeclaredField("patchedClasses");
        field.setAccessible(true);
        var prepared = field.get(transformer);
        // A null field value also fails this pattern and ends in the exception.
        if (!(prepared instanceof Map<?, ?> classes)) {
            throw new TransformationException("Loader's entrypoint bytes are unavailable at preLaunch");
        }
        // This is the loader's own map object, not a copy, so entries put into it change the bytes
        // that the loader later serves.
        return (Map<String, byte[]>) classes;
    }

    public void requireUndefined(String owner) {
        if (FabricLauncherBase.getLauncher().isClassLoaded(owner)) {
            throw new TransformationException("Target already defined before Wxyz preLaunch: " + owner
                + ". Remove incompatible early-loading mod.");
        }
    }

    /**
     * The bootstrap checks the result for null, so a missing class surfaces there rather than
     * here.
     */
    public byte[] rawBytes(String owner) throws IOException {
        return FabricLauncherBase.getLauncher()
            .getClassByteArray(owner, false);
    }

    private static void require(String actual, String required, String label) {
        if (!actual.equals(required)) {
            throw new TransformationException(label + " " + actual + " unsupported; requires exactly " + required);
        }
    }
}
