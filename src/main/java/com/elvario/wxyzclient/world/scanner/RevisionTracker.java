/*
 * Hands out increasing revision numbers per chunk key from one shared counter. accept matches only
 * the latest number captured for a key, so a result produced under an older capture, or after
 * invalidate or clear, is recognised as stale.
 */
package com.elvario.wxyzclient.world.scanner;

import com.elvario.wxyzclient.world.snapshot.ChunkKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class RevisionTracker {
    private final Map<ChunkKey, Long> revisions = new HashMap<>();
    /**
     * clear does not reset the counter, so numbers issued after a clear never equal earlier ones.
     */
    private long sequence;

    public long capture(ChunkKey key) {
        var revision = ++sequence;
        revisions.put(key, revision);
        return revision;
    }

    public void invalidate(ChunkKey key) {
        revisions.remove(key);
    }

    public boolean accept(ChunkKey key, long revision) {
        // A key with no entry gives null, which never equals a revision.
        return Objects.equals(revisions.get(key), revision);
    }

    public void release(ChunkKey key, long revision) {
        // The two-argument remove takes the entry out only if the key still maps to this revision,
        // so a newer capture survives.
        revisions.remove(key, revision);
    }

    public void clear() {
        revisions.clear();
    }
}
