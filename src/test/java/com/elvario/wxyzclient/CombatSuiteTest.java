package com.elvario.wxyzclient;

import static com.elvario.wxyzclient.Host.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 23 and 24: the combat suite and Autofight, with the use and attack gates of the transformed game. */
class CombatSuiteTest {
    /** Netherite armour and absorption keep the player's own blast damage under the limits. */
    private static final String ARMOURED = "item 36 netherite_boots\nitem 37 netherite_leggings\nitem 38 netherite_chestplate\nitem 39 netherite_helmet\nhealth 20 16";
    /** A wall that covers the player's lower body, with two obsidian bases behind it and crystals in the hotbar. */
    private static final String BASES = ARMOURED + "\nfill -3 64 2 3 64 2 stone\nblock 0 64 3 obsidian\nblock 2 64 3 obsidian\nitem 0 end_crystal 8";
    /** An anchor with glowstone between it and the player, another player beside it, and glowstone to charge it. */
    static final String ANCHOR = "block 0 64 3 respawn_anchor\nblock 0 64 2 glowstone\nitem 0 glowstone 8\nentity player 0.5 64 4.5 Alex\nlook 0 13";

    @Test
    void autoCrystalPlacesAndBreaksCrystalsOnTwoBasesNearAnEnemy() throws Exception {
        Host host = Host.with("Auto Crystal");
        has(host.run(BASES, "entity player 1.5 64 4.5 Alex", "look 0 12", "tick 13"),
                "packet: UseItemOn(MAIN_HAND 0, 64, 3 UP)", "packet: Attack(end_crystal)", "inventory: 0 = 6 end_crystal");
        has(host.run("look -30 10", "tick 13"), "packet: UseItemOn(MAIN_HAND 2, 64, 3 UP)", "packet: Attack(end_crystal)");
    }

    @Test
    void autoHitCrystalBreaksAVisibleCrystalAndRefusesWithoutAnEnemy() throws Exception {
        String setup = BASES + "\nentity crystal 0.5 65 3.5";
        has(Host.with("Auto Hit Crystal").run(setup, "entity player 1.5 64 4.5 Alex", "tick 3"), "packet: Attack(end_crystal)");
        assertFalse(Host.with("Auto Hit Crystal").run(setup, "tick 3").contains("packet: Attack"));
    }

    @Test
    void anchorMacroChargesAnAimedAnchorThenDetonatesIt() throws Exception {
        Host host = Host.with("Anchor Macro");
        has(host.run(ANCHOR, "tick 10"), "inventory: 0 = 7 glowstone", "block: 0, 64, 3 -> minecraft:air");
        assertEquals("Anchor detonated", host.status("Anchor Macro"));
    }

    @Test
    void autoTrapWallsInAPlayerInFrontOfTheUserOnAllFourSides() throws Exception {
        has(Host.with("AutoTrap").run("item 0 obsidian 16", "entity player 0.5 64 3.5 Alex", "tick 120"),
                "block: 0, 64, 4 -> minecraft:obsidian", "block: 0, 65, 4 -> minecraft:obsidian", "block: 1, 64, 3 -> minecraft:obsidian", "block: 1, 65, 3 -> minecraft:obsidian",
                "block: -1, 64, 3 -> minecraft:obsidian", "block: -1, 65, 3 -> minecraft:obsidian", "block: 0, 64, 2 -> minecraft:obsidian", "block: 0, 65, 2 -> minecraft:obsidian");
    }

    @Test
    void autoShieldDisablerSwapsToAnAxeForABlockingTarget() throws Exception {
        Host host = Host.with("Auto Shield Disabler");
        has(host.run("item 2 iron_axe", "entity player 0.5 64 2.5 Alex", "set Alex blocking true", "mouse press 1", "tick 8"),
                "packet: SetCarriedItem(2)", "packet: Attack(Alex)");
        assertEquals("Axe shield hit", host.status("Auto Shield Disabler"));
    }

    @Test
    void autoMaceAttacksWithTheMaceWhileDescending() throws Exception {
        Host host = Host.with("Auto Mace");
        has(host.run("item 6 mace", "fill 0 64 1 0 65 1 stone", "entity player 0.5 66 1.5 Alex", "set Alex nogravity true", "pos 0.5 70 0.5", "look 0 30", "tick 11"),
                "packet: SetCarriedItem(6)", "packet: Attack(Alex)");
        assertEquals("Mace smash", host.status("Auto Mace"));
    }

    @Test
    void aimAssistTurnsTowardAVisiblePlayerWhileAttacking() throws Exception {
        Host host = Host.with("Aim Assist");
        host.run("entity player 2 64 4 Alex", "mouse press 1", "tick 5");
        assertEquals("Tracking Alex", host.status("Aim Assist"));
        assertTrue(host.run("tick").contains("rot=-"));
    }

    @Test
    void perfectWindChargeAimsDownThrowsAndSwitchesOff() throws Exception {
        Host host = Host.world("'modules':{'Perfect Wind Charge':{'keybind':10}}");
        has(host.run("item 4 wind_charge 3", "tap 10", "tick 20", "chat .wxyz modules"), "rot=0.0 90.0", "packet: UseItem(MAIN_HAND)", "inventory: 4 = 2 wind_charge", "Perfect Wind Charge: off");
    }

    @Test
    void autofightKillsTwoStandingPlayersAndHoldsTheVanillaAttack() throws Exception {
        Host host = Host.world("'modules':{'Autofight':{'keybind':10}}");
        has(host.run("item 3 diamond_sword", "entity player 0.5 64 6 Alex", "tap 10", "tick 30"), "packet: SetCarriedItem(3)", "packet: Attack(Alex)");
        assertTrue(host.status("Autofight").startsWith("Alex · "), host.status("Autofight"));
        has(host.run("tick 170", "entity player 4.5 64 -5 Bob", "tick 200"), "packet: Attack(Bob)");
        assertFalse(host.run("tick 60").contains("packet: Attack"));
        String zombie = "tick 30\nentity zombie 0.5 64 4.5\nlook 0 0\ntick\nmouse press 1\ntick";
        assertFalse(host.run(zombie).contains("Attack(zombie)"));
        has(Host.world().run("pos 0.5 64 3.2", zombie), "packet: Attack(zombie)");
    }
}
