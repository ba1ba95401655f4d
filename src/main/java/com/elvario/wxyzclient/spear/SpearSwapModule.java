/*
 * Combat module that picks a hotbar spear, switches to it, runs the game's piercing attack and
 * optionally switches back. onTick polls the activation key; in Attack click mode, beforeAttack is
 * the trigger instead, and both paths go through perform. perform rechecks readiness and the
 * setting thresholds, builds a Candidate for each of the nine hotbar slots and lets SpearCycle
 * choose and execute. The Port behind execute is backed by the player's inventory and the
 * HotbarSync bridge. lastAttack and ExtraSuite's tick claim enforce the action interval for both
 * triggers.
 */
package com.elvario.wxyzclient.spear;

import com.mojang.blaze3d.platform.InputConstants;
import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.extended.ExtraModule;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.setting.KeybindSetting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.EntityHitResult;

public final class SpearSwapModule extends ExtraModule {

    /**
     * Set by register and read by beforeAttack; until register runs, beforeAttack returns false.
     */
    private static SpearSwapModule instance;
    /**
     * Raw key code; onTick treats values of 0 or below as unbound.
     */
    private final KeybindSetting activation = new KeybindSetting("Activation key", 25);
    private final SpearCycle.Gate gate = new SpearCycle.Gate();
    /**
     * Kept only to detect, by identity, that the player or world has changed.
     */
    private Object currentPlayer;
    private Object currentWorld;
    /**
     * MIN_VALUE marks "no attack yet" and is tested explicitly, since tick - MIN_VALUE would
     * overflow.
     */
    private long lastAttack = Long.MIN_VALUE;

    public SpearSwapModule() {
        super("Spear Swap", "Swap to a hotbar spear, perform a native lunge and restore your item.", ModuleCategory.COMBAT);
        mode("Activation", "Hold key", "Hold key", "Press key", "Attack click");
        options.put(activation.name, activation);
        settings.add(activation);
        flag("Require Lunge enchantment", true);
        // 0 means any slot, and 1 to 9 map to hotbar slots 0 to 8 in perform.
        number("Preferred spear slot", 0, 0, 9, 1);
        number("Minimum attack charge (%)", 75, 0, 100, 5);
        number("Action interval (ticks)", 2, 1, 20, 1);
        number("Minimum hunger", 6, 0, 20, 1);
        number("Minimum durability (%)", 5, 0, 50, 1);
        flag("Restore selected slot", true);
        flag("Pause while using items", true);
        flag("Respect friends", true);
    }

    public static void register() {
        instance = new SpearSwapModule();
        ExtraSuite.include(instance);
    }

    @Override
    protected void onEnable() {
        // Clearing the cached player and world makes the first tick re-capture them.
        gate.clear();
        lastAttack = Long.MIN_VALUE;
        currentWorld = null;
        currentPlayer = null;
        status = "Ready \u00b7 activation key";
    }

    @Override
    protected void onDisable() {
        gate.clear();
        status = "Disabled";
    }

    @Override
    public void onTick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) return;
        // A new player entity restarts tickCount, so the old gate and lastAttack would block
        // triggers; both are reset.
        if (minecraft.player != currentPlayer || minecraft.level != currentWorld) {
            gate.clear();
            lastAttack = Long.MIN_VALUE;
            currentPlayer = minecraft.player;
            currentWorld = minecraft.level;
        }
        // Clearing the gate here means a key still held when readiness returns counts as a new
        // press.
        if (!ready(minecraft)) {
            gate.clear();
            status = minecraft.player == null ? "Join a world" : "Paused";
            return;
        }
        String mode = text("Activation");
        // In this mode, ticks only report status; attacks come through beforeAttack.
        if (mode.equals("Attack click")) {
            status = "Ready \u00b7 attack click";
            return;
        }
        int key = activation.get();
        boolean down = key > 0 && InputConstants.isKeyDown(key);
        // Hold key repeats every interval while down; Press key fires once per press.
        if (gate.trigger(minecraft.player.tickCount, down, mode.equals("Hold key"), count("Action interval (ticks)"))) perform(minecraft);
        else if (!down) status = "Ready \u00b7 activation key";
    }

    /**
     * True only when a spear attack was performed, and false when the module is unregistered,
     * disabled or in another mode.
     */
    public static boolean beforeAttack() {
        SpearSwapModule module = instance;
        return module != null
                && module.enabled()
                && module.text("Activation").equals("Attack click")
                && module.perform(Minecraft.getInstance());
    }

    /**
     * Any failed condition pauses the module; a missing WxyzClient instance does not block.
     */
    private boolean ready(Minecraft minecraft) {
        WxyzClient client = WxyzClient.get();
        return enabled()
                && minecraft != null
                && minecraft.player != null
                && minecraft.level != null
                && minecraft.gameMode != null
                && minecraft.gui.screen() == null
                && !minecraft.isPaused()
                && minecraft.isWindowActive()
                && minecraft.player.isAlive()
                && !minecraft.player.isSpectator()
                && !minecraft.player.isHandsBusy()
                && (client == null || !client.view.editingHud)
                && !ExtraSuite.occupied()
                && !ExtraSuite.blockVanillaAttack();
    }

    private boolean perform(Minecraft minecraft) {
        if (!ready(minecraft)) return false;
        long tick = minecraft.player.tickCount;
        // Skips while within the action interval of the last attack, or when ExtraSuite reports
        // this tick already claimed.
        if ((lastAttack != Long.MIN_VALUE && tick - lastAttack < count("Action interval (ticks)")) || ExtraSuite.claimed(tick)) return false;
        if (flag("Pause while using items") && minecraft.player.isUsingItem()) { status = "Using an item"; return false; }
        if (minecraft.player.getFoodData().getFoodLevel() < count("Minimum hunger")) { status = "Not enough hunger"; return false; }
        // The attack strength scale is a fraction, so 75% requires at least 0.75.
        if (minecraft.player.getAttackStrengthScale(0) < number("Minimum attack charge (%)") / 100.0) { status = "Waiting for attack charge"; return false; }
        if (flag("Respect friends") && minecraft.hitResult instanceof EntityHitResult target && ExtraSuite.blockAttack(target.getEntity())) { status = "Protected target"; return false; }

        List<SpearCycle.Candidate> candidates = new ArrayList<>();
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = minecraft.player.getInventory().getItem(slot);
            if (stack.isEmpty() || !stack.has(DataComponents.PIERCING_WEAPON)) continue;
            // Highest Lunge level among the item's enchantments, or 0 without one.
            int lunge = stack.getEnchantments().entrySet().stream()
                    .filter(entry -> entry.getKey().is(Enchantments.LUNGE))
                    .mapToInt(entry -> entry.getIntValue())
                    .max()
                    .orElse(0);
            // Example: max damage 250 and damage 200 give 20%; items that don't take damage count
            // as 100%.
            double durability = stack.isDamageableItem()
                    ? 100.0 * (stack.getMaxDamage() - stack.getDamageValue()) / Math.max(1, stack.getMaxDamage())
                    : 100.0;
            String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
            // Ranks material by the item id's prefix; choose uses this after the lunge level.
            int material = path.startsWith("netherite") ? 7 : path.startsWith("diamond") ? 6
                    : path.startsWith("iron") ? 5 : path.startsWith("golden") ? 4
                    : path.startsWith("copper") ? 3 : path.startsWith("stone") ? 2 : 1;
            candidates.add(new SpearCycle.Candidate(slot, lunge, durability, material, minecraft.player.getCooldowns().isOnCooldown(stack)));
        }
        // A preferred slot of 0 becomes -1, meaning any hotbar slot
        int slot = SpearCycle.choose(candidates, flag("Require Lunge enchantment"), number("Minimum durability (%)"), count("Preferred spear slot") - 1);
        if (slot < 0) { status = flag("Require Lunge enchantment") ? "No ready Lunge spear in hotbar" : "No ready spear in hotbar"; return false; }
        // select writes the inventory slot and then re-sends it through the bridge. The cast
        // throws ClassCastException unless the game mode class carries HotbarSync.
        boolean attacked = SpearCycle.execute(new SpearCycle.Port() {
            @Override public int selected() { return minecraft.player.getInventory().getSelectedSlot(); }
            @Override public void select(int value) {
                minecraft.player.getInventory().setSelectedSlot(value);
                ((HotbarSync) minecraft.gameMode).wxyz$syncHotbar();
            }
            // Checked after the switch, so it tests the spear now in the main hand.
            @Override public boolean allowed() { return !minecraft.player.cannotAttackWithItem(minecraft.player.getMainHandItem(), 0); }
            @Override public void attack() {
                ItemStack stack = minecraft.player.getMainHandItem();
                PiercingWeapon weapon = stack.get(DataComponents.PIERCING_WEAPON);
                minecraft.gameMode.piercingAttack(stack.getAttackAnimation(), weapon);
            }
        }, slot, flag("Restore selected slot"));
        // A success records the tick locally and claims it in ExtraSuite. execute returns false
        // only when the switched-to item may not attack yet.
        if (attacked) {
            lastAttack = tick;
            ExtraSuite.claim(tick);
            status = "Lunge \u00b7 hotbar " + (slot + 1);
        } else {
            status = "Waiting for spear charge";
        }
        return attacked;
    }
}
