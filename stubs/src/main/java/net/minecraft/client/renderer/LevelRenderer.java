// Stand-in for Minecraft 26.3: the render-thread side of world drawing.
package net.minecraft.client.renderer;

import net.minecraft.gizmos.Gizmos;

public class LevelRenderer {
    public Gizmos.TemporaryCollection collectPerFrameRenderThreadGizmos() { return new Gizmos.TemporaryCollection(); }
}
