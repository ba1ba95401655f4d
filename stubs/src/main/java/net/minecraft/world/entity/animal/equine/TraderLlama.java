// Stand-in for Minecraft 26.3: the llama that follows a wandering trader.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.level.Level;

public class TraderLlama extends AbstractHorse {
    public TraderLlama(Level level) { super("trader_llama", level); }
}
