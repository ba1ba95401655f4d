/*
 * Rewrites target classes before the loader defines them. It takes the loader's prepared-class map
 * and, for each registered class name, checks that the class is not yet loaded and picks its
 * bytes, preferring the prepared copy over raw launcher bytes. It then passes the bytes through
 * every matching transformer and collects the result. Results are written back into the loader's
 * map only after every target succeeds, so a failure partway leaves the map untouched. Any
 * exception becomes one TransformationException.
 */
package com.elvario.wxyzclient.transform.bootstrap;

import com.elvario.wxyzclient.transform.core.TransformationException;
import com.elvario.wxyzclient.transform.core.TransformationRegistry;
import com.elvario.wxyzclient.transform.core.WxyzTransformerManager;
import com.elvario.wxyzclient.transform.debug.TransformationDiagnostics;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import net.fabricmc.loader.api.FabricLoader;

/** Mechanical launch boundary only: enumerate targets and install completed bytecode. */
public final class WxyzTransformationBootstrap {
    private WxyzTransformationBootstrap() {}

    /**
     * synchronized keeps two callers from interleaving their reads and writes of the shared
     * prepared map.
     */
    public static synchronized void install() {
        try {
            var compatibility = new FabricLoaderCompatibility();
            var prepared = compatibility.preparedClasses();
            var manager = new WxyzTransformerManager();
            var replacements = new LinkedHashMap<String, byte[]>();
            for (var owner : TransformationRegistry.owners()) {
                compatibility.requireUndefined(owner);
                var bytes = prepared.get(owner);
                // The raw launcher bytes are the fallback when the loader has not prepared this
                // class.
                if (bytes == null) bytes = compatibility.rawBytes(owner);
                if (bytes == null) throw new TransformationException("Missing class bytes: " + owner);
                var transformed = manager.transform(owner, bytes);
                replacements.put(owner, transformed);
                // With -Dwxyz.transform.dump=true each result is also written under the game
                // directory, for example a.b.C goes to wxyzclient/debug/transformed/a/b/C.class.
                if (Boolean.getBoolean("wxyz.transform.dump")) {
                    Path path = FabricLoader.getInstance().getGameDir()
                        .resolve("wxyzclient/debug/transformed/" + owner.replace('.', '/') + ".class");
                    Files.createDirectories(path.getParent());
                    Files.write(path, transformed);
                }
            }
            // Done in one step after the loop, so the map never holds a mix of old and new bytes
            // from a failed run.
            prepared.putAll(replacements);
            TransformationDiagnostics.log("Transformer system initialized; " + replacements.size()
                + " classes prepared before definition");
        } catch (Exception e) {
            // IO and reflection failures, and TransformationExceptions, are all rewrapped here
            // with the original as cause.
            throw new TransformationException("WxyzClient compatibility error: early ASM bootstrap failed", e);
        }
    }
}
