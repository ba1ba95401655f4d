// Stand-in for Minecraft 26.3: the lightmap inputs of one frame.
package net.minecraft.client.renderer.state;

import org.joml.Vector3f;

public class LightmapRenderState {
    public boolean needsUpdate;
    public float brightness, blockFactor, skyFactor, darknessEffectScale, nightVisionEffectIntensity, bossOverlayWorldDarkening;
    public Vector3f nightVisionColor = new Vector3f();
}
