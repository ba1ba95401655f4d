// Stand-in for Minecraft 26.3: a cow, which gives milk for an empty bucket.
package net.minecraft.world.entity.animal.cow;

import java.util.Set;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class AbstractCow extends Animal {
    public AbstractCow(Level level) { super("cow", level, 0.9f, 1.4f, Set.of(Items.WHEAT)); }
}
