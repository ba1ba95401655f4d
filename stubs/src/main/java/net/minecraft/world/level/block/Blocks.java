// Stand-in for Minecraft 26.3: the blocks the mod and the host example name, each with a plain hardness and shape.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0, Block.AIR));
    public static final Block CAVE_AIR = register("cave_air", new Block(0, Block.AIR));
    public static final Block WATER = register("water", new LiquidBlock("water"));
    public static final Block LAVA = register("lava", new LiquidBlock("lava"));
    public static final Block STONE = register("stone", new Block(1.5f, Block.TOOL));
    public static final Block DEEPSLATE = register("deepslate", new Block(3f, Block.TOOL));
    public static final Block DIRT = register("dirt", new Block(0.5f, 0));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(0.6f, 0));
    public static final Block SAND = register("sand", new FallingBlock(0.5f, 0));
    public static final Block GRAVEL = register("gravel", new FallingBlock(0.6f, 0));
    public static final Block NETHERRACK = register("netherrack", new Block(0.4f, Block.TOOL));
    public static final Block END_STONE = register("end_stone", new Block(3f, Block.TOOL));
    public static final Block TUFF = register("tuff", new Block(1.5f, Block.TOOL));
    public static final Block BEDROCK = register("bedrock", new Block(-1f, 0));
    public static final Block COBBLESTONE = register("cobblestone", new Block(2f, Block.TOOL));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(3.5f, Block.TOOL));
    public static final Block ANDESITE = register("andesite", new Block(1.5f, Block.TOOL));
    public static final Block DIORITE = register("diorite", new Block(1.5f, Block.TOOL));
    public static final Block GRANITE = register("granite", new Block(1.5f, Block.TOOL));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(2f, 0));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(2f, 0));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(2f, 0));
    public static final Block OAK_LOG = register("oak_log", new Block(2f, 0, BlockStateProperties.AXIS));
    public static final Block GLASS = register("glass", new Block(0.3f, 0));
    public static final Block GLOWSTONE = register("glowstone", new Block(0.3f, 0));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(0.3f, 0));
    public static final Block OCHRE_FROGLIGHT = register("ochre_froglight", new Block(0.3f, 0));
    public static final Block VERDANT_FROGLIGHT = register("verdant_froglight", new Block(0.3f, 0));
    public static final Block PEARLESCENT_FROGLIGHT = register("pearlescent_froglight", new Block(0.3f, 0));
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new Block(0.3f, 0));
    public static final Block OBSIDIAN = register("obsidian", new Block(50f, Block.TOOL));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(50f, Block.TOOL));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(0.5f, Block.TOOL));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(3f, Block.TOOL));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new Block(4.5f, Block.TOOL));
    public static final Block EMERALD_ORE = register("emerald_ore", new Block(3f, Block.TOOL));
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", new Block(4.5f, Block.TOOL));
    public static final Block IRON_ORE = register("iron_ore", new Block(3f, Block.TOOL));
    public static final Block COAL_ORE = register("coal_ore", new Block(3f, Block.TOOL));
    public static final Block GOLD_ORE = register("gold_ore", new Block(3f, Block.TOOL));
    public static final Block LAPIS_ORE = register("lapis_ore", new Block(3f, Block.TOOL));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", new Block(4.5f, Block.TOOL));
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block(3f, Block.TOOL));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", new Block(3f, Block.TOOL));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(30f, Block.TOOL));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(1.5f, Block.TOOL));
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", new Block(1.5f, Block.TOOL));
    public static final Block OBSERVER = register("observer", new Block(3f, Block.TOOL));
    public static final Block PISTON = register("piston", new Block(1.5f, 0));
    public static final Block STICKY_PISTON = register("sticky_piston", new Block(1.5f, 0));
    public static final Block TARGET = register("target", new Block(0.5f, 0));
    public static final Block SCAFFOLDING = register("scaffolding", new Block(0f, 0));
    public static final Block PUMPKIN = register("pumpkin", new Block(1f, 0));
    public static final Block MELON = register("melon", new Block(1f, 0));
    /**
     * Collides as a full cube here; Minecraft's cactus collision box is inset on the sides and
     * top.
     */
    public static final Block CACTUS = register("cactus", new Block(0.4f, 0));
    public static final Block WHITE_WOOL = register("white_wool", new Block(0.8f, 0));
    public static final Block FARMLAND = register("farmland", new Block(0.6f, Block.LOW));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(0.25f, Block.NO_COLLISION));
    public static final Block TORCH = register("torch", new Block(0, Block.NO_COLLISION));
    public static final Block WALL_TORCH = register("wall_torch", new Block(0, Block.NO_COLLISION));
    public static final Block SOUL_TORCH = register("soul_torch", new Block(0, Block.NO_COLLISION));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new Block(0, Block.NO_COLLISION));
    public static final Block REDSTONE_TORCH = register("redstone_torch", new Block(0, Block.NO_COLLISION));
    public static final Block REDSTONE_WIRE = register("redstone_wire", new Block(0, Block.NO_COLLISION));
    /**
     * Repeaters and comparators have no collision here; in Minecraft they have a collision box two
     * pixels high.
     */
    public static final Block REPEATER = register("repeater", new Block(0, Block.NO_COLLISION));
    public static final Block COMPARATOR = register("comparator", new Block(0, Block.NO_COLLISION));
    public static final Block END_ROD = register("end_rod", new Block(0, Block.NO_COLLISION));
    /**
     * Ladders get hardness 0 and no collision here; in Minecraft they have hardness 0.4 and a thin
     * collision box.
     */
    public static final Block LADDER = register("ladder", new Block(0, Block.NO_COLLISION));
    public static final Block COBWEB = register("cobweb", new Block(4, Block.NO_COLLISION));
    /**
     * Sugar cane, bamboo and the berry bush carry no age property here, unlike in Minecraft.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", new Block(0, Block.NO_COLLISION));
    public static final Block KELP = register("kelp", new Block(0, Block.NO_COLLISION, BlockStateProperties.AGE_25));
    public static final Block KELP_PLANT = register("kelp_plant", new Block(0, Block.NO_COLLISION));
    public static final Block BAMBOO = register("bamboo", new Block(0, Block.NO_COLLISION));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(0, Block.NO_COLLISION));
    public static final Block WITHER_ROSE = register("wither_rose", new Block(0, Block.NO_COLLISION));
    public static final Block SHORT_GRASS = register("short_grass", new Block(0, Block.NO_COLLISION));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new Block(0, Block.NO_COLLISION));
    public static final Block LARGE_AMETHYST_BUD = register("large_amethyst_bud", new Block(0, Block.NO_COLLISION));
    public static final Block MEDIUM_AMETHYST_BUD = register("medium_amethyst_bud", new Block(0, Block.NO_COLLISION));
    public static final Block SMALL_AMETHYST_BUD = register("small_amethyst_bud", new Block(0, Block.NO_COLLISION));
    /**
     * Lanterns get hardness 0, no collision and no tool need here; in Minecraft they have hardness
     * 3.5, a collision box and need a pickaxe.
     */
    public static final Block LANTERN = register("lantern", new Block(0, Block.NO_COLLISION));
    public static final Block SOUL_LANTERN = register("soul_lantern", new Block(0, Block.NO_COLLISION));
    /**
     * No collision and no block entity here, unlike Minecraft's campfire, which has both.
     */
    public static final Block CAMPFIRE = register("campfire", new Block(0, Block.NO_COLLISION));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(0, Block.NO_COLLISION));
    /**
     * No block entity here, though Minecraft's signs keep their text in one.
     */
    public static final Block OAK_SIGN = register("oak_sign", new Block(0, Block.NO_COLLISION));
    public static final Block FIRE = register("fire", new Block(0, Block.REPLACEABLE | Block.NO_COLLISION));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(0, Block.REPLACEABLE | Block.NO_COLLISION));
    /**
     * All these get hardness 2.5 and no tool need; in Minecraft furnaces and dispensers are 3.5,
     * hoppers 3, spawners 5, ender chests 22.5, and those need a pickaxe.
     */
    public static final Block CHEST = register("chest", new BaseEntityBlock(2.5f, 0));
    public static final Block TRAPPED_CHEST = register("trapped_chest", new BaseEntityBlock(2.5f, 0));
    public static final Block BARREL = register("barrel", new BaseEntityBlock(2.5f, 0));
    public static final Block HOPPER = register("hopper", new BaseEntityBlock(2.5f, 0));
    public static final Block SHULKER_BOX = register("shulker_box", new BaseEntityBlock(2.5f, 0));
    public static final Block WHITE_SHULKER_BOX = register("white_shulker_box", new BaseEntityBlock(2.5f, 0));
    public static final Block FURNACE = register("furnace", new BaseEntityBlock(2.5f, 0));
    public static final Block BLAST_FURNACE = register("blast_furnace", new BaseEntityBlock(2.5f, 0));
    public static final Block SMOKER = register("smoker", new BaseEntityBlock(2.5f, 0));
    public static final Block DISPENSER = register("dispenser", new BaseEntityBlock(2.5f, 0));
    public static final Block DROPPER = register("dropper", new BaseEntityBlock(2.5f, 0));
    public static final Block BREWING_STAND = register("brewing_stand", new BaseEntityBlock(2.5f, 0));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new BaseEntityBlock(2.5f, 0));
    public static final Block SPAWNER = register("spawner", new BaseEntityBlock(2.5f, 0));
    public static final Block ENDER_CHEST = register("ender_chest", new BaseEntityBlock(2.5f, 0));
    public static final Block CRAFTING_TABLE = register("crafting_table", new CraftingTableBlock(2.5f, 0));
    public static final Block ANVIL = register("anvil", new AnvilBlock(5, Block.TOOL));
    /**
     * No block entity and no part or facing property here, unlike Minecraft's beds.
     */
    public static final Block RED_BED = register("red_bed", new BedBlock(0.2f, 0));
    public static final Block STONE_BUTTON = register("stone_button", new ButtonBlock(0.5f, Block.NO_COLLISION));
    public static final Block LEVER = register("lever", new LeverBlock(0.5f, Block.NO_COLLISION));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(3, 0));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock());
    /**
     * Hardness 3 and no tool need come from DoorBlock; Minecraft's iron door has hardness 5 and
     * needs a pickaxe.
     */
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock());
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock());
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", new RespawnAnchorBlock());
    public static final Block WHEAT = register("wheat", new CropBlock());
    public static final Block CARROTS = register("carrots", new CropBlock());
    public static final Block POTATOES = register("potatoes", new CropBlock());
    public static final Block BEETROOTS = register("beetroots", new CropBlock());

    private Blocks() {}

    /** Links a block to the item that places it. */
    public static void item(Block block, net.minecraft.world.item.Item item) { if (block.item == null) block.item = item; }

    public static boolean hasItem(Block block) { return block.item != null; }

    private static <T extends Block> T register(String path, T block) { return BuiltInRegistries.BLOCK.register(path, block); }
}
