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

    @Test
    void autoCrystalPlacesACrystalOnAimedObsidianNearAnEnemy() throws Exception {
        Host host = Host.world("'modules':{'Auto Crystal':{'enabled':true,'settings':{'Maximum self damage':36,'Range':6}}}");
        has(host.run(ARMOURED, "item 0 end_crystal 8", "block 0 63 4 obsidian", "entity player 0.5 64 7.5 Alex", "look 0 22", "tick 3"),
                "packet: UseItemOn(MAIN_HAND 0, 63, 4 UP)", "inventory: 0 = 7 end_crystal");
        assertEquals("Crystal placed", host.status("Auto Crystal"));
    }

    @Test
    void autoHitCrystalBreaksAVisibleCrystalAndRefusesWithoutAnEnemy() throws Exception {
        String config = "'modules':{'Auto Hit Crystal':{'enabled':true,'settings':{'Maximum self damage':36,'Range':6}}}";
        String setup = ARMOURED + "\nitem 0 end_crystal 8\nentity crystal 0.5 64 4.5";
        has(Host.world(config).run(setup, "entity player 0.5 64 7.5 Alex", "tick 3"), "packet: Attack(end_crystal)");
        assertFalse(Host.world(config).run(setup, "tick 3").contains("packet: Attack"));
    }

    @Test
    void anchorMacroChargesAnAimedAnchor() throws Exception {
        has(Host.with("Anchor Macro").run("block 0 64 2 respawn_anchor", "item 0 glowstone 8", "look 0 37", "tick 3"), "block: 0, 64, 2 -> minecraft:respawn_anchor[charges=1]");
    }

    @Test
    void autoTrapPlacesObsidianAroundANearbyPlayer() throws Exception {
        has(Host.with("AutoTrap").run("item 0 obsidian 16", "entity player 0.5 64 3.5 Alex", "tick 80"), "-> minecraft:obsidian");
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
    void autofightFightsATargetInReachAndHoldsTheVanillaAttack() throws Exception {
        Host host = Host.world("'modules':{'Autofight':{'keybind':10,'settings':{'Strafe':false}}}");
        host.run("item 3 diamond_sword", "entity player 0.5 64 6 Alex", "set Alex nogravity true", "tap 10");
        has(host.run("tick 30"), "packet: SetCarriedItem(3)", "packet: Attack(Alex)", "pos=0.50 64.00 3.");
        assertTrue(host.status("Autofight").startsWith("Alex · "), host.status("Autofight"));
        String zombie = "tick 30\nentity zombie 0.5 64 4.5\nlook 0 0\ntick\nmouse press 1\ntick";
        assertFalse(host.run(zombie).contains("Attack(zombie)"));
        has(Host.world().run("pos 0.5 64 3.2", zombie), "packet: Attack(zombie)");
    }
}
