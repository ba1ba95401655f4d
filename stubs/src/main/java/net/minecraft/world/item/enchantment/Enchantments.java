// Stand-in for Minecraft 26.3: enchantment keys.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> LUNGE = ResourceKey.create("lunge");

    private Enchantments() {}

    /** The holder for an enchantment named by its path, such as protection or binding_curse. */
    public static Holder<Enchantment> holder(String path) { return new Holder<>(ResourceKey.create(path), new Enchantment(path)); }
}
