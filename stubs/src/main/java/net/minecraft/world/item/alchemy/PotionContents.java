// Stand-in for Minecraft 26.3: the effects of a potion.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(List<MobEffectInstance> effects) {
    /**
     * Only the listed effects come back, while Minecraft also adds the base potion's effects.
     */
    public Iterable<MobEffectInstance> getAllEffects() { return effects; }
}
