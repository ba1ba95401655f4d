// Stand-in for Minecraft 26.3: what the game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild, flying, mayfly, invulnerable;
}
