/*
 * Turns on one utility module at a time, mostly through Host.with, runs a short script and checks
 * the packets, block and inventory changes, player state or frame values it prints. Most checks
 * are set against a run without the module, and timed modules are checked on both sides of their
 * delay.
 */
package com.elvario.wxyzclient;

import static com.elvario.wxyzclient.Host.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 19 and 20: the utility pack, the second group through the methods UtilityTransformer rewrites. */
class UtilityPackTest {
    /**
     * The -1 limit keeps trailing empty parts, so a match at the very end still counts: "block: a
     * block: " splits into 3 parts, giving 2. Pattern.quote makes the text literal.
     */
    private static int count(String out, String text) { return out.split(java.util.regex.Pattern.quote(text), -1).length - 1; }

    @Test
    void autoFishCastsAndReelsWhenTheOwnBobberBites() throws Exception {
        Host host = Host.with("Auto Fish");
        has(host.run("item 0 fishing_rod", "tick 2"), "packet: UseItem(MAIN_HAND)");
        // While waiting 20 ticks for a bite, no second cast may be sent.
        String waiting = host.run("tick 20");
        assertFalse(waiting.contains("UseItem"), waiting);
        // The bite reels in with a second UseItem, and the rod takes 1 damage.
        has(host.run("bite 10", "tick 4"), "packet: UseItem(MAIN_HAND)", "inventory: 0 = 1 fishing_rod damage 1");
    }

    @Test
    void antiAfkJumpsAfterTheIdlePeriod() throws Exception {
        Host host = Host.world("'modules':{'Anti AFK':{'enabled':true,'settings':{'Idle seconds':5}}}");
        // Idle seconds 5 is 100 ticks: after 90 the player is still grounded, and 12 more, 102 in
        // all, must bring the jump.
        assertFalse(host.run("tick 90").contains("ground=false"));
        has(host.run("tick 12"), "ground=false");
    }

    @Test
    void autoDisconnectLeavesAServerAtLowHealth() throws Exception {
        Host host = Host.configured("'modules':{'Auto Disconnect':{'enabled':true}}");
        host.run("join server Test localhost", "fill -4 63 -4 4 63 4 stone");
        // At health 4 on a server nothing happens within 30 ticks; the disconnect must come within
        // the next 20.
        assertFalse(host.run("health 4", "tick 30").contains("disconnected"));
        has(host.run("tick 20"), "event: disconnected: WXYZ: health reached the Auto Disconnect threshold.");
        assertFalse(Host.with("Auto Disconnect").run("health 4", "tick 60").contains("disconnected"));
    }

    @Test
    void autoHarvestBreaksMatureCropsOnly() throws Exception {
        String out = Host.with("Auto Harvest").run("block 1 63 2 farmland", "block 1 64 2 wheat[age=7]", "block -1 63 2 farmland", "block -1 64 2 wheat[age=3]", "tick 10");
        // Only the age-7 wheat is broken, and the age-3 wheat must stay; the packet is matched up
        // to the space after its coordinates.
        has(out, "packet: StartDestroyBlock(1, 64, 2 ", "block: 1, 64, 2 -> minecraft:air");
        assertFalse(out.contains("block: -1, 64, 2 -> minecraft:air"), out);
    }

    @Test
    void autoReplantPlantsSeedsOnEmptyFarmland() throws Exception {
        // The seed goes on the farmland at 1 63 2, so age-0 wheat appears one block up, using one
        // of the 10 seeds.
        has(Host.with("Auto Replant").run("block 1 63 2 farmland", "item 0 wheat_seeds 10", "tick 10"), "block: 1, 64, 2 -> minecraft:wheat[age=0]", "inventory: 0 = 9 wheat_seeds");
    }

    @Test
    void autoBreedShearAndMilkInteractWithAnimals() throws Exception {
        // Each module interacts once: one wheat is used, the shears take 1 damage, and the bucket
        // becomes a milk bucket.
        has(Host.with("Auto Breed").run("entity cow 0.5 64 2.5", "item 0 wheat 10", "tick 12"), "packet: Interact(cow MAIN_HAND)", "inventory: 0 = 9 wheat");
        has(Host.with("Auto Shear").run("entity sheep 0.5 64 2.5", "item 0 shears", "tick 12"), "packet: Interact(sheep MAIN_HAND)", "inventory: 0 = 1 shears damage 1");
        has(Host.with("Auto Milk").run("entity cow 0.5 64 2.5", "item 0 bucket", "tick 22"), "packet: Interact(cow MAIN_HAND)", "inventory: 0 = 1 milk_bucket");
    }

    @Test
    void autoBonemealGrowsCrops() throws Exception {
        // One bone meal, 12 down to 11, takes the wheat from age 1 to 3.
        has(Host.with("Auto Bonemeal").run("block 1 63 2 farmland", "block 1 64 2 wheat[age=1]", "item 0 bone_meal 12", "tick 12"), "block: 1, 64, 2 -> minecraft:wheat[age=3]", "inventory: 0 = 11 bone_meal");
    }

    @Test
    void autoDoorOpensAClosedWoodenDoorAhead() throws Exception {
        String ahead = "block 0 64 2 oak_door";
        // The wooden door opens only while key 26 is held; without it, or for an iron door,
        // open=true never appears.
        has(Host.with("Auto Door").run(ahead, "press 26", "tick 12"), "block: 0, 64, 2 -> minecraft:oak_door[open=true");
        assertFalse(Host.with("Auto Door").run(ahead, "tick 12").contains("open=true"));
        assertFalse(Host.with("Auto Door").run("block 0 64 2 iron_door", "press 26", "tick 12").contains("open=true"));
    }

    @Test
    void autoTorchLightsDarkGround() throws Exception {
        // Light level 0 is what makes a torch go down; without that action none is placed.
        has(Host.with("Auto Torch").run("light 0", "item 0 torch 20", "tick 16"), "-> minecraft:torch", "inventory: 0 = 19 torch");
        assertFalse(Host.with("Auto Torch").run("item 0 torch 20", "tick 16").contains("minecraft:torch"));
    }

    @Test
    void fastPlaceShortensThePlacementDelay() throws Exception {
        String hold = "item 0 stone 64\nlook 0 60\npress 0\nmouse press 3\ntick 12";
        // Each block line is one placement, so the module must place more within the same 12 ticks
        // of holding button 3.
        int fast = count(Host.with("Fast Place").run(hold), "block: "), normal = count(Host.world().run(hold), "block: ");
        assertTrue(fast > normal, fast + " " + normal);
    }

    @Test
    void multiTaskKeepsMiningWhileTheOffhandIsInUse() throws Exception {
        // Slot 40 holds a shield; button 3 is pressed before button 1, and without MultiTask the
        // dirt is not broken.
        String script = "block 0 64 2 dirt\nitem 40 shield\nlook 0 37\ntick\nmouse press 3\ntick\nmouse press 1\ntick 20";
        has(Host.with("MultiTask").run(script), "block: 0, 64, 2 -> minecraft:air");
        assertFalse(Host.world().run(script).contains("block: 0, 64, 2 -> minecraft:air"));
    }

    @Test
    void noEntityPushKeepsOthersFromPushingThePlayer() throws Exception {
        String crowd = "entity zombie 0.7 64 0.5\ntick";
        // The zombie stands 0.2 blocks from the player; vanilla pushing gives a negative motion
        // component, and the module must prevent it.
        assertFalse(Host.with("No Entity Push").run(crowd).contains("motion=-"));
        has(Host.world().run(crowd), "motion=-");
    }

    @Test
    void cameraModulesChangeWhatTheFrameApplies() throws Exception {
        has(Host.world().run("set me hurt 1", "frame f.png"), "hurt shake=true");
        has(Host.with("No Hurt Cam").run("set me hurt 1", "frame f.png"), "hurt shake=false");
        has(Host.world().run("press 26", "tick 3", "frame f.png"), "view bob=true");
        has(Host.with("No View Bob").run("press 26", "tick 3", "frame f.png"), "view bob=false");
        String wall = "fill -1 64 -2 1 66 -2 stone\ntap 62\ntick\nframe f.png";
        // camera=1. means the wall cut the camera distance to 1.x; No Camera Clip keeps the full
        // 4.0.
        has(Host.world().run(wall), "camera=1.");
        has(Host.with("No Camera Clip").run(wall), "camera=4.0");
    }

    @Test
    void noSwingHidesTheLocalSwing() throws Exception {
        String swing = "entity zombie 0.5 64 2.5\ntick\nmouse press 1\ntick\nframe f.png";
        // Vanilla must show a swing from 0.01 to 0.99 (swing=0. but never 0.00), while No Swing
        // reports exactly 0.00.
        has(Host.world().run(swing), "swing=0.");
        assertFalse(Host.world().run(swing).contains("swing=0.00"));
        has(Host.with("No Swing").run(swing), "swing=0.00");
    }

    @Test
    void hitboxesAndMobEspShowEntities() throws Exception {
        // Two entities give two cuboids and two lines; Mob ESP makes the zombie and cow glow but
        // not the player.
        has(Host.with("Hitboxes").run("entity zombie 3 64 3", "entity player 4 64 4 Alex", "frame f.png"), "gizmos: {cuboid=2, line=2}");
        has(Host.with("Mob ESP").run("entity zombie 3 64 3", "entity cow 4 64 4", "entity player 5 64 5 Alex", "frame f.png"), "glowing=2");
        has(Host.world().run("entity zombie 3 64 3", "frame f.png"), "glowing=0");
    }

    @Test
    void noHungerStopsSprintAndReportsNotOnGround() throws Exception {
        Host host = Host.with("No Hunger");
        has(host.run("press 26", "press 224", "tick 3"), "packet: PlayerCommand(STOP_SPRINTING)");
        has(Host.with("No Hunger").run("tick 5", "look 10 0", "tick"), "onGround=false");
    }

    @Test
    void maceDmgSendsAFallBurstBeforeAManualMaceAttack() throws Exception {
        String out = Host.with("Mace DMG").run("item 0 mace", "entity zombie 0.5 64 2.5", "tick 30", "mouse press 1", "tick");
        // Expected order: ClientTickEnd, four status-only packets off the ground that the host
        // prints once as x4, a position 10 blocks up at y 74, then the Attack.
        has(out, "packet: ClientTickEnd\npacket: StatusOnly(onGround=false) (x4)\npacket: Pos(0.50 74.00 0.50 onGround=false)", "packet: Attack(zombie)");
    }

    @Test
    void noFallReportsGroundAfterTheFallDistance() throws Exception {
        // From y 75, 11 blocks above the starting height of 64, NoFall must report onGround=true
        // within 12 ticks; vanilla must not.
        String out = Host.with("NoFall").run("pos 0.5 75 0.5", "tick 12");
        has(out, "onGround=true");
        assertFalse(Host.world().run("pos 0.5 75 0.5", "tick 12").contains("onGround=true"));
    }
}
