// Stand-in for Fabric Loader's entrypoint transformer: the loader-private map of patched class bytes,
// keyed by dotted class name, that the launcher's class loader reads when it defines a class.
package net.fabricmc.loader.impl.game;

import java.util.HashMap;
import java.util.Map;

public final class EntrypointTransformer {
    private final Map<String, byte[]> patchedClasses = new HashMap<>();

    public byte[] getPatchedClass(String name) { return patchedClasses.get(name); }
}
