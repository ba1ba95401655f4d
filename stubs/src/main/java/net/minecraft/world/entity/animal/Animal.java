// Stand-in for Minecraft 26.3: a breedable animal; the items it eats depend on its kind.
package net.minecraft.world.entity.animal;

import java.util.Set;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Animal extends Mob {
    private final Set<Item> food;
    private boolean baby;
    private int inLove;

    public Animal(String type, Level level, float width, float height, Set<Item> food) { super(type, level, width, height); this.food = food; }

    public boolean isBaby() { return baby; }
    public void setBaby(boolean value) { baby = value; }
    public boolean isFood(ItemStack stack) { return food.contains(stack.getItem()); }
    public boolean isInLove() { return inLove > 0; }
    public void setInLove(int ticks) { inLove = ticks; }
    /**
     * Minecraft's check tests only the love timer, while this stub also refuses babies.
     */
    public boolean canFallInLove() { return !baby && inLove <= 0; }

    @Override public void tick() { super.tick(); if (inLove > 0) inLove--; }
}
