// Stand-in for Minecraft 26.3: a rideable horse-like animal.
package net.minecraft.world.entity.animal.equine;

import java.util.Set;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class AbstractHorse extends Animal {
    private boolean tamed;

    public boolean isTamed() { return tamed; }
    public void setTamed(boolean value) { tamed = value; }

    public AbstractHorse(String type, Level level) { super(type, level, 1.4f, 1.6f, Set.of(Items.WHEAT, Items.GOLDEN_APPLE)); }
}
