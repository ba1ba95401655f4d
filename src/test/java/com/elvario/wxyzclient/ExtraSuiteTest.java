package com.elvario.wxyzclient;

import static com.elvario.wxyzclient.Host.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 21 and 22: the extra suite's inventory, alert and placement modules. */
class ExtraSuiteTest {
    @Test
    void friendsMiddleClickTogglesAPlayerAndProtectsThem() throws Exception {
        Host host = Host.with("Friends", "Trigger Bot");
        host.run("entity player 0.5 64 2.5 Alex", "tick", "mouse press 2", "mouse release 2");
        assertEquals("Added Alex", host.status("Friends"));
        has(host.toasts(), "Friends: Added Alex");
        assertFalse(host.run("tick 5").contains("packet: Attack"));
        host.run("mouse press 2", "mouse release 2");
        assertEquals("Removed Alex", host.status("Friends"));
        has(host.run("tick 5"), "packet: Attack(Alex)");
    }

    @Test
    void autoEatEatsHotbarFoodAndRestoresTheSlot() throws Exception {
        Host host = Host.with("Auto Eat");
        has(host.run("food 14", "item 3 bread 2", "tick 2"), "slot: 3", "packet: UseItem(MAIN_HAND)", "using=true");
        has(host.run("tick 40"), "inventory: 3 = 1 bread", "food=19", "slot: 0", "using=false");
        assertEquals("Fed", host.status("Auto Eat"));
        has(host.run("health 6", "item 4 golden_apple", "tick 45"), "packet: UseItem(MAIN_HAND)", "inventory: 4 = empty");
        assertFalse(host.run("tick 20").contains("packet: UseItem"));
        host = Host.with("Auto Eat");
        assertFalse(host.run("health 8", "food 10", "item 0 chicken 8", "item 1 rotten_flesh", "tick 40").contains("packet: UseItem"));
        has(host.run("item 2 bread", "tick 2"), "slot: 2", "packet: UseItem(MAIN_HAND)");
    }

    @Test
    void autoArmorEquipsBetterArmour() throws Exception {
        has(Host.with("Auto Armor").run("item 10 diamond_chestplate", "item 38 iron_chestplate", "tick 10"),
                "packet: ContainerClick(0 10 0 PICKUP)", "packet: ContainerClick(0 6 0 PICKUP)", "inventory: 38 = 1 diamond_chestplate", "inventory: 10 = 1 iron_chestplate");
    }

    @Test
    void smartOffhandMovesATotemIntoTheOffhand() throws Exception {
        has(Host.with("Smart Offhand").run("item 12 totem_of_undying", "tick 5"), "packet: ContainerClick(0 45 0 PICKUP)", "inventory: 40 = 1 totem_of_undying");
    }

    @Test
    void chestStealerTakesFilteredItemsFromAnOpenChest() throws Exception {
        Host host = Host.with("Chest Stealer");
        has(host.run("block 0 64 2 chest", "put 0 64 2 0 diamond_sword", "put 0 64 2 1 bread 5", "look 0 37", "tick", "mouse press 3", "tick", "mouse release 3"), "screen: ContainerScreen");
        has(host.run("tick 20"), "packet: ContainerClick(1 0 0 QUICK_MOVE)", "packet: ContainerClick(1 1 0 QUICK_MOVE)", "= 5 bread", "= 1 diamond_sword");
    }

    @Test
    void inventoryCleanerDropsExtraStacksOnlyWhenAllowed() throws Exception {
        String script = "item 10 dirt 64\nitem 11 dirt 64\nitem 12 dirt 3\ntap 8\ntick 30";
        Host host = Host.world("'modules':{'Inventory Cleaner':{'enabled':true,'settings':{'Allow dropping':true}}}");
        String out = host.run(script);
        has(out, "screen: InventoryScreen", "packet: ContainerClick(0 10 1 THROW)", "packet: ContainerClick(0 11 1 THROW)", "inventory: 10 = empty", "inventory: 11 = empty");
        assertFalse(out.contains("inventory: 12 = empty"), out);
        assertFalse(Host.with("Inventory Cleaner").run(script).contains("THROW"));
    }

    @Test
    void elytraAssistEquipsAndDeploysWhileFalling() throws Exception {
        Host host = Host.with("Elytra Assist");
        has(host.run("item 15 elytra", "pos 0.5 90 0.5", "press 44", "tick 15"), "inventory: 38 = 1 elytra", "packet: PlayerCommand(START_FALL_FLYING)", "glide=true");
    }

    @Test
    void middleClickPearlThrowsAHotbarPearl() throws Exception {
        has(Host.with("Middle Click Pearl").run("item 5 ender_pearl 2", "mouse press 2", "tick 2"),
                "packet: SetCarriedItem(5)", "packet: UseItem(MAIN_HAND)", "inventory: 5 = 1 ender_pearl");
    }

    @Test
    void playerAlertsNotifyOnceWhenAPlayerArrivesAndStays() throws Exception {
        Host host = Host.world("'modules':{'Player Alerts':{'enabled':true,'settings':{'Repeat delay (seconds)':5}}}");
        host.run("entity player 100 64 5 Far", "entity player 3 64 3 Alex", "tick 260");
        String toasts = host.toasts();
        has(toasts, "Player Alerts: Alex nearby · 4m");
        assertEquals(toasts.indexOf("Alex"), toasts.lastIndexOf("Alex"), toasts);
        assertFalse(toasts.contains("Far"), toasts);
    }

    @Test
    void durabilityAlertWarnsOnceForALowTool() throws Exception {
        Host host = Host.with("Durability Alert");
        host.run("item 0 diamond_pickaxe 1 1500", "tick 25");
        has(host.toasts(), "Durability Alert: Diamond Pickaxe · 4% durability");
        assertEquals("1 items need repair", host.status("Durability Alert"));
    }

    @Test
    void autoRespawnRespawnsAfterTheDelay() throws Exception {
        Host host = Host.world("'modules':{'Auto Respawn':{'enabled':true,'settings':{'Delay (ticks)':20}}}");
        has(host.run("pos 3 64 4", "health 0", "tick 5"), "screen: DeathScreen");
        has(host.toasts(), "Auto Respawn: Death position: 3, 64, 4");
        has(host.run("tick 25"), "packet: ClientCommand(PERFORM_RESPAWN)", "screen: none", "health=20.0");
    }

    @Test
    void surroundRingsTheFeetWithObsidian() throws Exception {
        String out = Host.with("Surround").run("item 2 obsidian 16", "tick 120");
        has(out, "block: 0, 64, -1 -> minecraft:obsidian", "block: 1, 64, 0 -> minecraft:obsidian", "block: 0, 64, 1 -> minecraft:obsidian", "block: -1, 64, 0 -> minecraft:obsidian");
    }

    @Test
    void selfTrapBuildsARoofColumnAndRoof() throws Exception {
        has(Host.with("Self Trap").run("item 2 obsidian 16", "tick 150"), "block: 0, 64, -1 -> minecraft:obsidian", "block: 0, 65, -1 -> minecraft:obsidian",
                "block: 0, 66, -1 -> minecraft:obsidian", "block: 0, 66, 0 -> minecraft:obsidian");
    }

    @Test
    void autoWebWebsAnAttackedPlayersFeet() throws Exception {
        has(Host.with("Auto Web").run("item 0 cobweb 8", "entity player 0.5 64 3.5 Alex", "mouse press 1", "tick 60"), "block: 0, 64, 3 -> minecraft:cobweb");
    }

    @Test
    void safeAnchorChargesAndDetonatesAnAimedAnchorWhileUseIsHeld() throws Exception {
        String out = Host.with("Safe Anchor").run("block 0 64 2 respawn_anchor", "item 0 glowstone 8", "look 0 37", "tick", "mouse press 3", "tick 5");
        has(out, "block: 0, 64, 2 -> minecraft:respawn_anchor[charges=1]");
        assertFalse(out.contains("charges=2"), out);
        has(Host.world().run("block 0 64 2 respawn_anchor", "item 0 glowstone 8", "look 0 37", "tick", "mouse press 3", "tick 5"), "charges=2");
        has(Host.with("Safe Anchor").run(CombatSuiteTest.ANCHOR, "tick", "mouse press 3", "tick 10"), "block: 0, 64, 3 -> minecraft:air");
    }

    @Test
    void obsidianAssistPlacesAfterASlotSwitch() throws Exception {
        has(Host.with("Obsidian Assist").run("item 3 obsidian 8", "block 0 64 2 stone", "look 0 37", "tick", "tap 33", "tick 20"), "block: 0, 64, 1 -> minecraft:obsidian");
    }
}
