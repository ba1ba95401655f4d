/*
 * Registers a fixed set of named extended modules with their settings and drives each one through
 * a per-module tick that branches on the module's name. Shared static state ties the modules
 * together: a per-tick action claim and a rotation claim keep two automations from acting or
 * turning on the same tick, and the eating owner pauses the others while Auto Eat holds the use
 * key. The mouse and key hooks record held buttons, capture the use binding while Safe Anchor is
 * aimed at a respawn anchor, and turn middle-clicks into friend toggles or pending pearl throws
 * that a later tick carries out. register must run before include or any tick, because add and
 * include call into the manager it stores.
 */
package com.elvario.wxyzclient.extended;

import com.mojang.blaze3d.platform.InputConstants;
import com.elvario.wxyzclient.autofight.AutoFightModule;
import com.elvario.wxyzclient.combat.CombatSuite;
import com.elvario.wxyzclient.expansion.MovementExpansion;
import com.elvario.wxyzclient.hud.modern.HudLayout;
import com.elvario.wxyzclient.hud.modern.HudSuite;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.module.features.FeatureModule;
import com.elvario.wxyzclient.movement.MovementSuite;
import com.elvario.wxyzclient.notification.NotificationManager;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.setting.StringSetting;
import com.elvario.wxyzclient.spear.SpearSwapModule;
import com.elvario.wxyzclient.tunnel.TunnelPlanner;
import com.elvario.wxyzclient.utility.UtilityPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/** Coordinator for the extended combat, inventory, movement, HUD, and world modules. */
public final class ExtraSuite {
    /**
     * Set by register; add and include call add on it directly, so neither works before register
     * has run, while busy and active just report false when it is null.
     */
    private static ModuleManager manager;
    /**
     * Only its editingHud flag is read, and every read checks for null first, so the suite also
     * runs with no view state.
     */
    private static ClientViewState view;
    /**
     * May be null, in which case toast still updates the module status but posts no notification.
     */
    private static NotificationManager notifications;
    /**
     * Registration order is kept; get returns the first module with a matching name, and the
     * world-change loop in tick walks this list in the same order.
     */
    private static final List<ExtraModule> modules = new ArrayList<>();
    /**
     * Non-null only while Auto Eat holds the use key; occupied, blockAttack, pauseLegacy and the
     * middle-click handler all read it to stand down, and release clears it when that module lets
     * go.
     */
    private static ExtraModule eating;
    private static ExtraModule friends;
    /**
     * Raw text of the friends setting from which friendNames was last built; friendsList
     * re-tokenises only when the text changes, so the set is not rebuilt on every lookup.
     */
    private static String friendSignature = "";
    private static Set<String> friendNames = Set.of();
    /**
     * Set on a captured press or repeat and cleared on release or when a screen opens; once set,
     * captureUse keeps consuming use-key events even after the crosshair leaves the anchor, so the
     * matching release is never passed on alone.
     */
    private static boolean capturedUse;
    /**
     * Lets Safe Anchor see the use button as held after captureUse has consumed the event, which
     * the Require use button check needs alongside physical.
     */
    private static boolean anchorUseDown;
    /**
     * GLFW button numbers currently held as seen by mouse, which physical consults before asking
     * the mouse handler.
     */
    private static final Set<Integer> mouseDown = new HashSet<>();
    /**
     * Identity of the level and player seen on the last tick; when either changes, tick releases
     * and clears every module before doing anything else.
     */
    private static Object currentWorld;
    private static Object currentPlayer;
    /**
     * Player tick numbers of the last inventory action and last rotation; Long.MIN_VALUE never
     * equals a real tick count, so nothing starts out claimed.
     */
    private static long actionTick = Long.MIN_VALUE;
    private static long turnTick = Long.MIN_VALUE;

    /**
     * While any module with one of these names is enabled, busy reports true and tick and the
     * middle-click handler pause.
     */
    private static final Set<String> CONFLICTS = Set.of("Tunnel Miner", "Builder");
    private static final Set<String> PLACERS = Set.of("Surround", "Self Trap", "Auto Web",
            "Safe Anchor", "Obsidian Assist");
    /**
     * Matched against registry ids by ExtraDecisions.matches when Avoid risky food is on.
     */
    private static final Set<String> BAD_FOOD = Set.of("rotten_flesh", "spider_eye",
            "poisonous_potato", "pufferfish", "chorus_fruit", "suspicious_stew", "chicken");
    /**
     * Fixed north, east, south, west order, which is the order in which enclose lists ring
     * positions and so tries to fill them.
     */
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    /**
     * Static members only; no instance is ever created.
     */
    private ExtraSuite() {
    }

    /** Returns every additional module. */
    public static List<ExtraModule> all() { return List.copyOf(modules); }

    /**
     * Rebuilds the suite from scratch: shared caches and claims are reset, the module list is
     * emptied and every module is created again with its settings. The setting labels given here
     * are the exact keys the tick code reads back through flag, number, count and text, so
     * renaming one here without also renaming its readers breaks that lookup.
     */
    public static void register(ModuleManager moduleManager, ClientViewState state,
                                NotificationManager notifier) {
        manager = moduleManager;
        view = state;
        notifications = notifier;
        // Clearing the cached signature forces the next friendsList call to re-parse, so a friend
        // set from a previous registration is not reused.
        friendSignature = "";
        friendNames = Set.of();
        modules.clear();
        eating = null;
        currentPlayer = null;
        currentWorld = null;
        turnTick = Long.MIN_VALUE;
        actionTick = Long.MIN_VALUE;

        // Kept in a field because friend, validEnemy and the middle-click toggle read it directly
        // instead of searching by name.
        friends = add("Friends", "Keep a friend list and toggle players with middle-click.",
                ModuleCategory.UTILITY).text("Player names", "")
                .flag("Middle-click toggle", true)
                .flag("Protect friends", true)
                .flag("Ignore teammates", true)
                .flag("Notifications", true);

        // Read by eat: hunger and health thresholds decide whether to eat at all, Food priority is
        // passed to ExtraDecisions.foodScore, and the flags filter the candidate foods.
        add("Auto Eat", "Eat hotbar food when hunger or health is low.",
                ModuleCategory.UTILITY).number("Hunger threshold", 15.0, 1.0, 19.0, 1.0)
                .number("Health threshold", 10.0, 1.0, 20.0, 1.0)
                .mode("Food priority", "Saturation", "Saturation", "Nutrition", "Least waste")
                .flag("Golden apples for low health", true)
                .flag("Allow enchanted apples", false)
                .flag("Avoid risky food", true)
                .flag("Pause while attacking", true)
                .flag("Restore selected slot", true);

        // Read by armor and armorScore; Preference chooses which of the two score formulas
        // applies, and Upgrade margin is how much a candidate must beat the worn piece by.
        add("Auto Armor", "Equip stronger armour from your inventory.", ModuleCategory.COMBAT)
                .mode("Preference", "Protection", "Protection", "Durability")
                .number("Minimum durability (%)", 8.0, 0.0, 70.0, 1.0)
                .number("Upgrade margin", 0.5, 0.0, 5.0, 0.25)
                .number("Action delay (ticks)", 8.0, 2.0, 40.0, 1.0)
                .flag("Keep elytra", true)
                .flag("Inventory screen only", false)
                .flag("Pause while attacking", true);

        // Read by offhand; the health threshold, danger checks and combat flag are handed to
        // ExtraDecisions.offhand, which returns the name of the item to hold.
        add("Smart Offhand", "Choose an offhand item and switch to a totem in danger.",
                ModuleCategory.COMBAT)
                .mode("Preferred item", "Totem", "Totem", "Shield", "Golden apple", "Crystal")
                .number("Totem health threshold", 12.0, 1.0, 30.0, 1.0)
                .number("Crystal danger radius", 6.0, 0.0, 12.0, 0.5)
                .flag("Totem while falling", true)
                .number("Fall distance threshold", 8.0, 3.0, 30.0, 1.0)
                .flag("Totem in lava", true)
                .flag("Always totem in combat", false)
                .number("Combat radius", 6.0, 2.0, 16.0, 1.0)
                .number("Action delay (ticks)", 4.0, 1.0, 20.0, 1.0)
                .flag("Restore preferred item", true);

        // Shares enclose with Self Trap; Block maps to an item through block, and Repair broken
        // blocks decides whether Surround stays on once its ring is complete.
        add("Surround", "Place a block ring around your feet.", ModuleCategory.COMBAT)
                .mode("Block", "Obsidian", "Obsidian", "Crying obsidian", "Ender chest")
                .flag("Include floor", false)
                .flag("Repair broken blocks", true)
                .flag("Ground only", true)
                .flag("Stop after moving", true)
                .number("Movement limit", 1.2, 0.3, 5.0, 0.1)
                .number("Action delay (ticks)", 4.0, 1.0, 20.0, 1.0)
                .number("Rotation speed", 8.0, 2.0, 30.0, 1.0)
                .flag("Disable when complete", false);

        // The Shape mode chooses which positions enclose lists for Self Trap, and this module is
        // disabled on completion by default.
        add("Self Trap", "Build protective walls and a roof around yourself.", ModuleCategory.COMBAT)
                .mode("Block", "Obsidian", "Obsidian", "Crying obsidian")
                .mode("Shape", "Roof", "Roof", "Upper walls", "Full enclosure")
                .flag("Ground only", true)
                .flag("Stop after moving", true)
                .number("Movement limit", 1.2, 0.3, 5.0, 0.1)
                .number("Action delay (ticks)", 5.0, 1.0, 20.0, 1.0)
                .number("Rotation speed", 8.0, 2.0, 30.0, 1.0)
                .flag("Disable when complete", true);

        // Read by web; Prediction ticks scales the target's current velocity to guess where its
        // feet will be.
        add("Auto Web", "Place cobwebs at a nearby player's feet.", ModuleCategory.COMBAT)
                .number("Target range", 4.0, 2.0, 6.0, 0.25)
                .mode("Target priority", "Nearest", "Nearest", "Lowest health")
                .flag("Predict movement", true)
                .number("Prediction ticks", 2.0, 0.0, 6.0, 1.0)
                .flag("Include head", false)
                .flag("Require cobweb held", true)
                .flag("Only while attacking", true)
                .number("Action delay (ticks)", 6.0, 2.0, 30.0, 1.0)
                .number("Rotation speed", 8.0, 2.0, 30.0, 1.0);

        // Read by anchor; the damage limits are compared with CombatSuite.damage results for a
        // blast of power 5 at the anchor's centre.
        add("Safe Anchor", "Use an anchor only with a glowstone shield and damage limits.",
                ModuleCategory.COMBAT).flag("Require use button", true)
                .flag("Charge empty anchor", true)
                .number("Maximum self damage", 4.0, 0.0, 16.0, 0.5)
                .number("Minimum target damage", 4.0, 1.0, 20.0, 0.5)
                .number("Health reserve", 4.0, 1.0, 16.0, 1.0)
                .number("Target range", 10.0, 2.0, 16.0, 1.0)
                .number("Action delay (ticks)", 6.0, 2.0, 30.0, 1.0)
                .flag("Require glowstone shield", true);

        // Activation picks between the one-second window after a slot switch and holding the use
        // key, as obsidian checks.
        add("Obsidian Assist", "Place aimed obsidian after selecting it or holding use.",
                ModuleCategory.COMBAT)
                .mode("Activation", "Slot switch", "Slot switch", "Hold use")
                .number("Action delay (ticks)", 5.0, 2.0, 20.0, 1.0)
                .number("Rotation speed", 12.0, 2.0, 30.0, 1.0)
                .flag("Ground only", true)
                .flag("Avoid interactive blocks", true);

        // Read by steal; Item IDs is split with ExtraDecisions.tokens and checked by
        // ExtraDecisions.filter according to the Filter mode.
        add("Chest Stealer", "Move filtered items from an open storage container.",
                ModuleCategory.UTILITY).mode("Filter", "All", "All", "Whitelist", "Blacklist")
                .text("Item IDs", "")
                .number("Action delay (ticks)", 4.0, 1.0, 20.0, 1.0)
                .number("Opening delay (ticks)", 8.0, 0.0, 40.0, 1.0)
                .flag("Vanilla storage titles only", true)
                .flag("Close when empty", false)
                .flag("Stop when inventory full", true)
                .flag("Leave named items", false);

        // clean does nothing until Allow dropping is on; the default drop list only takes effect
        // once that flag is set.
        add("Inventory Cleaner", "Drop selected unwanted item stacks.", ModuleCategory.UTILITY)
                .flag("Allow dropping", false)
                .text("Drop item IDs", "cobblestone,cobbled_deepslate,dirt,gravel,netherrack")
                .number("Keep stacks per item", 1.0, 0.0, 8.0, 1.0)
                .number("Action delay (ticks)", 12.0, 2.0, 60.0, 1.0)
                .flag("Protect hotbar", true)
                .flag("Protect enchanted items", true)
                .flag("Protect named items", true)
                .flag("Inventory screen only", true);

        // Read by elytra; Minimum elytra durability is compared with remaining uses (maximum
        // damage minus damage), not with a percentage.
        add("Elytra Assist", "Equip an elytra, deploy while falling and use timed rockets.",
                ModuleCategory.MOVEMENT).flag("Equip elytra", true)
                .flag("Deploy while falling", true)
                .flag("Hold jump to deploy", true)
                .flag("Auto rockets", false)
                .number("Rocket interval (ticks)", 35.0, 10.0, 120.0, 1.0)
                .number("Boost below speed", 0.8, 0.1, 3.0, 0.1)
                .number("Keep rockets", 8.0, 0.0, 64.0, 1.0)
                .number("Minimum elytra durability", 20.0, 1.0, 200.0, 1.0)
                .flag("Restore chestplate on landing", true)
                .flag("Avoid explosive rockets", true);

        // The delay here also gates the middle-click handler, which compares the next tick with
        // nextTick before recording a request.
        add("Middle Click Pearl", "Throw a hotbar pearl with middle-click and restore your slot.",
                ModuleCategory.UTILITY).number("Action delay (ticks)", 12.0, 4.0, 40.0, 1.0)
                .flag("Ignore player targets", true)
                .flag("Restore selected slot", true)
                .flag("Ground only", false);

        // Read by alerts; Radius is squared before it is compared with squared distances, and
        // Repeat delay is turned from seconds into ticks by multiplying by 20.
        add("Player Alerts", "Notify when players enter or leave your loaded area.",
                ModuleCategory.WORLD).number("Radius", 64.0, 8.0, 192.0, 4.0)
                .number("Repeat delay (seconds)", 60.0, 5.0, 300.0, 5.0)
                .flag("Entry alerts", true)
                .flag("Exit alerts", false)
                .flag("Ignore friends", true)
                .flag("Ignore teammates", true)
                .flag("Include coordinates", false)
                .number("Scan interval (ticks)", 10.0, 5.0, 40.0, 1.0);

        // Read by the durability scan that tick runs every 20 ticks; alerts repeat per item no
        // sooner than the repeat delay.
        add("Durability Alert", "Warn before held tools or armour break.", ModuleCategory.UTILITY)
                .number("Warning below (%)", 15.0, 1.0, 50.0, 1.0)
                .number("Repeat delay (seconds)", 60.0, 5.0, 300.0, 5.0)
                .flag("Check armour", true)
                .flag("Check hands", true)
                .flag("Check hotbar", false);

        // Handled by respawn before the ready check, because a dead player fails ready.
        add("Auto Respawn", "Respawn after a configurable delay.", ModuleCategory.UTILITY)
                .number("Delay (ticks)", 40.0, 20.0, 200.0, 5.0)
                .flag("Show death coordinates", true)
                .flag("Disable after respawn", false);

        // Built outside the add helper and put into both lists; blockVanillaAttack only finds it
        // if get("Autofight") matches its name.
        ExtraModule autoFight = new AutoFightModule(moduleManager, notifier);
        modules.add(autoFight);
        moduleManager.add(autoFight);

        // These registrations run after this suite's own modules exist and manager is set, so any
        // of them that call include find a usable manager.
        MovementSuite.register(moduleManager);
        HudSuite.register(moduleManager);
        SpearSwapModule.register();
        MovementExpansion.register();
        UtilityPack.register();
    }

    /**
     * Adds to both the local list and the manager, so the module can be found through get and
     * ticked like the built-in ones.
     */
    public static void include(ExtraModule module) {
        modules.add(module);
        manager.add(module);
    }

    /**
     * Returns the new module so register can chain its setting calls.
     */
    private static ExtraModule add(String name, String description, ModuleCategory category) {
        ExtraModule module = new ExtraModule(name, description, category);
        modules.add(module);
        manager.add(module);
        return module;
    }

    /**
     * Linear search by exact name; returns null when absent, which every caller here checks before
     * use.
     */
    public static ExtraModule get(String name) {
        for (ExtraModule module : modules) if (module.name.equals(name)) return module;
        return null;
    }

    /**
     * Resets all per-module scratch state to its idle values, with -1 meaning no slot and zero
     * meaning no tick; the enabled flag and settings are left alone.
     */
    public static void clear(ExtraModule module) {
        module.lastAlert = 0L;
        module.deadline = 0L;
        module.started = 0L;
        module.nextTick = 0L;
        module.phase = 0;
        module.previousSlot = -1;
        module.ownedSlot = -1;
        module.oldSlot = -1;
        module.middlePending = false;
        module.ownsUse = false;
        module.menu = null;
        module.world = null;
        module.player = null;
        module.origin = null;
        module.seen.clear();
        module.warned.clear();
    }

    /**
     * Returns an empty set until Friends is registered; after that the parsed set is cached
     * against the raw setting text.
     */
    private static Set<String> friendsList() {
        if (friends == null) return Set.of();
        String signature = friends.text("Player names");
        if (!signature.equals(friendSignature)) {
            friendSignature = signature;
            friendNames = ExtraDecisions.tokens(signature);
        }
        return friendNames;
    }

    /**
     * Compares the lowercased profile name; the middle-click toggle writes names in lowercase,
     * which matches this lookup. Returns false whenever Friends is missing, disabled or has
     * Protect friends off.
     */
    public static boolean friend(Player player) {
        return friends != null && friends.enabled() && friends.flag("Protect friends")
                && friendsList().contains(player.getGameProfile().name().toLowerCase(Locale.ROOT));
    }

    /**
     * Excludes the local player, dead players, spectators and friends; teammates are excluded only
     * when Friends exists, is enabled and has Ignore teammates on.
     */
    public static boolean validEnemy(Minecraft minecraft, Player player) {
        return player != minecraft.player && player.isAlive() && !player.isSpectator()
                && !friend(player)
                && (friends == null || !friends.enabled() || !friends.flag("Ignore teammates")
                || !minecraft.player.isAlliedTo(player));
    }

    /**
     * Scans every manager module for an enabled conflicting name; false before register.
     */
    private static boolean busy() {
        if (manager == null) return false;
        for (com.elvario.wxyzclient.module.Module module : manager.all())
            if (CONFLICTS.contains(module.name) && module.enabled()) return true;
        return false;
    }

    /**
     * True exactly while Auto Eat holds the use key.
     */
    public static boolean occupied() { return eating != null; }
    /**
     * Blocks every attack while eating, and attacks on players who count as friends at any time.
     */
    public static boolean blockAttack(Entity entity) {
        return occupied() || entity instanceof Player player && friend(player);
    }

    /** Pauses player-controlling legacy features while Auto Eat owns input or the HUD is being edited. */
    public static boolean pauseLegacy(FeatureModule module) {
        // Pauses only the legacy modules named here, and only while eating or while the HUD is
        // being edited.
        return (occupied() || view != null && view.editingHud)
                && Set.of("Auto Walk", "Sprint", "AutoTotem", "Auto Totem", "AutoTool",
                "AutoClicker", "Trigger Bot", "Auto XP", "Mace Swap", "Key Pearl",
                "Auto Refill Hotbar", "Potion Refill").contains(module.name);
    }

    /** Allows only one extended automation to mutate the inventory on a tick. */
    public static boolean claimed(long tick) { return actionTick == tick; }

    /**
     * Records the tick so claimed, and tick's own check against actionTick, refuse a second
     * inventory action during it.
     */
    public static void claim(long tick) { actionTick = tick; }

    /** Prevents two smooth-rotation assists from making conflicting rotations on one tick. */
    public static boolean rotationClaimed(long tick) { return turnTick == tick; }

    /**
     * face makes the same claim itself before turning, so later callers on that tick see the
     * rotation as taken.
     */
    public static void claimRotation(long tick) { turnTick = tick; }

    /** Returns whether the binding is physically held; mouse buttons also count when tracked as pressed. */
    public static boolean physical(KeyMapping mapping) {
        // Resolves the binding from its saved string so the check follows whatever key the player
        // has bound; a lookup that throws counts as not held.
        try {
            InputConstants.Key key = InputConstants.getKey(mapping.saveString());
            // Mouse values 0, 1 and 2 are the GLFW left, right and middle buttons; any other mouse
            // button counts as held only if mouse recorded a press for it.
            if (key.getType() == InputConstants.Type.MOUSE) {
                Minecraft minecraft = Minecraft.getInstance();
                if (mouseDown.contains(key.getValue())) return true;
                return switch (key.getValue()) {
                    case 0 -> minecraft.mouseHandler.isLeftPressed();
                    case 1 -> minecraft.mouseHandler.isRightPressed();
                    case 2 -> minecraft.mouseHandler.isMiddlePressed();
                    default -> false;
                };
            }
            // A negative key value means no key is bound, which counts as not held.
            return key.getValue() >= 0 && InputConstants.isKeyDown(key.getValue());
        } catch (final RuntimeException exception) {
            return false;
        }
    }

    /**
     * Gives back everything a module took: the use key, an item in use, and the hotbar slot it
     * selected. Also called from finally blocks after a single action, so it must be harmless when
     * the module owns nothing.
     */
    public static void release(ExtraModule module) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) return;
        // Disabling Safe Anchor drops any captured use press so a later release is not swallowed.
        if (module.name.equals("Safe Anchor") && !module.enabled()) {
            anchorUseDown = false;
            capturedUse = false;
        }
        if (module.ownsUse) {
            // Sets the use key back to its physical state; if the player is no longer holding it,
            // the item use started for the module is stopped as well.
            minecraft.options.keyUse.setDown(physical(minecraft.options.keyUse));
            if (minecraft.player != null && minecraft.player == module.player
                    && minecraft.player.isUsingItem() && minecraft.gameMode != null
                    && !physical(minecraft.options.keyUse))
                minecraft.gameMode.releaseUsingItem(minecraft.player);
            module.ownsUse = false;
        }
        // The old slot is restored only when the module actually switched slots, the player is the
        // same entity, and the selection is still the slot the module chose, so a manual slot
        // change in the meantime is kept. Modules without a Restore selected slot setting always
        // restore.
        if (minecraft.player != null && minecraft.player == module.player && module.oldSlot >= 0
                && minecraft.player.getInventory().getSelectedSlot() == module.ownedSlot
                && (!module.options.containsKey("Restore selected slot") || module.flag("Restore selected slot")))
            minecraft.player.getInventory().setSelectedSlot(module.oldSlot);
        module.ownedSlot = -1;
        module.oldSlot = -1;
        if (eating == module) eating = null;
    }

    /**
     * oldSlot is recorded only when unset, so repeated selects before a release still return to
     * the slot the player had before the first one.
     */
    private static void select(Minecraft minecraft, ExtraModule module, int slot) {
        if (module.oldSlot < 0) module.oldSlot = minecraft.player.getInventory().getSelectedSlot();
        module.player = minecraft.player;
        minecraft.player.getInventory().setSelectedSlot(slot);
        module.ownedSlot = slot;
    }

    /**
     * Requires a loaded world, an unpaused game with a focused window, and a living player who is
     * not a spectator.
     */
    private static boolean ready(Minecraft minecraft) {
        return minecraft != null && minecraft.player != null && minecraft.level != null
                && minecraft.gameMode != null && !minecraft.isPaused() && minecraft.isWindowActive()
                && minecraft.player.isAlive() && !minecraft.player.isSpectator();
    }

    /**
     * Runs one module's work for the current client tick. Order matters: world and player changes
     * are handled first, then the status-only modules, then screen and conflict pauses, an Auto
     * Eat already in progress, and last the throttled action switch that may claim the tick.
     */
    public static void tick(ExtraModule module) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) return;
        // A new level or player entity invalidates slots, menus and tick numbers, so every module
        // is released and cleared. Whether Auto Respawn has just respawned must be read before
        // clear resets its phase.
        if (currentWorld != minecraft.level || currentPlayer != minecraft.player) {
            for (ExtraModule item : modules) {
                final boolean respawned = item.name.equals("Auto Respawn") && item.phase == 1
                        && minecraft.player != null && minecraft.player.isAlive();
                release(item);
                clear(item);
                if (respawned && item.flag("Disable after respawn")) item.enabled(false);
            }
            currentWorld = minecraft.level;
            currentPlayer = minecraft.player;
            // tickCount belongs to the player entity and restarts with a new one, so claims from
            // the old player are forgotten.
            turnTick = Long.MIN_VALUE;
            actionTick = Long.MIN_VALUE;
        }
        // Without a world there is nothing to release against except key state, so the module lets
        // go and reports why.
        if (minecraft.player == null || minecraft.level == null || minecraft.gameMode == null) {
            release(module);
            module.status = "Join a world";
            return;
        }
        module.player = minecraft.player;
        module.world = minecraft.level;
        // All of this suite's timing uses the player's own tick count, not wall time.
        long now = minecraft.player.tickCount;
        // Runs before the ready check, because a dead player fails ready.
        if (module.name.equals("Auto Respawn")) {
            respawn(minecraft, module, now);
            return;
        }
        if (!ready(minecraft)) {
            release(module);
            module.status = "Paused";
            return;
        }
        // Scans only every Scan interval ticks and never claims the action tick, since it changes
        // no inventory.
        if (module.name.equals("Player Alerts")) {
            if (now >= module.nextTick) {
                alerts(minecraft, module, now);
                module.nextTick = now + module.count("Scan interval (ticks)");
            }
            return;
        }
        // Checked once a second (20 ticks) and, like the alerts, never claims the action tick.
        if (module.name.equals("Durability Alert")) {
            if (now >= module.nextTick) {
                durability(minecraft, module, now);
                module.nextTick = now + 20L;
            }
            return;
        }
        if (module.name.equals("Friends")) {
            module.status = friendsList().size() + " friends";
            return;
        }

        // Chest Stealer works in any container screen; Auto Armor and Inventory Cleaner work only
        // when that screen shows the player's own inventory menu.
        boolean containerInterface = minecraft.gui.screen() instanceof AbstractContainerScreen;
        boolean playerInventory = module.name.equals("Chest Stealer") && containerInterface
                || (module.name.equals("Auto Armor") || module.name.equals("Inventory Cleaner"))
                && containerInterface && minecraft.player.containerMenu == minecraft.player.inventoryMenu;
        // Any other open screen, an enabled conflicting module or HUD editing pauses the module,
        // and a pending middle-click pearl is dropped.
        if (minecraft.gui.screen() != null && !playerInventory || busy()
                || view != null && view.editingHud) {
            release(module);
            module.status = busy() ? "Paused while mining or building" : "Paused while a menu is open";
            module.middlePending = false;
            return;
        }
        // An eat in progress skips the delay and claim checks below so the use key stays held on
        // every tick until the food is eaten or the eat is interrupted.
        if (module.name.equals("Auto Eat") && module.ownsUse) {
            eatContinue(minecraft, module, now);
            return;
        }
        // No other module acts while food is being eaten or any item is in use.
        if (eating != null || minecraft.player.isUsingItem()) {
            module.status = "Waiting for item use";
            return;
        }
        // A module acts only when its own delay has run out and no other module has already acted
        // on this tick.
        if (now < module.nextTick || actionTick == now) return;

        boolean acted = switch (module.name) {
            case "Auto Eat" -> eat(minecraft, module, now);
            case "Auto Armor" -> armor(minecraft, module);
            case "Smart Offhand" -> offhand(minecraft, module);
            case "Surround", "Self Trap" -> enclose(minecraft, module);
            case "Auto Web" -> web(minecraft, module);
            case "Safe Anchor" -> anchor(minecraft, module);
            case "Obsidian Assist" -> obsidian(minecraft, module);
            case "Chest Stealer" -> steal(minecraft, module, now);
            case "Inventory Cleaner" -> clean(minecraft, module);
            case "Elytra Assist" -> elytra(minecraft, module, now);
            case "Middle Click Pearl" -> pearl(minecraft, module);
            default -> false;
        };
        // Math.max keeps a longer delay that the action itself set; for example elytra sets
        // nextTick to now + 10 when deploying, which survives a 4-tick action delay. With a delay
        // of 8 at tick 100, the next attempt is at tick 108.
        if (acted) {
            actionTick = now;
            module.nextTick = Math.max(module.nextTick,
                    now + (module.options.containsKey("Action delay (ticks)") ? module.count("Action delay (ticks)") : 4));
        }
        else if (module.nextTick <= now) module.nextTick = now + switch (module.name) {
            case "Auto Armor" -> 4;
            case "Inventory Cleaner" -> 6;
            case "Chest Stealer" -> 2;
            default -> 1;
        };
    }

    /**
     * Full registry key of the item, namespace included, as used by the id filters.
     */
    private static String id(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    /**
     * Slots 0 to 8 are the hotbar and 0 to 35 the whole main inventory; the first match wins and
     * -1 means none.
     */
    private static int find(Minecraft minecraft, Item item, boolean hotbar) {
        for (int slot = 0; slot < (hotbar ? 9 : 36); slot++)
            if (minecraft.player.getInventory().getItem(slot).is(item)) return slot;
        return -1;
    }

    /**
     * Always sets the status, and also posts an info notification when a notification manager is
     * present.
     */
    private static void toast(ExtraModule module, String message) {
        module.status = message;
        if (notifications != null) notifications.add(NotificationManager.Type.INFO, module.name, message);
    }

    /**
     * Inventory clicks are only sent when the player's own menu is open and nothing is on the
     * cursor, so pickup clicks cannot merge with a stack already held.
     */
    private static boolean usableInventory(Minecraft minecraft) {
        return minecraft.player.containerMenu == minecraft.player.inventoryMenu
                && minecraft.player.inventoryMenu.getCarried().isEmpty();
    }

    /**
     * Swaps two slots of the player's inventory menu, by menu slot index, using pickup clicks. The
     * first click lifts the source and the second places it; if the destination held something, it
     * is now on the cursor, and a third click drops it into the source. Returns true only when the
     * cursor ends up empty.
     */
    private static boolean swap(Minecraft minecraft, int from, int to) {
        InventoryMenu menu = minecraft.player.inventoryMenu;
        if (!usableInventory(minecraft) || from == to) return false;
        Slot source = menu.getSlot(from);
        Slot destination = menu.getSlot(to);
        // Refuses the swap unless both items may leave and enter the other slot, so a locked or
        // restricted slot never leaves an item stuck on the cursor.
        if (!source.hasItem() || !source.mayPickup(minecraft.player)
                || !destination.mayPlace(source.getItem())
                || destination.hasItem() && (!destination.mayPickup(minecraft.player)
                || !source.mayPlace(destination.getItem()))) return false;
        minecraft.gameMode.handleContainerInput(menu.containerId, from, 0,
                ContainerInput.PICKUP, minecraft.player);
        minecraft.gameMode.handleContainerInput(menu.containerId, to, 0,
                ContainerInput.PICKUP, minecraft.player);
        if (!menu.getCarried().isEmpty()) minecraft.gameMode.handleContainerInput(menu.containerId, from,
                0, ContainerInput.PICKUP, minecraft.player);
        return menu.getCarried().isEmpty();
    }

    private static double durability(ItemStack stack) {
        return ExtraDecisions.durability(stack.getDamageValue(), stack.getMaxDamage());
    }

    private static boolean risky(ItemStack stack) { return ExtraDecisions.matches(BAD_FOOD, id(stack)); }

    /**
     * Starts eating the best hotbar food when hunger or effective health (health plus absorption)
     * is at or below its threshold. For example, with hunger 14 against a threshold of 15 it eats
     * even at full health. Nothing happens while the player holds the use key, or holds attack
     * with Pause while attacking on.
     */
    private static boolean eat(Minecraft minecraft, ExtraModule module, long now) {
        if (module.flag("Pause while attacking") && minecraft.options.keyAttack.isDown()
                || physical(minecraft.options.keyUse)) return false;
        int food = minecraft.player.getFoodData().getFoodLevel();
        boolean lowHealth = minecraft.player.getHealth() + minecraft.player.getAbsorptionAmount() <= module.number("Health threshold");
        if (food > module.number("Hunger threshold") && !lowHealth) { module.status = "Fed"; return false; }

        int bestSlot = -1;
        double bestScore = -Double.MAX_VALUE;
        // Only hotbar stacks with both a food and a consumable component count, so eating never
        // has to move items between slots.
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = minecraft.player.getInventory().getItem(slot);
            FoodProperties properties = stack.get(DataComponents.FOOD);
            if (properties == null || !stack.has(DataComponents.CONSUMABLE)) continue;
            if (module.flag("Avoid risky food") && risky(stack)) continue;
            boolean golden = stack.is(Items.GOLDEN_APPLE) || stack.is(Items.ENCHANTED_GOLDEN_APPLE);
            // Enchanted apples are skipped unless allowed, and every golden apple is skipped
            // unless health is low and Golden apples for low health is on.
            if (stack.is(Items.ENCHANTED_GOLDEN_APPLE) && !module.flag("Allow enchanted apples"))
                continue;
            if (golden && (!lowHealth || !module.flag("Golden apples for low health")))
                continue;
            // At full hunger only food that can always be eaten remains, which matters when eating
            // was triggered by low health alone.
            if (food == 20 && !properties.canAlwaysEat()) continue;
            // The +1000 bonus makes any allowed golden apple beat every ordinary food at low
            // health, whatever the priority mode scores.
            double score = ExtraDecisions.foodScore(properties.nutrition(), properties.saturation(),
                    food, module.text("Food priority")) + (golden && lowHealth ? 1_000 : 0);
            if (score > bestScore) {
                bestScore = score;
                bestSlot = slot;
            }
        }
        if (bestSlot < 0) {
            module.status = "No suitable hotbar food";
            return false;
        }
        select(minecraft, module, bestSlot);
        // Sends a normal right-click use; if that did not start item use, the slot is restored at
        // once.
        minecraft.gameMode.useItem(minecraft.player, InteractionHand.MAIN_HAND);
        if (!minecraft.player.isUsingItem()) {
            release(module);
            module.status = "Cannot eat now";
            return false;
        }
        // From here the module owns the use key, and tick sends later ticks to eatContinue.
        eating = module;
        module.ownsUse = true;
        minecraft.options.keyUse.setDown(true);
        module.started = now;
        // Timeout of at least 60 ticks; a 32-tick food gives 32 + 30 = 62 ticks.
        module.deadline = now + Math.max(60,
                minecraft.player.getMainHandItem().getUseDuration(minecraft.player) + 30);
        module.status = "Eating";
        return true;
    }

    /**
     * Keeps the use key held each tick of an eat and claims the tick, ending early if the slot was
     * changed, attack was pressed with pausing on, or the deadline passed.
     */
    private static void eatContinue(Minecraft minecraft, ExtraModule module, long now) {
        if (minecraft.player.getInventory().getSelectedSlot() != module.ownedSlot
                || module.flag("Pause while attacking") && minecraft.options.keyAttack.isDown()
                || now > module.deadline) {
            release(module);
            module.nextTick = now + 10L;
            module.status = "Eating interrupted";
            return;
        }
        // The now > started test skips the starting tick, so the eat is not ended before the use
        // state has had a tick to settle.
        if (now > module.started && !minecraft.player.isUsingItem()) {
            release(module);
            module.nextTick = now + 8L;
            module.status = "Food consumed";
            return;
        }
        minecraft.options.keyUse.setDown(true);
        actionTick = now;
    }

    /**
     * Scores a stack for one armour slot, or -1 when it cannot go there: empty, wrong slot, a
     * glider, or cursed with binding. Under Protection, 8 armour, 2 toughness and Protection IV
     * give 24 + 2 + 3.2 = 29.2, plus a tiny durability tiebreak.
     */
    private static double armorScore(ItemStack stack, EquipmentSlot slot, String preference) {
        if (stack.isEmpty()) return -1.0;
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable == null || equippable.slot() != slot
                || stack.has(DataComponents.GLIDER)) return -1.0;
        ItemAttributeModifiers modifiers = stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS,
                ItemAttributeModifiers.EMPTY);
        double armor = modifiers.compute(Attributes.ARMOR, 0.0, slot);
        double toughness = modifiers.compute(Attributes.ARMOR_TOUGHNESS, 0.0, slot);
        double enchantments = 0.0;
        for (var entry : stack.getOrDefault(DataComponents.ENCHANTMENTS,
                ItemEnchantments.EMPTY).entrySet()) {
            // Matches enchantments by registry path, so only the vanilla names listed here add to
            // the score.
            String key = entry.getKey().unwrapKey().map(item -> item.identifier().getPath()).orElse("");
            if (key.equals("binding_curse")) return -1.0;
            if (key.equals("protection")) enchantments += entry.getIntValue() * 0.8;
            else if (key.equals("blast_protection") || key.equals("projectile_protection")
                    || key.equals("fire_protection")) enchantments += entry.getIntValue() * 0.25;
        }
        return preference.equals("Durability") ? durability(stack) * 0.15 + armor + toughness * 0.3 + enchantments
                : armor * 3.0 + toughness + enchantments + durability(stack) * 0.005;
    }

    /**
     * Tries helmet, chestplate, leggings and boots in order and makes at most one swap per call,
     * returning after the first success so the action delay spaces out the rest.
     */
    private static boolean armor(Minecraft minecraft, ExtraModule module) {
        if (!usableInventory(minecraft) || module.flag("Inventory screen only")
                && minecraft.gui.screen() == null || module.flag("Pause while attacking")
                && minecraft.options.keyAttack.isDown()) return false;
        // The status is set early and will be overwritten if a swap happens or the scan finishes.
        if (active("Elytra Assist")) module.status = "Elytra Assist controls chest armour";
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack worn = minecraft.player.getItemBySlot(slot);
            // The chest slot is left alone while Elytra Assist is active, or when an elytra is
            // worn and Keep elytra is on.
            if (slot == EquipmentSlot.CHEST && (active("Elytra Assist")
                    || module.flag("Keep elytra") && worn.has(DataComponents.GLIDER))) continue;
            int best = -1;
            double bestScore = armorScore(worn, slot, module.text("Preference"));
            for (int source = 0; source < 36; source++) {
                ItemStack candidate = minecraft.player.getInventory().getItem(source);
                // Each candidate must meet the minimum durability; an empty stack still fails
                // later because armorScore returns -1 for it.
                if (durability(candidate) < module.number("Minimum durability (%)")) continue;
                double score = armorScore(candidate, slot, module.text("Preference"));
                // With a margin of 0.5, a piece scoring 29.2 replaces one scoring 28.5 but not one
                // scoring 28.8.
                if (score > bestScore + module.number("Upgrade margin")) {
                    bestScore = score;
                    best = source;
                }
            }
            // Inventory and armour indices are converted to inventory-menu slot numbers before the
            // swap.
            if (best >= 0 && swap(minecraft, ExtraDecisions.inventorySlot(best), ExtraDecisions.armorSlot(slot))) {
                module.status = "Equipped " + slot.getName() + " armour";
                return true;
            }
        }
        module.status = "Armour equipped";
        return false;
    }

    /**
     * True when any manager module with this exact name is enabled; used to step aside for
     * overlapping modules.
     */
    private static boolean active(String name) {
        if (manager == null) return false;
        for (com.elvario.wxyzclient.module.Module module : manager.all())
            if (module.name.equals(name) && module.enabled()) return true;
        return false;
    }

    /**
     * Chooses among valid enemies in line of sight within range, comparing squared distances, and
     * skips allied players here whatever the Friends settings. The lower score wins: effective
     * health for Lowest health, squared distance otherwise.
     */
    private static Player target(Minecraft minecraft, double range, String priority) {
        Player best = null;
        double bestScore = Double.MAX_VALUE;
        for (Player player : minecraft.level.players()) {
            if (!validEnemy(minecraft, player) || minecraft.player.isAlliedTo(player)
                    || !minecraft.player.hasLineOfSight(player)
                    || minecraft.player.distanceToSqr(player) > range * range) continue;
            double score = priority.equals("Lowest health")
                    ? player.getHealth() + player.getAbsorptionAmount()
                    : minecraft.player.distanceToSqr(player);
            if (score < bestScore) {
                best = player;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Chooses an offhand item and swaps it in from anywhere in the main inventory. Lava, a long
     * non-gliding fall, or an end crystal inside the danger radius count as danger, and that
     * decision is left to ExtraDecisions.offhand.
     */
    private static boolean offhand(Minecraft minecraft, ExtraModule module) {
        // Stands down completely while Auto Totem is enabled, so two modules never fight over the
        // offhand.
        if (active("Auto Totem")) { module.status = "Disable Auto Totem to use Smart Offhand"; return false; }
        if (!usableInventory(minecraft)) return false;
        boolean danger = module.flag("Totem in lava") && minecraft.player.isInLava()
                || module.flag("Totem while falling") && !minecraft.player.isFallFlying()
                && minecraft.player.fallDistance >= module.number("Fall distance threshold");
        double radius = module.number("Crystal danger radius");
        // A radius of zero turns the crystal check off; otherwise it is a squared-distance check
        // against rendered entities.
        if (radius > 0.0) {
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                if (entity instanceof EndCrystal
                        && !entity.isRemoved()
                        && minecraft.player.distanceToSqr(entity) < radius * radius) {
                    danger = true;
                    break;
                }
            }
        }
        String preferred = ExtraDecisions.offhand(module.text("Preferred item"),
                minecraft.player.getHealth() + minecraft.player.getAbsorptionAmount(),
                module.number("Totem health threshold"), danger,
                module.flag("Always totem in combat")
                        && target(minecraft, module.number("Combat radius"), "Nearest") != null);
        // With Restore preferred item off, a totem already in the offhand stays there until the
        // choice itself is a totem again.
        if (!module.flag("Restore preferred item") && minecraft.player.getOffhandItem().is(Items.TOTEM_OF_UNDYING)
                && !preferred.equals("Totem")) return false;
        Item item = switch (preferred) {
            case "Shield" -> Items.SHIELD;
            case "Golden apple" -> Items.GOLDEN_APPLE;
            case "Crystal" -> Items.END_CRYSTAL;
            default -> Items.TOTEM_OF_UNDYING;
        };
        // Already holding the chosen item needs no action and does not claim the tick.
        if (minecraft.player.getOffhandItem().is(item)) {
            module.status = preferred + " ready";
            return false;
        }
        int slot = find(minecraft, item, false);
        if (slot < 0) {
            module.status = "No " + preferred.toLowerCase(Locale.ROOT) + " available";
            return false;
        }
        // Menu slot 45 of the player inventory menu is the offhand slot.
        if (swap(minecraft, ExtraDecisions.inventorySlot(slot), 45)) {
            module.status = "Offhand: " + preferred;
            return true;
        }
        return false;
    }

    /**
     * Anything other than the two alternative names falls back to obsidian.
     */
    private static Item block(ExtraModule module) {
        return switch (module.text("Block")) {
            case "Crying obsidian" -> Items.CRYING_OBSIDIAN;
            case "Ender chest" -> Items.ENDER_CHEST;
            default -> Items.OBSIDIAN;
        };
    }

    /**
     * Turns the player a limited step toward a point and claims the rotation for the tick; returns
     * false without turning if something already rotated this tick. It reports true once both yaw
     * and pitch are within 4 degrees.
     */
    private static boolean face(Minecraft minecraft, Vec3 point, double speed) {
        if (turnTick == minecraft.player.tickCount) return false;
        turnTick = minecraft.player.tickCount;
        Vec3 delta = point.subtract(minecraft.player.getEyePosition());
        // Yaw from atan2(-dx, dz) and pitch from the vertical angle over horizontal distance, the
        // orientation the player's rotation uses.
        float yaw = (float) Math.toDegrees(Math.atan2(-delta.x, delta.z));
        float pitch = (float) -Math.toDegrees(Math.atan2(delta.y, Math.hypot(delta.x, delta.z)));
        minecraft.player.setYRot(TunnelPlanner.angle(minecraft.player.getYRot(), yaw, (float) speed));
        // Pitch moves 45 percent of the gap, capped at speed; a 20-degree gap at speed 8 gives 9,
        // capped to 8.
        minecraft.player.setXRot(minecraft.player.getXRot() + Math.clamp(
                (pitch - minecraft.player.getXRot()) * 0.45f, (float) -speed, (float) speed));
        return TunnelPlanner.difference(minecraft.player.getYRot(), yaw) < 4f
                && Math.abs(pitch - minecraft.player.getXRot()) < 4f;
    }

    /**
     * Blocks whose right-click does something other than let an item be used on them; placing
     * against one is avoided so an attempted placement does not open or toggle it instead.
     */
    private static boolean interactive(Block block) {
        return block instanceof BaseEntityBlock || block instanceof DoorBlock
                || block instanceof TrapDoorBlock || block instanceof FenceGateBlock
                || block instanceof ButtonBlock || block instanceof LeverBlock
                || block instanceof BedBlock || block instanceof CraftingTableBlock
                || block instanceof AnvilBlock || block instanceof RespawnAnchorBlock;
    }

    /** Safely places one block using an adjacent supporting face. */
    public static boolean place(Minecraft minecraft, ExtraModule module, BlockPos position,
                                 Item item, double speed, boolean allowEntities) {
        // Places only into a replaceable, fluid-free position inside the world border and build
        // height; entities block it unless allowEntities is set.
        BlockState target = minecraft.level.getBlockState(position);
        if (!target.canBeReplaced() || !target.getFluidState().isEmpty()
                || !minecraft.level.getWorldBorder().isWithinBounds(position)
                || position.getY() < minecraft.level.getMinY()
                || position.getY() >= minecraft.level.getMaxY()) return false;
        if (!allowEntities && !minecraft.level.getEntities(null, new AABB(position)).isEmpty()) return false;
        int slot = find(minecraft, item, true);
        if (slot < 0) {
            module.status = "No hotbar " + item.getName(new ItemStack(item)).getString();
            return false;
        }
        // Tries each neighbour as the support and aims at the centre of the support's face that
        // touches the target.
        for (Direction direction : Direction.values()) {
            BlockPos support = position.relative(direction);
            BlockState supportState = minecraft.level.getBlockState(support);
            // Interactive supports are usable only while sneaking, and for Obsidian Assist only if
            // Avoid interactive blocks is off.
            if (!supportState.isAir() && !supportState.canBeReplaced() && supportState.getFluidState().isEmpty()
                    && (!interactive(supportState.getBlock())
                    || minecraft.player.isSecondaryUseActive()
                    && (!module.name.equals("Obsidian Assist") || !module.flag("Avoid interactive blocks")))) {
                Direction supportFace = direction.getOpposite();
                Vec3 attackPoint = Vec3.atCenterOf(support).add(supportFace.getStepX() * .5,
                        supportFace.getStepY() * .5, supportFace.getStepZ() * .5);
                // The 0.1 margin keeps the aimed point safely inside interaction reach.
                if (minecraft.player.getEyePosition().distanceTo(attackPoint)
                        > minecraft.player.blockInteractionRange() - .1) continue;
                // The ray ends 0.005 short of the face, inside the support, and must hit the
                // support itself, so anything in the way rules this face out.
                BlockHitResult ray = minecraft.level.clip(new ClipContext(minecraft.player.getEyePosition(),
                        attackPoint.add(supportFace.getStepX() * -0.005, supportFace.getStepY() * -0.005, supportFace.getStepZ() * -0.005), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, minecraft.player));
                if (ray.getType() != HitResult.Type.BLOCK || !ray.getBlockPos().equals(support)) continue;
                // When the turn is not finished, the rotation claim stays taken; callers check
                // turnTick and stop their own loops for the tick.
                if (!face(minecraft, attackPoint, speed)) {
                    module.status = "Turning to block";
                    return false;
                }
                // The slot switch lasts only for this use, because release in the finally block
                // restores the old slot in the same tick.
                select(minecraft, module, slot);
                try {
                    if (minecraft.gameMode.useItemOn(minecraft.player, InteractionHand.MAIN_HAND,
                            new BlockHitResult(attackPoint, supportFace, support, false)).consumesAction()) {
                        minecraft.player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
                        module.status = "Placed " + item.getName(new ItemStack(item)).getString();
                        return true;
                    }
                } finally {
                    release(module);
                }
            }
        }
        return false;
    }

    /** Runs the eating, armour, offhand and enclosure assists for an outside tick; returns whether one acted. */
    public static boolean assist(Minecraft minecraft, ExtraModule module, long now) {
        if (module.name.equals("Auto Eat") && module.ownsUse) {
            eatContinue(minecraft, module, now);
            return true;
        }
        if (occupied() || claimed(now) || now < module.nextTick) return false;
        boolean acted = switch (module.name) {
            case "Auto Eat" -> eat(minecraft, module, now);
            case "Auto Armor" -> armor(minecraft, module);
            case "Smart Offhand" -> offhand(minecraft, module);
            case "Surround", "Self Trap" -> enclose(minecraft, module);
            default -> false;
        };
        if (acted) {
            claim(now);
            module.nextTick = now + (module.options.containsKey("Action delay (ticks)")
                    ? module.count("Action delay (ticks)") : 8);
        }
        return acted;
    }

    /**
     * True while this module is the current eater.
     */
    public static boolean consuming(ExtraModule module) { return eating == module; }

    /**
     * Fills a fixed list of positions around the player one block at a time. The origin is taken
     * on the first call and kept, and with Stop after moving on the module disables itself once
     * the player drifts further than the movement limit from it.
     */
    private static boolean enclose(Minecraft minecraft, ExtraModule module) {
        if (module.flag("Ground only") && !minecraft.player.onGround()) {
            module.status = "Waiting for ground";
            return false;
        }
        if (module.origin == null) module.origin = minecraft.player.blockPosition();
        if (module.flag("Stop after moving") && minecraft.player.position()
                .distanceTo(Vec3.atBottomCenterOf(module.origin)) > module.number("Movement limit")) {
            toast(module, "Stopped after moving");
            module.enabled(false);
            return false;
        }
        // With Stop after moving off, positions follow the player's current block rather than the
        // origin.
        BlockPos base = module.flag("Stop after moving") ? module.origin : minecraft.player.blockPosition();
        List<BlockPos> positions = new ArrayList<>();
        if (module.name.equals("Surround")) {
            for (Direction direction : HORIZONTAL) positions.add(base.relative(direction));
            // The floor block goes to the front of the list so it is placed before the ring.
            if (module.flag("Include floor")) positions.add(0, base.below());
        } else {
            String shape = module.text("Shape");
            // Roof builds a column north of the player, then the block above it and the one above
            // the head, so each roof block has a neighbour to be placed against.
            if (shape.equals("Roof")) {
                positions.add(base.north());
                positions.add(base.north().above());
            } else {
                for (Direction direction : HORIZONTAL) positions.add(base.relative(direction));
                for (Direction direction : HORIZONTAL) positions.add(base.relative(direction).above());
            }
            // Full enclosure gives eight wall positions plus the two roof positions; Upper walls
            // gives the walls only.
            if (!shape.equals("Upper walls")) {
                positions.add(base.above(2).north());
                positions.add(base.above(2));
            }
        }
        // Counts only positions reached before the loop stops, so the count is final only when the
        // loop runs to the end.
        int remaining = 0;
        for (BlockPos position : positions) {
            if (!minecraft.level.getBlockState(position).canBeReplaced()) continue;
            remaining++;
            if (place(minecraft, module, position, block(module), module.number("Rotation speed"), false)) return true;
            // A rotation started for this position ends the loop, so later positions cannot ask to
            // turn on the same tick.
            if (turnTick == minecraft.player.tickCount) return false;
        }
        if (remaining == 0) {
            module.status = "Enclosure complete";
            // Surround without Repair broken blocks switches off once complete; otherwise it stays
            // on to refill any gaps.
            if (module.flag("Disable when complete") || module.name.equals("Surround")
                    && !module.flag("Repair broken blocks")) module.enabled(false);
        } else {
            module.status = remaining + " blocks remaining";
        }
        return false;
    }

    /**
     * Places a cobweb at a target's feet, optionally predicted ahead. With Only while attacking
     * on, nothing happens unless attack is held.
     */
    private static boolean web(Minecraft minecraft, ExtraModule module) {
        if (module.flag("Only while attacking") && !minecraft.options.keyAttack.isDown()
                || module.flag("Require cobweb held")
                && !minecraft.player.getMainHandItem().is(Items.COBWEB)) return false;
        Player target = target(minecraft, module.number("Target range"), module.text("Target priority"));
        if (target == null) { module.status = "No target"; return false; }
        // Prediction adds velocity times the tick count; at 0.3 blocks per tick and 2 ticks the
        // guess is 0.6 blocks ahead.
        BlockPos feet = BlockPos.containing(module.flag("Predict movement")
                ? target.position().add(target.getDeltaMovement().scale(module.number("Prediction ticks")))
                : target.position());
        // The current block is a fallback when the predicted block cannot be used, and entities
        // are allowed because the target stands in that space.
        List<BlockPos> positions = new ArrayList<>(List.of(feet, target.blockPosition()));
        if (module.flag("Include head")) positions.add(feet.above());
        for (BlockPos position : positions) {
            // Skips the player's own feet and head positions.
            if (position.equals(minecraft.player.blockPosition())
                    || position.equals(minecraft.player.blockPosition().above())) continue;
            if (place(minecraft, module, position, Items.COBWEB, module.number("Rotation speed"), true)) return true;
            if (turnTick == minecraft.player.tickCount) return false;
        }
        module.status = "Waiting for a supported web position";
        return false;
    }

    /**
     * Uses the respawn anchor under the crosshair: charges an empty one with hotbar glowstone, or
     * uses a charged one with a non-glowstone item, after shield, friend, self-damage and
     * target-damage checks. It only acts where the environment attribute reports that anchors do
     * not work.
     */
    private static boolean anchor(Minecraft minecraft, ExtraModule module) {
        if (module.flag("Require use button") && !anchorUseDown
                && !physical(minecraft.options.keyUse) || active("Anchor Macro")) {
            module.status = active("Anchor Macro") ? "Disable Anchor Macro to use Safe Anchor"
                    : "Hold use on an anchor";
            return false;
        }
        // The block hit must be within block interaction range measured from the eyes.
        if (!(minecraft.hitResult instanceof BlockHitResult ray) || ray.getType() != HitResult.Type.BLOCK
                || minecraft.player.getEyePosition().distanceTo(ray.getLocation()) > minecraft.player.blockInteractionRange()) return false;
        BlockPos position = ray.getBlockPos();
        BlockState state = minecraft.level.getBlockState(position);
        if (!state.is(Blocks.RESPAWN_ANCHOR) || minecraft.level.environmentAttributes()
                .getValue(EnvironmentAttributes.RESPAWN_ANCHOR_WORKS, Vec3.atCenterOf(position))) return false;
        int charge = state.getValue(RespawnAnchorBlock.CHARGE);
        int hotbar = -1;
        if (charge == 0) {
            if (!module.flag("Charge empty anchor")) return false;
            hotbar = find(minecraft, Items.GLOWSTONE, true);
            if (hotbar < 0) { module.status = "No hotbar glowstone"; return false; }
        } else {
            Vec3 center = Vec3.atCenterOf(position);
            // Casts from 0.8 below eye level to the anchor centre; the first block hit must be
            // glowstone and not the anchor itself.
            if (module.flag("Require glowstone shield")) {
                BlockHitResult shield = minecraft.level.clip(new ClipContext(
                        minecraft.player.getEyePosition().add(0, -.8, 0), center,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, minecraft.player));
                if (shield.getType() != HitResult.Type.BLOCK || shield.getBlockPos().equals(position)
                        || !minecraft.level.getBlockState(shield.getBlockPos()).is(Blocks.GLOWSTONE)) {
                    module.status = "Place glowstone between you and the anchor";
                    return false;
                }
            }
            // Any friend who would take more than 1 damage from the blast stops the action.
            for (Player player : minecraft.level.players()) {
                if (friend(player) && CombatSuite.damage(player, center, 5f) > 1.0) {
                    module.status = "Friend in blast range";
                    return false;
                }
            }
            // Self damage must stay within the limit and below health minus the reserve; with 20
            // effective health and a reserve of 4, damage of 16 or more is refused.
            double self = CombatSuite.damage(minecraft.player, center, 5f);
            if (self > module.number("Maximum self damage")
                    || self >= minecraft.player.getHealth() + minecraft.player.getAbsorptionAmount()
                    - module.number("Health reserve")) {
                module.status = "Self damage too high";
                return false;
            }
            Player target = target(minecraft, module.number("Target range"), "Nearest");
            if (target == null || CombatSuite.damage(target, center, 5f)
                    < module.number("Minimum target damage")) {
                module.status = "Target damage too low";
                return false;
            }
            // Picks the first hotbar slot holding neither glowstone nor an anchor, so the use on a
            // charged anchor does not add charge or place another anchor.
            for (int slot = 0; slot < 9; slot++) {
                ItemStack stack = minecraft.player.getInventory().getItem(slot);
                if (!stack.is(Items.GLOWSTONE) && !stack.is(Items.RESPAWN_ANCHOR)) {
                    hotbar = slot;
                    break;
                }
            }
            if (hotbar < 0) return false;
        }
        // The slot switch lasts only for this one use; release in the finally block restores it.
        select(minecraft, module, hotbar);
        try {
            boolean result = minecraft.gameMode.useItemOn(minecraft.player,
                    InteractionHand.MAIN_HAND, ray).consumesAction();
            module.status = charge == 0 ? "Anchor charged" : "Anchor detonated";
            return result;
        } finally {
            release(module);
        }
    }

    /**
     * Places obsidian against the face under the crosshair while the hand holds obsidian. Changes
     * of the selected slot are tracked across calls through previousSlot.
     */
    private static boolean obsidian(Minecraft minecraft, ExtraModule module) {
        int selected = minecraft.player.getInventory().getSelectedSlot();
        if (module.previousSlot < 0) module.previousSlot = selected;
        boolean switched = selected != module.previousSlot;
        module.previousSlot = selected;
        // Holding anything else resets the phase and does nothing.
        if (!minecraft.player.getMainHandItem().is(Items.OBSIDIAN)) {
            module.phase = 0;
            return false;
        }
        // A fresh slot switch opens a one-second placement window.
        if (switched) module.deadline = minecraft.player.tickCount + 20;
        // In Slot switch mode nothing is placed after the window closes; in Hold use mode, only
        // while the use key is down.
        if (module.text("Activation").equals("Slot switch") && minecraft.player.tickCount > module.deadline
                || module.text("Activation").equals("Hold use") && !minecraft.options.keyUse.isDown()
                || module.flag("Ground only") && !minecraft.player.onGround()) return false;
        if (!(minecraft.hitResult instanceof BlockHitResult ray) || ray.getType() != HitResult.Type.BLOCK)
            return false;
        if (module.flag("Avoid interactive blocks")
                && interactive(minecraft.level.getBlockState(ray.getBlockPos()).getBlock())) return false;
        if (place(minecraft, module, ray.getBlockPos().relative(ray.getDirection()), Items.OBSIDIAN,
                module.number("Rotation speed"), false)) {
            // A successful placement closes the window, so one switch places one block.
            module.deadline = 0L;
            return true;
        }
        return false;
    }

    /**
     * True only when the screen title is one of the vanilla translation keys for chests, barrels,
     * shulker boxes or hoppers, which renamed or plugin containers do not use.
     */
    private static boolean vanillaStorage(Minecraft minecraft) {
        if (minecraft.gui.screen() instanceof AbstractContainerScreen<?> screen)
            return screen.getTitle().getContents() instanceof TranslatableContents contents
                    && Set.of("container.chest", "container.chestDouble", "container.barrel",
                    "container.shulkerBox", "container.hopper").contains(contents.getKey());
        return false;
    }

    /**
     * True when any main inventory slot is empty or holds the same item with the same components
     * and still has room.
     */
    private static boolean fits(Minecraft minecraft, ItemStack stack) {
        for (int slot = 0; slot < 36; slot++) {
            ItemStack current = minecraft.player.getInventory().getItem(slot);
            if (current.isEmpty() || ItemStack.isSameItemSameComponents(current, stack)
                    && current.getCount() < current.getMaxStackSize()) return true;
        }
        return false;
    }

    /**
     * Quick-moves one matching stack per call from an open chest, shulker box or hopper. A newly
     * opened menu first waits for the opening delay, and the menu identity marks it as already
     * seen.
     */
    private static boolean steal(Minecraft minecraft, ExtraModule module, long now) {
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        // Anything on the cursor also stops the module, so quick-moves never run while a stack is
        // held.
        if (!(menu instanceof ChestMenu) && !(menu instanceof ShulkerBoxMenu) && !(menu instanceof HopperMenu)
                || !(minecraft.gui.screen() instanceof AbstractContainerScreen<?>)
                || !menu.getCarried().isEmpty()) {
            module.menu = null;
            module.status = "Open a storage container";
            return false;
        }
        if (module.flag("Vanilla storage titles only") && !vanillaStorage(minecraft)) {
            module.status = "Custom container skipped";
            return false;
        }
        if (module.menu != menu) {
            module.menu = menu;
            module.nextTick = now + module.count("Opening delay (ticks)");
            module.status = "Waiting after opening";
            return false;
        }
        Set<String> items = ExtraDecisions.tokens(module.text("Item IDs"));
        // An empty whitelist would match nothing, so the module reports it instead of searching.
        if (module.text("Filter").equals("Whitelist") && items.isEmpty()) {
            module.status = "Add item IDs to the whitelist";
            return false;
        }
        int candidates = 0;
        for (Slot slot : menu.slots) {
            // Slots backed by the player's inventory are skipped, so only the container's own
            // slots are emptied.
            if (slot.container == minecraft.player.getInventory() || !slot.hasItem()
                    || !slot.mayPickup(minecraft.player)) continue;
            ItemStack stack = slot.getItem();
            if (module.flag("Leave named items") && stack.has(DataComponents.CUSTOM_NAME)) continue;
            if (!ExtraDecisions.filter(module.text("Filter"), items, id(stack))) continue;
            candidates++;
            // A stack that cannot fit either stops the module or, with Stop when inventory full
            // off, is skipped so smaller matches can still move.
            if (!fits(minecraft, stack)) {
                module.status = "Inventory full";
                if (module.flag("Stop when inventory full")) return false;
                continue;
            }
            // Count and name are read before the move, which can empty this stack.
            int before = stack.getCount();
            String name = stack.getHoverName().getString();
            minecraft.gameMode.handleContainerInput(menu.containerId, slot.index, 0,
                    ContainerInput.QUICK_MOVE, minecraft.player);
            // The move counts as done only if the slot's count changed.
            if (slot.getItem().getCount() != before) {
                module.status = "Moved " + name;
                return true;
            }
            module.status = "Container rejected transfer";
            return false;
        }
        // Close when empty fires only when no slot matched at all, not when matches were all
        // skipped for lack of room.
        if (candidates == 0) {
            module.status = "No matching items left";
            if (module.flag("Close when empty")) minecraft.player.closeContainer();
        }
        return false;
    }

    /**
     * Throws one surplus stack per call from the main inventory. A stack is a candidate only if
     * its id is on the drop list, the player holds more stacks of that id than the keep count, and
     * it is not protected by the enchanted or named item rules.
     */
    private static boolean clean(Minecraft minecraft, ExtraModule module) {
        if (!module.flag("Allow dropping")) {
            module.status = "Turn on Allow dropping to begin";
            return false;
        }
        if (!usableInventory(minecraft) || module.flag("Inventory screen only")
                && minecraft.gui.screen() == null) return false;
        Set<String> dropIds = ExtraDecisions.tokens(module.text("Drop item IDs"));
        // Counts stacks per id across all 36 slots, the hotbar included even when it is protected.
        Map<String, Integer> totals = new HashMap<>();
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = minecraft.player.getInventory().getItem(slot);
            if (!stack.isEmpty()) totals.merge(id(stack), 1, Integer::sum);
        }
        // Protect hotbar starts the scan at slot 9, so hotbar stacks are counted but never thrown.
        for (int slot = module.flag("Protect hotbar") ? 9 : 0; slot < 36; slot++) {
            ItemStack stack = minecraft.player.getInventory().getItem(slot);
            String key = id(stack);
            // With a keep count of 1 and three cobblestone stacks, one is thrown this call and one
            // on a later call, leaving one; counts are recomputed every call.
            if (stack.isEmpty() || !ExtraDecisions.matches(dropIds, key)
                    || totals.getOrDefault(key, 0) <= module.count("Keep stacks per item")
                    || module.flag("Protect enchanted items") && stack.isEnchanted()
                    || module.flag("Protect named items") && stack.has(DataComponents.CUSTOM_NAME))
                continue;
            // THROW with button 1 drops the whole stack, emptying this one, so the status is set
            // first.
            module.status = "Dropped " + stack.getHoverName().getString();
            minecraft.gameMode.handleContainerInput(minecraft.player.inventoryMenu.containerId,
                    ExtraDecisions.inventorySlot(slot), 1, ContainerInput.THROW, minecraft.player);
            return true;
        }
        module.status = "No unwanted stacks";
        return false;
    }

    /**
     * Runs elytra flight in phases: 0 idle, 1 flying, 2 just landed, 3 chestplate handled and
     * waiting for a jump. Equipping, deploying and rocket boosts only happen in the phases and
     * states checked below.
     */
    private static boolean elytra(Minecraft minecraft, ExtraModule module, long now) {
        ItemStack chest = minecraft.player.getItemBySlot(EquipmentSlot.CHEST);
        boolean flying = minecraft.player.isFallFlying();
        if (flying) module.phase = 1;
        // Landing after flight starts a 10-tick wait before the chestplate is restored.
        if (minecraft.player.onGround() && module.phase == 1) {
            module.phase = 2;
            module.deadline = now + 10L;
        }
        if (minecraft.player.onGround() && module.phase == 2) {
            if (now < module.deadline) return false;
            if (module.flag("Restore chestplate on landing") && chest.has(DataComponents.GLIDER)
                    && usableInventory(minecraft)) {
                int best = -1;
                double bestScore = -1;
                for (int slot = 0; slot < 36; slot++) {
                    // Any stack that scores for the chest slot beats the starting -1, so the best
                    // non-glider chestplate in the main inventory is chosen.
                    double score = armorScore(minecraft.player.getInventory().getItem(slot), EquipmentSlot.CHEST, "Protection");
                    if (score > bestScore) {
                        bestScore = score;
                        best = slot;
                    }
                }
                // Menu slot 6 of the player inventory menu is the chest armour slot.
                if (best >= 0 && swap(minecraft, ExtraDecisions.inventorySlot(best), 6)) {
                    module.phase = 3;
                    module.status = "Chestplate restored";
                    return true;
                }
            }
            // Phase 3 is entered even when no chestplate was found, so the restore is not
            // attempted again before the next flight.
            module.phase = 3;
        }
        if (minecraft.player.onGround() && module.phase == 3) {
            // After landing, everything waits until jump is pressed, which keeps the elytra from
            // being put back on while the player is standing.
            if (!minecraft.options.keyJump.isDown()) return false;
            module.phase = 0;
        }
        // Equipping is skipped in phases 2 and 3; on the ground it also waits for jump.
        if (!chest.has(DataComponents.GLIDER) && module.flag("Equip elytra")
                && module.phase != 2 && module.phase != 3 && usableInventory(minecraft)) {
            if (minecraft.player.onGround() && !minecraft.options.keyJump.isDown()) {
                module.status = "Jump to equip elytra";
                return false;
            }
            int best = -1;
            int bestDurability = -1;
            for (int slot = 0; slot < 36; slot++) {
                ItemStack stack = minecraft.player.getInventory().getItem(slot);
                // Durability here is remaining uses, and the elytra with the most remaining that
                // meets the minimum wins.
                int remaining = stack.getMaxDamage() - stack.getDamageValue();
                if (stack.has(DataComponents.GLIDER)
                        && remaining >= module.count("Minimum elytra durability")
                        && remaining > bestDurability) {
                    bestDurability = remaining;
                    best = slot;
                }
            }
            if (best >= 0 && swap(minecraft, ExtraDecisions.inventorySlot(best), 6)) {
                module.status = "Elytra equipped";
                return true;
            }
        }
        if (!chest.has(DataComponents.GLIDER) || chest.getMaxDamage() - chest.getDamageValue()
                < module.count("Minimum elytra durability")) {
            module.status = "No usable elytra equipped";
            return false;
        }
        // Deploys only while falling faster than 0.05 blocks per tick, out of water, lava and
        // climbables, and with jump held unless Hold jump to deploy is off.
        if (!flying && module.flag("Deploy while falling") && !minecraft.player.onGround()
                && !minecraft.player.isInWater() && !minecraft.player.isInLava()
                && !minecraft.player.onClimbable()
                && minecraft.player.getDeltaMovement().y < -.05
                && (!module.flag("Hold jump to deploy") || minecraft.options.keyJump.isDown())) {
            minecraft.player.connection.send(new ServerboundPlayerCommandPacket(
                    minecraft.player, ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
            module.status = "Deploying elytra";
            // nextTick is set here and kept by tick's Math.max, so deploying is not retried for 10
            // ticks.
            module.nextTick = now + 10L;
            return true;
        }
        if (!flying || !module.flag("Auto rockets")) {
            module.status = flying ? "Gliding" : "Ready to glide";
            return false;
        }
        // deadline is shared with the landing wait; during flight it holds the rocket interval,
        // and boosts only happen when speed is at or below the boost threshold.
        if (now < module.deadline || minecraft.player.getDeltaMovement().length()
                > module.number("Boost below speed")) return false;
        int rockets = 0;
        int rocketSlot = -1;
        // Counts usable rockets across the whole inventory, but only a hotbar slot can fire; the
        // last hotbar slot holding them is used.
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = minecraft.player.getInventory().getItem(slot);
            if (!stack.is(Items.FIREWORK_ROCKET)) continue;
            Fireworks fireworks = stack.get(DataComponents.FIREWORKS);
            if (module.flag("Avoid explosive rockets") && fireworks != null
                    && !fireworks.explosions().isEmpty()) continue;
            rockets += stack.getCount();
            if (slot < 9) rocketSlot = slot;
        }
        // Rockets are fired only while the total exceeds the reserve; with a reserve of 8 and
        // exactly 8 rockets, none are fired.
        if (rockets <= module.count("Keep rockets") || rocketSlot < 0) {
            module.status = "Rocket reserve reached or no hotbar rockets";
            return false;
        }
        select(minecraft, module, rocketSlot);
        try {
            boolean result = minecraft.gameMode.useItem(minecraft.player, InteractionHand.MAIN_HAND).consumesAction();
            if (result) {
                // A successful boost starts the interval before the next one.
                module.deadline = now + module.count("Rocket interval (ticks)");
                module.status = "Rocket boost";
            }
            return result;
        } finally {
            release(module);
        }
    }

    /** Passes mouse input to the HUD editor first, then captures Safe Anchor's use button and handles middle-click friends and pearls. */
    public static boolean mouse(MouseButtonInfo input, int action) {
        // A HUD editor that consumes the event stops all further handling, including the button
        // tracking below.
        if (HudLayout.mouseEvent(input, action)) return true;
        // Button state is recorded before the capture check so physical sees this press or
        // release.
        if (action == GLFW.GLFW_RELEASE) mouseDown.remove(input.button());
        else if (action == GLFW.GLFW_PRESS) mouseDown.add(input.button());
        Minecraft minecraft = Minecraft.getInstance();
        // A use press captured for Safe Anchor is consumed and never reaches the game.
        if (minecraft != null && minecraft.options.keyUse.matches(InputConstants.Type.MOUSE.getOrCreate(input.button()))
                && captureUse(action)) return true;
        if (input.button() != GLFW.GLFW_MOUSE_BUTTON_MIDDLE || action != GLFW.GLFW_PRESS)
            return false;
        if (!ready(minecraft) || minecraft.gui.screen() != null || busy() || eating != null)
            return false;
        // A middle press on another player toggles their name in the friends setting and consumes
        // the click, which then never reaches the pearl logic.
        if (friends != null && friends.enabled() && friends.flag("Middle-click toggle")
                && minecraft.hitResult instanceof EntityHitResult hit && hit.getEntity() instanceof Player player
                && player != minecraft.player) {
            // Names are rebuilt as an ordered set, so existing order is kept, a new name goes
            // last, and a repeat click removes the name.
            Set<String> current = new LinkedHashSet<>(ExtraDecisions.tokens(friends.text("Player names")));
            String name = player.getGameProfile().name().toLowerCase(Locale.ROOT);
            boolean added = current.add(name);
            if (!added) current.remove(name);
            ((StringSetting) friends.options.get("Player names")).set(String.join(", ", current));
            friends.status = (added ? "Added " : "Removed ") + player.getName().getString();
            if (friends.flag("Notifications")) toast(friends, friends.status);
            return true;
        }
        // Otherwise, a middle press may request a pearl throw, and with Ignore player targets on,
        // aiming at a player is left to the game.
        ExtraModule pearl = get("Middle Click Pearl");
        if (pearl == null || !pearl.enabled()) return false;
        if (pearl.flag("Ignore player targets") && minecraft.hitResult instanceof EntityHitResult hit
                && hit.getEntity() instanceof Player) return false;
        // Only records the request with a 3-tick window; the throw happens on the next tick, so the
        // delay is checked against that tick. The click is still consumed during the module's delay
        // so vanilla pick-block doesn't fire.
        if (minecraft.player.tickCount + 1 >= pearl.nextTick) {
            // pearl is carried out by a later tick and refuses the request once the 3-tick window
            // has passed.
            pearl.middlePending = true;
            pearl.deadline = minecraft.player.tickCount + 3;
        }
        return true;
    }

    /** Captures Safe Anchor's configured use binding for the complete use-key lifecycle. */
    public static boolean key(int action, KeyEvent input) {
        // Keyboard counterpart of mouse: after the HUD editor, only the use binding is checked, so
        // Safe Anchor can capture a keyboard use key too.
        if (HudLayout.key(action, input)) return true;
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft != null && minecraft.options.keyUse.matches(input) && captureUse(action);
    }

    /**
     * True while the Autofight module reports that it is controlling the player.
     */
    public static boolean blockVanillaAttack() {
        return get("Autofight") instanceof AutoFightModule autofight && autofight.controlling();
    }
    /**
     * Also blocks vanilla use while Safe Anchor is enabled and the crosshair is on a respawn
     * anchor, so Safe Anchor's own checks decide what happens there.
     */
    public static boolean blockVanillaUse() {
        return blockVanillaAttack() || Minecraft.getInstance() != null && Minecraft.getInstance().player != null
                && Minecraft.getInstance().level != null && get("Safe Anchor") != null
                && get("Safe Anchor").enabled() && Minecraft.getInstance().hitResult instanceof BlockHitResult result
                && Minecraft.getInstance().level.getBlockState(result.getBlockPos()).is(Blocks.RESPAWN_ANCHOR);
    }

    /**
     * Decides whether a use-key event belongs to Safe Anchor. A press is captured only over a
     * respawn anchor with Safe Anchor enabled and no screen open; once captured, every event up to
     * and including the release is captured too.
     */
    private static boolean captureUse(int action) {
        Minecraft minecraft = Minecraft.getInstance();
        ExtraModule anchor = get("Safe Anchor");
        boolean anchorTarget = ready(minecraft) && minecraft.gui.screen() == null && anchor != null
                && anchor.enabled() && minecraft.hitResult instanceof BlockHitResult result
                && minecraft.level.getBlockState(result.getBlockPos()).is(Blocks.RESPAWN_ANCHOR);
        // An open screen drops any capture and lets the event through.
        if (minecraft.gui.screen() != null) {
            anchorUseDown = false;
            capturedUse = false;
            return false;
        }
        if (!anchorTarget && !capturedUse) return false;
        // Press and repeat actions both keep the use key counted as held; only a release ends the
        // capture.
        if (action == GLFW.GLFW_RELEASE) {
            anchorUseDown = false;
            capturedUse = false;
        } else {
            anchorUseDown = true;
            capturedUse = true;
        }
        return true;
    }

    /**
     * Throws a hotbar pearl once per recorded middle-click. The request is cleared first, so a
     * throw that fails or is refused is not retried.
     */
    private static boolean pearl(Minecraft minecraft, ExtraModule module) {
        if (!module.middlePending) { module.status = "Middle-click to throw"; return false; }
        module.middlePending = false;
        if (minecraft.player.tickCount > module.deadline) return false;
        if (module.flag("Ground only") && !minecraft.player.onGround()) return false;
        int slot = find(minecraft, Items.ENDER_PEARL, true);
        if (slot < 0) {
            module.status = "No hotbar pearl";
            return false;
        }
        ItemStack pearlStack = minecraft.player.getInventory().getItem(slot);
        // A pearl on cooldown is reported without switching slots.
        if (minecraft.player.getCooldowns().isOnCooldown(pearlStack)) {
            module.status = "Pearl cooldown";
            return false;
        }
        // The slot switch lasts only for the throw, since release runs in the finally block.
        select(minecraft, module, slot);
        try {
            boolean result = minecraft.gameMode.useItem(minecraft.player, InteractionHand.MAIN_HAND).consumesAction();
            module.status = result ? "Pearl thrown" : "Cannot throw now";
            return result;
        } finally {
            release(module);
        }
    }

    /**
     * Tracks players within the radius between scans. warned holds the UUIDs near on the previous
     * scan and seen the tick of each player's last alert; the first scan only records who is
     * present.
     */
    private static void alerts(Minecraft minecraft, ExtraModule module, long now) {
        Set<UUID> nearby = new HashSet<>();
        int notifications = 0;
        boolean initialScan = module.started == 0L;
        module.started = 1L;
        for (Player player : minecraft.level.players()) {
            // Skips the local player, dead players, spectators, players out of range, and
            // optionally friends and allied players.
            if (player == minecraft.player || !player.isAlive() || player.isSpectator()
                    || minecraft.player.distanceToSqr(player) > module.number("Radius") * module.number("Radius")
                    || module.flag("Ignore friends") && friend(player)
                    || module.flag("Ignore teammates") && minecraft.player.isAlliedTo(player)) continue;
            UUID id = player.getUUID();
            nearby.add(id);
            Long seen = module.seen.get(id);
            boolean recentEntry = module.warned.contains(id.toString());
            // An entry alert is for a player who was not near on the previous scan. At most three
            // notifications per scan, entries and exits combined.
            if (!initialScan && !recentEntry && module.flag("Entry alerts") && notifications < 3
                    && ExtraDecisions.alertDue(now, seen, module.count("Repeat delay (seconds)") * 20L)) {
                String coordinates = module.flag("Include coordinates")
                        ? String.format(Locale.ROOT, " (%d, %d, %d)", player.blockPosition().getX(),
                        player.blockPosition().getY(), player.blockPosition().getZ()) : "";
                toast(module, player.getName().getString() + " nearby · "
                        + Math.round(minecraft.player.distanceTo(player)) + "m" + coordinates);
                notifications++;
                module.seen.put(id, now);
            }
            // A player seen for the first time is given a timestamp: now on the first scan,
            // otherwise one full repeat delay back, which is passed to alertDue on later scans.
            if (seen == null) module.seen.putIfAbsent(id, initialScan ? now
                    : now - module.count("Repeat delay (seconds)") * 20L);
        }
        // Exit alerts cover players near on the previous scan but not on this one; each gets the
        // same generic message.
        if (module.flag("Exit alerts") && !initialScan) for (String old : module.warned) {
            if (!nearby.contains(UUID.fromString(old)) && notifications < 3) {
                toast(module, "A nearby player left the loaded area");
                notifications++;
            }
        }
        // warned is rebuilt from this scan, so the next scan compares against exactly the players
        // near now.
        module.warned.clear();
        for (UUID id : nearby) module.warned.add(id.toString());
        // Forgets players absent for more than 12,000 ticks since their timestamp.
        module.seen.entrySet().removeIf(entry -> now - entry.getValue() > 12_000L && !nearby.contains(entry.getKey()));
        module.status = nearby.size() + " players nearby";
    }

    /**
     * Warns about damageable items at or below the percentage threshold. Items are grouped by id,
     * so two damaged stacks of one item give a single warning.
     */
    private static void durability(Minecraft minecraft, ExtraModule module, long now) {
        List<ItemStack> stacks = new ArrayList<>();
        if (module.flag("Check hands")) {
            stacks.add(minecraft.player.getMainHandItem());
            stacks.add(minecraft.player.getOffhandItem());
        }
        if (module.flag("Check armour")) for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD,
                EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET })
            stacks.add(minecraft.player.getItemBySlot(slot));
        if (module.flag("Check hotbar")) for (int slot = 0; slot < 9; slot++)
            stacks.add(minecraft.player.getInventory().getItem(slot));
        Set<String> current = new HashSet<>();
        for (ItemStack stack : stacks) {
            if (!stack.isDamageableItem() || durability(stack) > module.number("Warning below (%)")) continue;
            String key = id(stack);
            if (!current.add(key)) continue;
            // The repeat delay uses the module-wide last alert tick, so one fresh warning
            // postpones repeats for every item already warned about.
            if (module.warned.contains(key) && now - module.lastAlert
                    < module.count("Repeat delay (seconds)") * 20L) continue;
            toast(module, stack.getHoverName().getString() + " · " + Math.round(durability(stack)) + "% durability");
            module.lastAlert = now;
        }
        // Ids that were repaired or put away are dropped, so they warn again right away if they
        // drop low later.
        module.warned.retainAll(current);
        module.warned.addAll(current);
        module.status = current.isEmpty() ? "Durability OK" : current.size() + " items need repair";
    }

    /**
     * Waits for the death screen, shows the death position once, then respawns after the delay.
     * Phase 1 marks a death in progress and is cleared once the player is alive again.
     */
    private static void respawn(Minecraft minecraft, ExtraModule module, long now) {
        if (minecraft.player.isAlive()) {
            if (module.phase == 1) {
                module.phase = 0;
                module.deadline = 0L;
                if (module.flag("Disable after respawn")) module.enabled(false);
            }
            module.status = "Alive";
            return;
        }
        // Death without the death screen open does nothing, so the delay starts only once the
        // screen appears.
        if (!(minecraft.gui.screen() instanceof DeathScreen)) {
            module.status = "Waiting for death screen";
            return;
        }
        if (module.phase == 0) {
            module.phase = 1;
            module.deadline = now + module.count("Delay (ticks)");
            if (module.flag("Show death coordinates")) {
                BlockPos position = minecraft.player.blockPosition();
                toast(module, "Death position: " + position.getX() + ", " + position.getY()
                        + ", " + position.getZ());
            }
        }
        // After asking to respawn, the deadline moves 40 ticks ahead so the request is repeated
        // only if the player is still dead by then.
        if (now >= module.deadline) {
            minecraft.player.respawn();
            minecraft.gui.setScreen(null);
            module.status = "Respawning";
            module.deadline = now + 40L;
        } else {
            // Rounds up to whole seconds; 21 ticks left gives (21 + 19) / 20 = 2 seconds.
            module.status = "Respawn in " + ((module.deadline - now + 19) / 20) + "s";
        }
    }
}
