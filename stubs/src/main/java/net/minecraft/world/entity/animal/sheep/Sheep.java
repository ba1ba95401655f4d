// Stand-in for Minecraft 26.3: a sheep that can be sheared once until its wool grows back.
package net.minecraft.world.entity.animal.sheep;

import java.util.Set;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    private boolean sheared;

    public Sheep(Level level) { super("sheep", level, 0.9f, 1.3f, Set.of(Items.WHEAT)); }

    public boolean readyForShearing() { return isAlive() && !sheared && !isBaby(); }
    public void setSheared(boolean value) { sheared = value; }
}
