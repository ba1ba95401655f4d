// Stand-in for Minecraft 26.3: first-person screen overlays; only the fire overlay here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

public class ScreenEffectRenderer {
    private boolean fireDrawn;

    public void renderFire(PoseStack pose) {
        // This only records the call, where the game draws the fire texture over the screen.
        fireDrawn = true;
    }

    /** Whether the fire overlay was drawn since the last call. */
    public boolean takeFireDrawn() {
        boolean drawn = fireDrawn;
        fireDrawn = false;
        return drawn;
    }
}
