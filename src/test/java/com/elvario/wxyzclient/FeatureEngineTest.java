package com.elvario.wxyzclient;

import static com.elvario.wxyzclient.Host.blits;
import static com.elvario.wxyzclient.Host.has;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 17 and 18: the FeatureEngine modules, seen in frames, hook values, packets, slots and toasts. */
class FeatureEngineTest {
    @Test
    void waypointsMarkSavedPositionsInThisDimensionOnly() throws Exception {
        Host host = Host.world("'waypoints':[{'name':'Home','dimension':'minecraft:overworld','x':5,'y':64,'z':5,'color':-1,'createdAt':0},"
                + "{'name':'Hell','dimension':'minecraft:the_nether','x':5,'y':64,'z':5,'color':-1,'createdAt':0}]");
        has(host.run("frame f.png"), "gizmos: {cuboid=1, text=1} on top=0 labels=[Home]");
    }

    @Test
    void timeChangerWeatherChangerAndFovSliderChangeWhatTheWorldPassReads() throws Exception {
        Host host = Host.with("Time Changer", "WeatherChanger", "FOVSlider");
        has(host.run("weather thunder", "time 30000", "frame f.png"), "fov=90.0 time=30000 rain=0.0 thunder=0.0");
        host = Host.world();
        has(host.run("weather thunder", "time 30000", "frame f.png"), "fov=70.0 time=30000 rain=1.0 thunder=1.0");
    }

    @Test
    void timeChangerSetsTheTimeOfDayOfTheCurrentDay() throws Exception {
        has(Host.with("Time Changer").run("time 50000", "frame f.png"), "time=54000");
    }

    @Test
    void noFlameHidesTheFireOverlay() throws Exception {
        String setup = "fill 0 64 0 0 64 0 lava";
        has(Host.world().run(setup, "tick", "frame f.png"), "fire=true");
        has(Host.with("No Flame").run(setup, "tick", "frame f.png"), "fire=false");
    }

    @Test
    void noExplosionsDropsExplosionParticles() throws Exception {
        has(Host.world().run("explosion", "frame f.png"), "particles=1");
        has(Host.with("No Explosions").run("explosion", "frame f.png"), "particles=0");
    }

    @Test
    void fullbrightRaisesTheLightmap() throws Exception {
        has(Host.with("Fullbright").run("frame f.png"), "brightness=1.00 night vision=1.0");
    }

    @Test
    void blockOverlayAndBlockHighlightMarkTheAimedBlock() throws Exception {
        String aim = "block 0 64 2 stone\nlook 0 37\ntick";
        has(Host.with("Block Overlay").run(aim, "frame f.png"), "gizmos: {cuboid=1}");
        has(Host.with("Block Highlight").run(aim, "frame f.png"), "gizmos: {cuboid=1, line=1}");
        has(Host.with("Block Overlay", "Block Highlight").run("look 0 -60", "tick", "frame f.png"), "gizmos: {} ");
    }

    @Test
    void espModulesOutlineTheirEntitiesInRange() throws Exception {
        has(Host.with("PlayerESP").run("entity player 3 64 3 Alex", "entity zombie 5 64 5", "frame f.png"), "gizmos: {cuboid=1} on top=1");
        has(Host.with("LootESP").run("entity item 3 64 3 bread", "frame f.png"), "gizmos: {cuboid=1}");
        has(Host.with("Heat Color").run("entity zombie 3 64 3", "entity cow 4 64 4", "frame f.png"), "gizmos: {cuboid=2}");
        has(Host.with("TraderFinder").run("entity trader 3 64 3", "entity llama 4 64 4", "entity cow 5 64 5", "frame f.png"), "gizmos: {cuboid=2}");
        has(Host.with("PlayerESP").run("entity player 200 64 3 Far", "frame f.png"), "gizmos: {}");
    }

    @Test
    void storageEspOutlinesLoadedContainers() throws Exception {
        has(Host.with("StorageESP").run("block 3 64 3 chest", "block 4 64 3 barrel", "block 5 64 3 stone", "frame f.png"), "gizmos: {cuboid=2}");
    }

    @Test
    void blockEspAndNetheriteFinderOutlineIndexedBlocks() throws Exception {
        has(Host.with("BlockESP").run("block 3 60 3 diamond_ore", "block 4 60 3 stone", "tick 200", "frame f.png"), "gizmos: {cuboid=1}");
        has(Host.with("Netherite Finder").run("block 3 20 3 ancient_debris", "tick 200", "frame f.png"), "gizmos: {cuboid=1}");
    }

    @Test
    void targetEspMarksTheEntityUnderTheCrosshair() throws Exception {
        has(Host.with("Target ESP").run("entity zombie 0.5 64 2.5", "tick", "frame f.png"), "gizmos: {circle=1, cuboid=1} on top=2");
    }

    @Test
    void nameTagsLabelPlayersWithHealthArmourAndHeldItem() throws Exception {
        has(Host.with("Name Tags").run("entity player 3 64 3 Alex", "frame f.png"), "labels=[Alex · 20 HP · 0 armor · ]");
    }

    @Test
    void jumpCirclesFireflyAndPearlPredictionDrawInTheWorld() throws Exception {
        has(Host.with("Jump Circles").run("press 44", "tick 2", "release 44", "frame f.png"), "gizmos: {circle=1}");
        has(Host.with("FireFly").run("frame f.png"), "gizmos: {point=18}");
        has(Host.with("Pearl Prediction").run("entity pearl 0 70 0", "set pearl motion 0.5,0.2,0.5", "frame f.png"), "circle=1, line=");
    }

    @Test
    void nameProtectReplacesTheOwnNameInDrawnText() throws Exception {
        Host host = Host.with("Name Protect");
        host.run("chat .wxyz nope");
        has(host.run("frame f.png"), "texts: [[WXYZ] Commands:");
        String out = Host.with("Name Protect").run("entity player 3 64 3 Alex", "chat .wxyz modules", "frame f.png");
        assertFalse(out.contains("Steve"), out);
    }

    @Test
    void showHudDrawsTheClientHud() throws Exception {
        String on = Host.world().run("frame f.png"), off = Host.world("'modules':{'Show HUD':{'enabled':false}}").run("frame f.png");
        assertTrue(blits(on) > blits(off), on + off);
    }

    @Test
    void weatherNotifierAndPearlCatchNotify() throws Exception {
        Host host = Host.with("WeatherNotifier");
        host.run("tick", "weather rain", "tick");
        has(host.toasts(), "Weather changed: Rain");
        host = Host.with("Pearl Catch");
        host.run("entity pearl 0.5 70 0.5", "tick 10");
        has(host.toasts(), "Pearl nearby: Predicted landing");
    }

    @Test
    void autoWalkAndSprintHoldForwardAndSprint() throws Exception {
        has(Host.with("Auto Walk").run("tick 3"), "keys=[forward]");
        has(Host.with("Sprint").run("press 26", "tick 3"), "sprint=true");
    }

    @Test
    void autoToolSelectsTheFastestHotbarTool() throws Exception {
        has(Host.with("AutoTool").run("item 4 diamond_pickaxe", "block 0 64 2 stone", "look 0 37", "tick", "mouse press 1", "tick"), "slot: 4");
    }

    @Test
    void refillModulesAndAutoTotemSwapFromTheInventory() throws Exception {
        has(Host.with("Auto Totem").run("item 20 totem_of_undying", "tick 8"), "packet: ContainerClick(0 20 40 SWAP)", "inventory: 40 = 1 totem_of_undying");
        has(Host.with("Potion Refill").run("item 15 splash_potion", "tick 8"), "packet: ContainerClick(0 15 8 SWAP)", "inventory: 8 = 1 splash_potion");
        has(Host.with("Auto Refill Hotbar").run("item 1 bread 1", "item 12 bread 5", "tick", "item 1 air", "tick 8"), "packet: ContainerClick(0 12 1 SWAP)", "inventory: 1 = 5 bread");
    }

    @Test
    void autoXpUsesHeldBottlesAtItsRate() throws Exception {
        String out = Host.with("Auto XP").run("item 0 experience_bottle 10", "tick 20");
        has(out, "inventory: 0 = 6 experience_bottle");
    }

    @Test
    void autoClickerAndTriggerBotAttack() throws Exception {
        has(Host.with("AutoClicker").run("entity zombie 0.5 64 2.5", "tick", "mouse press 1", "tick 10"), "packet: Attack(zombie)");
        has(Host.with("Trigger Bot").run("entity player 0.5 64 2.5 Alex", "tick 3"), "packet: Attack(Alex)");
        assertFalse(Host.with("Trigger Bot").run("entity zombie 0.5 64 2.5", "tick 3").contains("packet: Attack"));
    }

    @Test
    void maceSwapSelectsTheMaceWhileFalling() throws Exception {
        has(Host.with("Mace Swap").run("item 6 mace", "fill 0 64 1 0 65 1 stone", "entity zombie 0.5 66 1.5", "pos 0.5 70 0.5", "look 0 30", "tick 9", "mouse press 1"), "slot: 6");
    }

    @Test
    void keyPearlThrowsAHotbarPearlAndSwitchesOff() throws Exception {
        Host host = Host.world();
        String out = host.run("item 2 ender_pearl 4", "tap 19", "tick");
        has(out, "packet: SetCarriedItem(2)", "packet: UseItem(MAIN_HAND)", "inventory: 2 = 3 ender_pearl");
        assertTrue(host.run("tap 19", "tick", "chat .wxyz modules").contains("Key Pearl: off"));
        host.run("item 2 air");
        assertTrue(host.run("tap 19", "tick").contains("slot: 0") == false);
        has(host.toasts(), "Key Pearl: No ender pearl in the hotbar");
    }
}
