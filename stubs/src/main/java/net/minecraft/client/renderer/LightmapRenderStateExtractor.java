// Stand-in for Minecraft 26.3: fills the lightmap inputs from the options and the local light.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.LightmapRenderState;

public class LightmapRenderStateExtractor {
    public void extract(LightmapRenderState state, float partial) {
        Minecraft minecraft = Minecraft.getInstance();
        state.needsUpdate = true;
        // These are fixed values here, where the game takes brightness from the gamma option.
        state.brightness = 0.5f;
        state.blockFactor = minecraft.level.getMaxLocalRawBrightness(minecraft.player.blockPosition()) / 15f;
        state.skyFactor = 1f;
    }
}
