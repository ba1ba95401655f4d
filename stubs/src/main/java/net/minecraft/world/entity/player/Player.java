// Stand-in for Minecraft 26.3: a player with inventory, hunger, game mode, attack charge and reach.
package net.minecraft.world.entity.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public FishingHook fishing;
    private GameType gameType = GameType.SURVIVAL;
    private String team;
    protected int attackStrengthTicker = 100;

    public Player(Level level, String name) {
        super("player", level, 0.6f, 1.8f);
        profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
    }

    public GameProfile getGameProfile() { return profile; }
    @Override public float getEyeHeight(Pose pose) { return pose == Pose.CROUCHING ? 1.27f : 1.62f; }
    @Override public Component getName() { return Component.literal(profile.name()); }
    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    public GameType gameMode() { return gameType; }
    /**
     * Only instabuild follows the mode here; Minecraft's game type also sets mayfly, invulnerable
     * and flying.
     */
    public void setGameMode(GameType type) { gameType = type; abilities.instabuild = type == GameType.CREATIVE; }
    public boolean isSpectator() { return gameType == GameType.SPECTATOR; }
    public boolean isCreative() { return gameType == GameType.CREATIVE; }
    public void setTeam(String name) { team = name; }
    public boolean isAlliedTo(Entity other) { return team != null && other instanceof Player player && team.equals(player.team); }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : inventory.getItem(slot.inventoryIndex());
    }

    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(slot == EquipmentSlot.MAINHAND ? inventory.getSelectedSlot() : slot.inventoryIndex(), stack);
    }

    /**
     * A fixed 4.5 here; Minecraft reads the player's block interaction range attribute, so
     * modifiers change it.
     */
    public double blockInteractionRange() { return 4.5; }
    public double entityInteractionRange() { return 3.0; }
    public boolean isWithinEntityInteractionRange(Entity entity, double extra) { return entity.getBoundingBox().distanceToSqr(getEyePosition()) < Math.pow(entityInteractionRange() + extra, 2); }
    public boolean isWithinAttackRange(ItemStack stack, AABB box, double extra) { return box.getCenter().distanceTo(getEyePosition()) <= entityInteractionRange() + extra + 1; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public boolean isHandsBusy() { return false; }

    /** Ticks for a full attack charge: 20 divided by the attack speed of the held item. */
    public float getCurrentItemAttackStrengthDelay() { return (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED)); }
    public float getAttackStrengthScale(float partial) { return Math.clamp((attackStrengthTicker + partial) / getCurrentItemAttackStrengthDelay(), 0f, 1f); }
    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }
    public boolean cannotAttackWithItem(ItemStack stack, int ticks) { return cooldowns.isOnCooldown(stack); }

    public void closeContainer() { containerMenu = inventoryMenu; }

    /**
     * The item appears with no velocity or pickup delay; Minecraft throws it forward from the eyes
     * and delays pickup.
     */
    public void drop(ItemStack stack) {
        ItemEntity item = new ItemEntity(level, stack);
        item.setPos(getX(), getEyePosition().y - 0.3, getZ());
        level.addEntity(item);
    }

    @Override public void tick() {
        super.tick();
        attackStrengthTicker++;
        cooldowns.tick();
    }
}
