// Stand-in for Minecraft 26.3: a firework rocket's explosions.
package net.minecraft.world.item.component;

import java.util.List;

public record Fireworks(int flightDuration, List<String> explosions) {}
