// Stand-in for Minecraft 26.3: the wandering trader.
package net.minecraft.world.entity.npc.wanderingtrader;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class WanderingTrader extends Mob {
    public WanderingTrader(Level level) { super("wandering_trader", level, 0.6f, 1.95f); }
}
