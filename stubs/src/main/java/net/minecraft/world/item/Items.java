// Stand-in for Minecraft 26.3: the items the mod and the host example name, and a block item for every block
// that has one.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LiquidBlock;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties().use(32).component(net.minecraft.core.component.DataComponents.FOOD, new FoodProperties(4, 9.6f, true)).component(net.minecraft.core.component.DataComponents.CONSUMABLE, new Consumable(32))));
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item(new Item.Properties().use(32).component(net.minecraft.core.component.DataComponents.FOOD, new FoodProperties(4, 9.6f, true)).component(net.minecraft.core.component.DataComponents.CONSUMABLE, new Consumable(32))));
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item(new Item.Properties().use(32).component(net.minecraft.core.component.DataComponents.FOOD, new FoodProperties(6, 14.4f, false)).component(net.minecraft.core.component.DataComponents.CONSUMABLE, new Consumable(32))));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().use(32).component(net.minecraft.core.component.DataComponents.FOOD, new FoodProperties(5, 6f, false)).component(net.minecraft.core.component.DataComponents.CONSUMABLE, new Consumable(32))));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties().use(32).component(net.minecraft.core.component.DataComponents.FOOD, new FoodProperties(8, 12.8f, false)).component(net.minecraft.core.component.DataComponents.CONSUMABLE, new Consumable(32))));
    public static final Item APPLE = register("apple", new Item(new Item.Properties().use(32).component(net.minecraft.core.component.DataComponents.FOOD, new FoodProperties(4, 2.4f, false)).component(net.minecraft.core.component.DataComponents.CONSUMABLE, new Consumable(32))));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties().use(32).component(net.minecraft.core.component.DataComponents.FOOD, new FoodProperties(4, 0.8f, false)).component(net.minecraft.core.component.DataComponents.CONSUMABLE, new Consumable(32))));
    public static final Item CHICKEN = register("chicken", new Item(new Item.Properties().use(32).component(net.minecraft.core.component.DataComponents.FOOD, new FoodProperties(2, 1.2f, false)).component(net.minecraft.core.component.DataComponents.CONSUMABLE, new Consumable(32))));
    public static final Item CARROT = register("carrot", new BlockItem(Blocks.CARROTS, new Item.Properties().use(32).component(net.minecraft.core.component.DataComponents.FOOD, new FoodProperties(3, 3.6f, false)).component(net.minecraft.core.component.DataComponents.CONSUMABLE, new Consumable(32))));
    public static final Item POTATO = register("potato", new BlockItem(Blocks.POTATOES, new Item.Properties().use(32).component(net.minecraft.core.component.DataComponents.FOOD, new FoodProperties(1, 0.6f, false)).component(net.minecraft.core.component.DataComponents.CONSUMABLE, new Consumable(32))));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem(Blocks.WHEAT, new Item.Properties()));
    public static final Item BEETROOT_SEEDS = register("beetroot_seeds", new BlockItem(Blocks.BEETROOTS, new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item(new Item.Properties().durability(59).tool("pickaxe", 2f)));
    /**
     * All axes get attack speed 0.9 here; Minecraft gives wooden and stone 0.8, golden, diamond
     * and netherite 1.0.
     */
    public static final Item WOODEN_AXE = register("wooden_axe", new Item(new Item.Properties().durability(59).tool("axe", 2f).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(6, 0.9))));
    public static final Item WOODEN_SHOVEL = register("wooden_shovel", new Item(new Item.Properties().durability(59).tool("shovel", 2f)));
    public static final Item WOODEN_SWORD = register("wooden_sword", new Item(new Item.Properties().durability(59).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(3, 1.6))));
    public static final Item WOODEN_SPEAR = register("wooden_spear", new Item(new Item.Properties().durability(59).component(net.minecraft.core.component.DataComponents.PIERCING_WEAPON, new PiercingWeapon(4.5f)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(2, 1.2))));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new Item(new Item.Properties().durability(131).tool("pickaxe", 4f)));
    public static final Item STONE_AXE = register("stone_axe", new Item(new Item.Properties().durability(131).tool("axe", 4f).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(7, 0.9))));
    public static final Item STONE_SHOVEL = register("stone_shovel", new Item(new Item.Properties().durability(131).tool("shovel", 4f)));
    public static final Item STONE_SWORD = register("stone_sword", new Item(new Item.Properties().durability(131).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(4, 1.6))));
    public static final Item STONE_SPEAR = register("stone_spear", new Item(new Item.Properties().durability(131).component(net.minecraft.core.component.DataComponents.PIERCING_WEAPON, new PiercingWeapon(4.5f)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(3, 1.2))));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().durability(250).tool("pickaxe", 6f)));
    public static final Item IRON_AXE = register("iron_axe", new Item(new Item.Properties().durability(250).tool("axe", 6f).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(8, 0.9))));
    public static final Item IRON_SHOVEL = register("iron_shovel", new Item(new Item.Properties().durability(250).tool("shovel", 6f)));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(5, 1.6))));
    public static final Item IRON_SPEAR = register("iron_spear", new Item(new Item.Properties().durability(250).component(net.minecraft.core.component.DataComponents.PIERCING_WEAPON, new PiercingWeapon(4.5f)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(4, 1.2))));
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new Item(new Item.Properties().durability(32).tool("pickaxe", 12f)));
    public static final Item GOLDEN_AXE = register("golden_axe", new Item(new Item.Properties().durability(32).tool("axe", 12f).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(6, 0.9))));
    public static final Item GOLDEN_SHOVEL = register("golden_shovel", new Item(new Item.Properties().durability(32).tool("shovel", 12f)));
    public static final Item GOLDEN_SWORD = register("golden_sword", new Item(new Item.Properties().durability(32).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(3, 1.6))));
    public static final Item GOLDEN_SPEAR = register("golden_spear", new Item(new Item.Properties().durability(32).component(net.minecraft.core.component.DataComponents.PIERCING_WEAPON, new PiercingWeapon(4.5f)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(2, 1.2))));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties().durability(1561).tool("pickaxe", 8f)));
    public static final Item DIAMOND_AXE = register("diamond_axe", new Item(new Item.Properties().durability(1561).tool("axe", 8f).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(9, 0.9))));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new Item(new Item.Properties().durability(1561).tool("shovel", 8f)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().durability(1561).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(6, 1.6))));
    public static final Item DIAMOND_SPEAR = register("diamond_spear", new Item(new Item.Properties().durability(1561).component(net.minecraft.core.component.DataComponents.PIERCING_WEAPON, new PiercingWeapon(4.5f)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(5, 1.2))));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item(new Item.Properties().durability(2031).tool("pickaxe", 9f)));
    public static final Item NETHERITE_AXE = register("netherite_axe", new Item(new Item.Properties().durability(2031).tool("axe", 9f).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(10, 0.9))));
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", new Item(new Item.Properties().durability(2031).tool("shovel", 9f)));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new Item(new Item.Properties().durability(2031).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(7, 1.6))));
    public static final Item NETHERITE_SPEAR = register("netherite_spear", new Item(new Item.Properties().durability(2031).component(net.minecraft.core.component.DataComponents.PIERCING_WEAPON, new PiercingWeapon(4.5f)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(6, 1.2))));
    public static final Item IRON_HELMET = register("iron_helmet", new Item(new Item.Properties().durability(165).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.HEAD)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.HEAD, 2, 0))));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(new Item.Properties().durability(240).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.CHEST, 6, 0))));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new Item(new Item.Properties().durability(225).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.LEGS)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.LEGS, 5, 0))));
    public static final Item IRON_BOOTS = register("iron_boots", new Item(new Item.Properties().durability(195).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.FEET)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.FEET, 2, 0))));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new Item(new Item.Properties().durability(363).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.HEAD)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.HEAD, 3, 2))));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item(new Item.Properties().durability(528).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.CHEST, 8, 2))));
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new Item(new Item.Properties().durability(495).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.LEGS)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.LEGS, 6, 2))));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new Item(new Item.Properties().durability(429).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.FEET)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.FEET, 3, 2))));
    /**
     * No knockback resistance, which Minecraft's netherite armour adds.
     */
    public static final Item NETHERITE_HELMET = register("netherite_helmet", new Item(new Item.Properties().durability(407).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.HEAD)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.HEAD, 3, 3))));
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", new Item(new Item.Properties().durability(592).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.CHEST, 8, 3))));
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", new Item(new Item.Properties().durability(555).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.LEGS)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.LEGS, 6, 3))));
    public static final Item NETHERITE_BOOTS = register("netherite_boots", new Item(new Item.Properties().durability(481).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.FEET)).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, armor(EquipmentSlot.FEET, 3, 3))));
    public static final Item ELYTRA = register("elytra", new Item(new Item.Properties().durability(432).component(net.minecraft.core.component.DataComponents.GLIDER, true).component(net.minecraft.core.component.DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST))));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().durability(336).use(72000)));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    /**
     * Speed 15 applies to wool too; Minecraft's shears mine wool at 5.
     */
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().durability(238).tool("shears", 15f)));
    public static final Item FISHING_ROD = register("fishing_rod", new Item(new Item.Properties().durability(64)));
    public static final Item BOW = register("bow", new Item(new Item.Properties().durability(384).use(72000)));
    public static final Item CROSSBOW = register("crossbow", new Item(new Item.Properties().durability(465).use(25)));
    public static final Item MACE = register("mace", new Item(new Item.Properties().durability(500).component(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS, weapon(6, 0.6))));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WIND_CHARGE = register("wind_charge", new Item(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item(new Item.Properties().component(net.minecraft.core.component.DataComponents.FIREWORKS, new Fireworks(1, java.util.List.of()))));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties()));
    public static final Item END_CRYSTAL = register("end_crystal", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item MILK_BUCKET = register("milk_bucket", new Item(new Item.Properties().stacksTo(1).use(32)));
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", new Item(new Item.Properties()));
    public static final Item TIPPED_ARROW = register("tipped_arrow", new Item(new Item.Properties()));
    /**
     * Defaults to instant health here; a plain Minecraft potion has no effects.
     */
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1).use(32).component(net.minecraft.core.component.DataComponents.POTION_CONTENTS, new PotionContents(java.util.List.of(new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1, 0))))));
    public static final Item SPLASH_POTION = register("splash_potion", new Item(new Item.Properties().stacksTo(1).component(net.minecraft.core.component.DataComponents.POTION_CONTENTS, new PotionContents(java.util.List.of(new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1, 0))))));

    static {
        for (Block block : List.copyOf(BuiltInRegistries.BLOCK.registered())) {
            if (Blocks.hasItem(block) || block.air() || block instanceof LiquidBlock || block instanceof CropBlock) continue;
            register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
        }
    }

    public static final Item COBWEB = Blocks.COBWEB.asItem();
    public static final Item CRYING_OBSIDIAN = Blocks.CRYING_OBSIDIAN.asItem();
    public static final Item ENDER_CHEST = Blocks.ENDER_CHEST.asItem();
    public static final Item GLOWSTONE = Blocks.GLOWSTONE.asItem();
    public static final Item OBSIDIAN = Blocks.OBSIDIAN.asItem();
    public static final Item RESPAWN_ANCHOR = Blocks.RESPAWN_ANCHOR.asItem();
    public static final Item TORCH = Blocks.TORCH.asItem();

    private Items() {}

    /** Runs this class's registrations if they have not run yet. */
    public static void bootstrap() {}

    private static <T extends Item> T register(String path, T item) {
        if (item instanceof BlockItem blockItem) Blocks.item(blockItem.getBlock(), blockItem);
        return BuiltInRegistries.ITEM.register(path, item);
    }

    private static ItemAttributeModifiers weapon(double damage, double speed) {
        return new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, damage, EquipmentSlot.MAINHAND),
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_SPEED, speed - 4, EquipmentSlot.MAINHAND)));
    }

    private static ItemAttributeModifiers armor(EquipmentSlot slot, double armor, double toughness) {
        return new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ARMOR, armor, slot),
                new ItemAttributeModifiers.Entry(Attributes.ARMOR_TOUGHNESS, toughness, slot)));
    }
}
