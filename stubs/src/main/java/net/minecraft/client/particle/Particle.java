// Stand-in for Minecraft 26.3: a client particle.
package net.minecraft.client.particle;

public class Particle {
    public final String type;

    public Particle(String type) { this.type = type; }
}
