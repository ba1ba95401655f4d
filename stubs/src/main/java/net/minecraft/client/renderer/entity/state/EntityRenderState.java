// Stand-in for Minecraft 26.3: what one entity looks like in a frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double x, y, z;
    public boolean appearsGlowing;
}
