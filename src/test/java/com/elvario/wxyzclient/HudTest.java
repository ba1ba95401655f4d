/*
 * Checks the HUD modules and the HUD editor by driving a world with script lines, then reading
 * each panel through Probe or comparing how many textures a frame blitted. Panels that only draw
 * are judged by blit counts against a baseline, while panels with content are read as rows, item
 * counts, durability and key-press values. The editor test ends with a second host over the same
 * directory, so its last assertion covers what was saved rather than what stayed in memory.
 */
package com.elvario.wxyzclient;

import static com.elvario.wxyzclient.Host.blits;
import static com.elvario.wxyzclient.Host.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Jobs 10 to 12: the HUD, the HUD modules and the HUD editor. */
class HudTest {

    @Test
    void playerStatsShowFpsPingAndTheSessionOnOneClock() throws Exception {
        Host host = Host.with("Player Stats HUD");
        // The 2100 ms sleep puts the session clock just past two seconds, hence Session=0m 2s; the
        // 25 ms ping is not set by these lines.
        host.run("fps 144", "sleep 2100", "tick 2");
        has(host.hud("player-stats"), "Health=20 / 20", "FPS / Ping=144 / 25 ms", "Session=0m 2s");
    }

    @Test
    void hudModulesShowWhatTheWorldGivesThem() throws Exception {
        Host host = Host.with("Armor HUD", "Inventory HUD", "Effects HUD", "Keystrokes", "Active Modules HUD");
        String before = host.run("frame f.png");
        String after = host.run("item 38 diamond_chestplate 1 100", "item 12 bread 3", "effect speed 600", "press 26", "tick 5", "frame f.png");
        // Blit counts from the same host before and after it gains items, an effect and a held key
        // must rise, showing that the panels draw what the world gives them.
        assertTrue(blits(after) > blits(before), before + after);
        has(host.hud("armor-hud"), "durability=[-1, 81, -1, -1]");
        has(host.hud("inventory-hud"), "items=1");
        has(host.hud("effects-hud"), "[Speed=0:29]");
        // The pattern asks that the first pressed value begin with 0. and a non-zero digit, so it
        // lies from 0.1 up to but not including 1.
        assertTrue(host.hud("keystrokes").matches(".*pressed=\\[0\\.[1-9].*"), host.hud("keystrokes"));
        has(host.hud("active-modules"), "[Interface Studio=, Waypoints=, Show HUD=]");
    }

    @Test
    void combatHudTotemCounterAndRegionMapPanelsAreDrawn() throws Exception {
        // Baseline from a world with no modules but the same entity; each module on its own must
        // draw more than this.
        int plain = blits(Host.world().run("entity player 2 64 2 Alex", "frame f.png"));
        assertTrue(blits(Host.with("Combat HUD").run("entity player 2 64 2 Alex", "tick", "frame f.png")) > plain);
        assertTrue(blits(Host.with("Totem Counter").run("item 3 totem_of_undying", "tick", "frame f.png")) > plain);
        assertTrue(blits(Host.with("RegionMap").run("tick", "frame f.png")) > plain);
    }

    @Test
    void hudEditorDragsLocksHidesUndoesAndKeepsThePositionAcrossARestart() throws Exception {
        Host host = Host.world();
        has(host.run("tap 229", "click 170 444", "click 400 292"), "screen: none");
        host.run("move 25 18", "mouse press 1", "move 300 200", "frame f.png", "mouse release 1");
        assertEquals("285,192 scale=1.0 locked=false hidden=false", host.widget("status"));
        host.run("tap 80");
        // After tap 80 the x coordinate moves from 285 to 284, one step lower.
        assertEquals("284,192 scale=1.0 locked=false hidden=false", host.widget("status"));
        host.run("press 224", "tap 29", "release 224");
        // This sequence brings x back to 285, undoing that step.
        assertEquals("285,192 scale=1.0 locked=false hidden=false", host.widget("status"));
        host.run("tap 15", "tap 76", "scroll 1");
        // Locked and hidden both turn true while scale stays at 1.0.
        assertEquals("285,192 scale=1.0 locked=true hidden=true", host.widget("status"));
        host.run("tap 229");
        // A new host over the same directory must read back what the first one saved.
        Host restarted = Host.start(host.dir);
        restarted.run("join singleplayer", "tick", "frame f.png");
        assertEquals("285,192 scale=1.0 locked=true hidden=true", restarted.widget("status"));
    }

    @Test
    void themeAndHudModulePositionsAreRestoredFromTheConfig() throws Exception {
        Host host = Host.configured("'theme':'Gold','hudPositions':{'armor-hud':[300,200]},'modules':{'Armor HUD':{'enabled':true}}");
        host.run("join singleplayer", "tick", "frame f.png", "chat .wxyz config save");
        assertEquals("300,200 scale=1.0 locked=false hidden=false", host.widget("armor-hud"));
        assertTrue(Files.readString(host.dir.resolve("wxyzclient/config/client.json")).contains("\"theme\": \"Gold\""));
    }
}
