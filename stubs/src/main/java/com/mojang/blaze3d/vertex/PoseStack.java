// Stand-in for Mojang's pose stack: a 3D transform, here a translation with a shake offset.
package com.mojang.blaze3d.vertex;

/**
 * Keeps one translation; Mojang's PoseStack stacks matrices.
 */
public class PoseStack {
    public float x, y, z;

    public void translate(float dx, float dy, float dz) { x += dx; y += dy; z += dz; }
}
