// Stand-in for Minecraft 26.3: the status effects the mod and the host example name.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
    public static final Holder<MobEffect> INSTANT_HEALTH = effect("instant_health", "Instant Health", true);
    public static final Holder<MobEffect> REGENERATION = effect("regeneration", "Regeneration", true);
    public static final Holder<MobEffect> SPEED = effect("speed", "Speed", true);
    public static final Holder<MobEffect> STRENGTH = effect("strength", "Strength", true);
    public static final Holder<MobEffect> POISON = effect("poison", "Poison", false);

    private MobEffects() {}

    private static Holder<MobEffect> effect(String id, String name, boolean beneficial) { return new Holder<>(ResourceKey.create(id), new MobEffect(name, beneficial)); }

    /**
     * Only these five ids resolve and any other throws, while Minecraft looks effects up in its
     * registry instead.
     */
    public static Holder<MobEffect> byName(String id) {
        return switch (id) { case "instant_health" -> INSTANT_HEALTH; case "regeneration" -> REGENERATION; case "speed" -> SPEED; case "strength" -> STRENGTH; case "poison" -> POISON; default -> throw new IllegalArgumentException("Unknown effect " + id); };
    }
}
