// Stand-in for Minecraft 26.3: the player's hunger bar.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int getFoodLevel() { return foodLevel; }

    /**
     * Clamps to 0-20; Minecraft stores it unclamped.
     */
    public void setFoodLevel(int level) { foodLevel = Math.clamp(level, 0, 20); }
}
