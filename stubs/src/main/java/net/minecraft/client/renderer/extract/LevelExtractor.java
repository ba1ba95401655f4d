// Stand-in for Minecraft 26.3: collects what a frame draws of the world and hears about changed blocks.
package net.minecraft.client.renderer.extract;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;

public class LevelExtractor {
    private final List<BlockPos> changed = new ArrayList<>();

    public void blockChanged(BlockPos pos, int flags) {
        changed.add(pos.immutable());
    }

    /** Block changes since the last call. */
    public List<BlockPos> takeChanged() {
        List<BlockPos> taken = List.copyOf(changed);
        changed.clear();
        return taken;
    }

    public Gizmos.TemporaryCollection collectPerFrameMainThreadGizmos() { return new Gizmos.TemporaryCollection(); }

    /** The world gizmo pass of one frame. */
    public void extractGizmos() {}
}
