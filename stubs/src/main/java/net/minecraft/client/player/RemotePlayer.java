// Stand-in for Minecraft 26.3: another player in the world, moved only by the host example.
package net.minecraft.client.player;

import net.minecraft.world.level.Level;

public class RemotePlayer extends AbstractClientPlayer {
    /**
     * This takes a plain name, where the game's constructor takes a GameProfile.
     */
    public RemotePlayer(Level level, String name) { super(level, name); setNoGravity(true); }
}
