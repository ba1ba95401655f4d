// Stand-in for Minecraft 26.3: an entity with health, equipment, effects, item use and a hand swing.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class LivingEntity extends Entity {
    private float health, maxHealth = 20, absorption;
    public int hurtTime;
    protected final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    protected InteractionHand usedHand;
    protected int useTicks, swingTime, airSupply = 300;
    protected boolean fallFlying, blocking;

    public LivingEntity(String type, Level level, float width, float height) { super(type, level, width, height); health = maxHealth; }

    public float getHealth() { return health; }
    /**
     * A non-player at zero health is discarded at once here, while the game runs its death
     * handling instead.
     */
    public void setHealth(float value) { health = Math.clamp(value, 0, maxHealth); if (health <= 0) removed = this instanceof net.minecraft.world.entity.player.Player ? removed : true; }
    public float getMaxHealth() { return maxHealth; }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float value) { absorption = value; }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }

    public int getArmorValue() { return (int) getAttributeValue(Attributes.ARMOR); }

    /**
     * An attribute the entity lacks is created with its default value here, while the game returns
     * null.
     */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.computeIfAbsent(attribute, AttributeInstance::new); }

    /** Base value plus what worn armour and the held item add. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        double value = getAttribute(attribute).getBaseValue();
        for (EquipmentSlot slot : EquipmentSlot.values())
            value = getItemBySlot(slot).getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).compute(attribute, value, slot);
        return value;
    }

    public Collection<MobEffectInstance> getActiveEffects() { return List.copyOf(effects); }
    /**
     * This appends even when an effect of the same type is active, while the game merges the two.
     */
    public void addEffect(MobEffectInstance effect) { effects.add(effect); }

    public boolean isUsingItem() { return usedHand != null; }
    public InteractionHand getUsedItemHand() { return usedHand == null ? InteractionHand.MAIN_HAND : usedHand; }
    public ItemStack getUseItem() { return usedHand == null ? ItemStack.EMPTY : getItemInHand(usedHand); }
    public void startUsingItem(InteractionHand hand) { usedHand = hand; useTicks = 0; }
    public void stopUsingItem() { usedHand = null; useTicks = 0; }
    public boolean isBlocking() { return blocking || isUsingItem() && getUseItem().is(Items.SHIELD); }
    public void setBlocking(boolean value) { blocking = value; }

    public boolean isFallFlying() { return fallFlying; }
    public void setFallFlying(boolean value) { fallFlying = value; }
    /**
     * Only ladders count as climbable here, while the game uses a climbable block tag.
     */
    public boolean onClimbable() { return level.getBlockState(blockPosition()).getBlock() == net.minecraft.world.level.block.Blocks.LADDER; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int value) { airSupply = value; }
    /**
     * Sprinting gives no forward boost here, while the game pushes a sprint jump along the facing
     * direction.
     */
    public void jumpFromGround() { setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z); onGround = false; }

    public void swing(InteractionHand hand, SwingAnimation animation, boolean updateSelf) { swingTime = animation.duration(); level.swung(this, hand); }

    /** Progress of the current hand swing, from 0 to 1. */
    public float getSwingAnimation(float partial) {
        return swingTime <= 0 ? 0f : 1f - (swingTime - partial) / SwingAnimation.DEFAULT.duration();
    }

    public boolean hasLineOfSight(Entity other) {
        return level.clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    @Override
    public void tick() {
        super.tick();
        for (Entity other : level.getEntities(this, getBoundingBox())) if (other instanceof LivingEntity) push(other);
        if (onGround) fallFlying = false;
        if (swingTime > 0) swingTime--;
        if (hurtTime > 0) hurtTime--;
        if (usedHand != null) useTicks++;
        effects.removeIf(effect -> !effect.tick());
    }

    /**
     * Armour, damage source and invulnerability time are all ignored, so the whole amount, less
     * absorption, comes off health.
     */
    public void hurt(float amount) {
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        setHealth(health - (amount - absorbed));
        hurtTime = 10;
    }
}
