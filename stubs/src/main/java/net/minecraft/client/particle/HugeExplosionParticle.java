// Stand-in for Minecraft 26.3: an explosion particle.
package net.minecraft.client.particle;

public class HugeExplosionParticle extends Particle {
    public HugeExplosionParticle() { super("HugeExplosionParticle"); }
}
