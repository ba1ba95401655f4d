// Stand-in for Minecraft 26.3: a status effect type.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public record MobEffect(String name, boolean isBeneficial) {
    public Component getDisplayName() { return Component.literal(name); }
}
