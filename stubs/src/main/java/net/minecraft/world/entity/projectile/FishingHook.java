// Stand-in for Minecraft 26.3: a fishing bobber; a fish bites when the host example says so.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    private boolean biting;
    private int biteTicks;

    public FishingHook(Level level, Player owner) { super("fishing_bobber", level, owner); setNoGravity(true); }

    public Player getPlayerOwner() { return (Player) getOwner(); }

    /** A bite lasts the given number of ticks. */
    public void bite(int ticks) { biteTicks = ticks; }

    @Override
    public void tick() {
        tickCount++;
        biting = biteTicks > 0;
        if (biteTicks > 0) biteTicks--;
    }
}
