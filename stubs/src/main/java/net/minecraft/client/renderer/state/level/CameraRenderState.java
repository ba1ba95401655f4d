// Stand-in for Minecraft 26.3: the camera of one frame.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
    public float fov;
}
