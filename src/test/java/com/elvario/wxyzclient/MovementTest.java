/*
 * Checks each movement module by running a script with the module on and, where the contrast
 * matters, the same script in a plain world, then searching the printed player state for a
 * position, motion, key or packet text. Worlds come from Host, whose stone floor spans -16 to 16
 * at y 63, so a player at y 64 stands on it. Scripts that need every tick's state use ticks, whose
 * lines reach the host one tick at a time. Expected texts are prefixes such as pos=0.50 66., so
 * they pin only the leading digits.
 */
package com.elvario.wxyzclient;

import static com.elvario.wxyzclient.Host.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 25 to 27: movement suite, movement expansion and Spear Swap. */
class MovementTest {
    /** Single ticks, so every tick's player state is printed. */
    private static String ticks(int count) { return "tick\n".repeat(count); }

    @Test
    void parkourJumpsAtAnEdgeWithALandingAhead() throws Exception {
        // The floor stops at x 16 and the landing starts at x 18, leaving a one-block gap at x 17
        // ahead of a player starting at x 15 with yaw -90.
        String run = "fill 18 63 -1 22 63 1 stone\npos 15 64 0.5\nlook -90 0\npress 26\n" + ticks(30);
        has(Host.with("Parkour").run(run), "keys=[forward, jump]", "pos=2");
        // The same script without Parkour must never print an x starting with 2, so the jump comes
        // from the module.
        assertFalse(Host.world().run(run).contains("pos=2"));
    }

    @Test
    void autoJumpJumpsWhileMovingForwardAndClimbsAStep() throws Exception {
        // The step is one block high on y 64 from z 3 to 8; standing at y 65.00 with z 3.x means
        // the player climbed onto its near edge.
        has(Host.with("Auto Jump").run("fill -2 64 3 2 64 8 stone", "press 26", ticks(25)), "keys=[forward, jump]", "pos=0.50 65.00 3.");
    }

    @Test
    void safeWalkStopsAtTheEdge() throws Exception {
        String run = "pos 14 64 0.5\nlook -90 0\npress 26\n" + ticks(40);
        String out = Host.with("Safe Walk").run(run);
        // Walking from x 14 toward the edge past 16, the player must neither reach x 17 nor leave
        // the ground.
        assertFalse(out.contains("pos=17") || out.contains("ground=false"), out);
        // Without the module the same walk runs off the edge.
        has(Host.world().run(run), "ground=false");
        // Farmland over air is footing, not an edge.
        has(Host.with("Safe Walk").run("fill -3 63 -1 3 63 1 farmland\npos 0.5 64 0.5\nlook -90 0\npress 26\n" + ticks(20)), "pos=2.");
    }

    @Test
    void autoSwimHoldsJumpInWater() throws Exception {
        has(Host.with("Auto Swim").run("fill -2 60 -2 2 64 2 water", "pos 0.5 62 0.5", "tick 2"), "keys=[jump]");
    }

    @Test
    void inventoryMoveKeepsWalkingWithTheInventoryOpen() throws Exception {
        String out = Host.with("Inventory Move").run("tap 8", "tick", "press 26", "tick 5");
        // Reaching z 1.x with the inventory screen open shows the forward key still moves the
        // player.
        has(out, "screen: InventoryScreen", "keys=[forward]", "pos=0.50 64.00 1.");
    }

    @Test
    void autoJumpResetJumpsAfterAGroundedHit() throws Exception {
        // The hit lands while the player is grounded and walking, and a jump must follow within
        // three ticks.
        has(Host.with("Auto Jump Reset").run("press 26", "tick", "set me hurt 1", ticks(3)), "keys=[forward, jump]");
    }

    @Test
    void keepSprintResumesSprintAfterAHit() throws Exception {
        Host host = Host.with("Keep Sprint");
        // Sprinting is forced off before the hit, so sprint=true afterwards comes from the module.
        host.run("press 26", "press 224", "tick 2", "release 224", "set me sprinting false");
        has(host.run("set me hurt 1", "tick"), "sprint=true");
    }

    @Test
    void elytraBoostUsesARocketWhileGlidingAndHoldingUse() throws Exception {
        // One rocket is used: slot 2 drops from 20 to 19 after the client selects that slot.
        has(Host.with("Elytra Boost").run("item 38 elytra", "item 2 firework_rocket 20", "pos 0.5 90 0.5", "tick", "set me fallflying true", "mouse press 3", "tick 2"),
                "packet: SetCarriedItem(2)", "packet: UseItem(MAIN_HAND)", "inventory: 2 = 19 firework_rocket");
    }

    @Test
    void flightHoldsAltitudeAndRisesWithJump() throws Exception {
        String out = Host.with("Flight").run("pos 0.5 70 0.5", "tick 10");
        // Ten ticks leave the player at y 70 with zero motion.
        has(out, "pos=0.50 70.00 0.50 motion=0.00 0.00 0.00");
        has(Host.with("Flight").run("pos 0.5 70 0.5", "press 44", "tick 5"), "pos=0.50 71.");
    }

    @Test
    void speedAndStrafeSetTheHorizontalVelocity() throws Exception {
        has(Host.with("Speed").run("press 26", "tick 3"), " -0.08 0.35 rot");
        // Starting from motion 0.3 on z, holding that key must make the x motion negative.
        has(Host.with("Strafe").run("pos 0.5 70 0.5", "motion 0 0 0.3", "press 7", "tick"), "motion=-0.");
    }

    @Test
    void bunnyHopHighJumpLongJumpAndAirJumpChangeJumps() throws Exception {
        has(Host.with("Bunny Hop").run("press 26", ticks(8)), "ground=false");
        has(Host.with("High Jump").run("press 44", ticks(12)), "pos=0.50 66.");
        has(Host.with("Long Jump").run("press 26", "press 44", ticks(4)), " 0.70 rot");
        // The jump comes after three airborne ticks at y 70, so the 0.43 upward motion comes from
        // the module.
        has(Host.with("Air Jump").run("pos 0.5 70 0.5", "tick 3", "press 44", "tick"), "motion=0.00 0.43");
    }

    @Test
    void stepRaisesTheStepHeightAndRestoresIt() throws Exception {
        // The module is only bound to key 10, not enabled; each tap toggles it, first raising the
        // step height to 1.3 and then restoring 0.6.
        Host host = Host.world("'modules':{'Step':{'keybind':10}}");
        has(host.run("tap 10", "tick"), "step=1.3");
        has(host.run("tap 10", "tick"), "step=0.6");
    }

    @Test
    void fastClimbAndSpiderClimb() throws Exception {
        has(Host.with("Fast Climb").run("block 0 64 0 ladder", "press 26", "tick 3"), "motion=0.00 0.35");
        has(Host.with("Spider").run("fill -1 64 1 1 68 1 stone", "press 26", ticks(6)), "motion=0.00 0.25");
    }

    @Test
    void glideLimitsTheFallSpeed() throws Exception {
        has(Host.with("Glide").run("pos 0.5 90 0.5", "tick 20"), "motion=0.00 -0.08");
    }

    @Test
    void waterWalkStandsOnWater() throws Exception {
        String pool = "fill -3 60 -3 3 63 3 water\npos 0.5 65 0.5\ntick 20";
        has(Host.with("Water Walk").run(pool), "pos=0.50 63.89 0.50");
        has(Host.world().run(pool), "pos=0.50 6");
        // A plain world still prints a y starting with 6 but never holds the player at 63.89 on
        // the surface.
        assertFalse(Host.world().run(pool).contains("pos=0.50 63.89"));
    }

    @Test
    void dolphinSwimsUpwardWhileMoving() throws Exception {
        has(Host.with("Dolphin").run("fill -3 58 -3 3 63 3 water", "pos 0.5 60 0.5", "press 26", "tick"), " 0.25 0.25 rot");
    }

    @Test
    void noWebIgnoresCobwebSlowdown() throws Exception {
        String web = "fill -1 64 -1 1 65 3 cobweb\npress 26\ntick 10";
        // Through the cobweb, z reaches 2.x with the module and only 0.x without it.
        has(Host.with("No Web").run(web), "pos=0.50 64.00 2.");
        has(Host.world().run(web), "pos=0.50 64.00 0.");
    }

    @Test
    void sneakHoldsTheSneakKey() throws Exception {
        // Bound but not enabled, the module turns on from the tap and holds sneak.
        has(Host.world("'modules':{'Sneak':{'keybind':10}}").run("tap 10", "tick 2"), "sneak=true", "keys=[sneak]");
        // At edge: farmland over air is footing, the end of the floor is an edge.
        String edge = "'modules':{'Sneak':{'enabled':true,'settings':{'Activation':'At edge'}}}", walk = "\npos 0.5 64 0.5\nlook -90 0\npress 26\ntick 10";
        assertFalse(Host.world(edge).run("fill -3 63 -1 3 63 1 farmland" + walk).contains("sneak=true"));
        // Air from x 2 to 16 removes the floor ahead of a player walking from x 0.5, so the gap is
        // an edge and sneak turns on.
        has(Host.world(edge).run("fill 2 63 -1 16 63 1 air" + walk), "sneak=true");
    }

    @Test
    void autoMountInteractsWithANearbyBoat() throws Exception {
        has(Host.with("Auto Mount").run("entity boat 0.5 64 2", "tick 20"), "packet: Interact(boat MAIN_HAND)");
    }

    @Test
    void ridingModulesDriveTheVehicle() throws Exception {
        // Each riding module must move the mounted vehicle: upward for Boat Fly, and at a
        // horizontal speed of 0.50 for the other two.
        has(Host.with("Boat Fly").run("entity boat 0.5 64 0.5", "set me ride boat", "press 26", "press 44", "tick 5"), "pos=0.50 65.");
        has(Host.with("Boat Speed").run("fill -5 60 -5 5 63 5 water", "entity boat 0.5 64 0.5", "set me ride boat", "press 26", "tick 5"), " -0.08 0.50 rot");
        has(Host.with("Entity Speed").run("entity horse 0.5 64 0.5", "set me ride horse", "press 26", "tick 5"), " -0.08 0.50 rot");
    }

    @Test
    void elytraFlySteersAGlide() throws Exception {
        has(Host.with("Elytra Fly").run("item 38 elytra", "pos 0.5 90 0.5", "tick", "set me fallflying true", "press 26", "tick 3"), "glide=true");
    }

    @Test
    void spearSwapLungesWithAHotbarSpearAndRestoresTheSlot() throws Exception {
        Host host = Host.with("Spear Swap");
        host.run("item 4 iron_spear", "enchant 4 lunge 2", "entity zombie 0.5 64 3");
        has(host.run("press 25", "tick 2"), "packet: SetCarriedItem(4)", "packet: PiercingAttack(4.5)", "packet: SetCarriedItem(0)");
        // The spear sits in slot 4, which the status shows as hotbar 5 by counting from one; the
        // last packet puts slot 0 back.
        assertTrue(host.status("Spear Swap").startsWith("Lunge · hotbar 5"), host.status("Spear Swap"));
    }
}
