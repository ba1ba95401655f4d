/*
 * Runs Tunnel Miner, Zoom with FOVSlider, and Custom Crosshair in Host worlds. It checks changed
 * blocks, toasts, module state, the fov and crosshair values a frame reports, and pixels of the
 * saved frame.
 */
package com.elvario.wxyzclient;

import static com.elvario.wxyzclient.Host.has;
import static com.elvario.wxyzclient.Host.pixel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 15 and 16: Tunnel Miner, Zoom and FOV, Custom Crosshair. */
class ToolsTest {
    /**
     * A stone cube from -16 to 16 and y 55 to 75, open only at 0 64 0 and 0 65 0 where the player
     * stands, with a diamond pickaxe in slot 0 and one diamond ore at 2 64 5.
     */
    private static final String CAVE = "fill -16 55 -16 16 75 16 stone\nfill 0 64 0 0 65 0 air\npos 0.5 64 0.5\nitem 0 diamond_pickaxe\nblock 2 64 5 diamond_ore";
    /** Straight tunnels without pauses, heading for targets, so a run is repeatable. */
    private static final String MINER = "'modules':{'Tunnel Miner':{'keybind':10,'settings':{'Random turns':false,'Movement pauses':0,'Mining style':'Seek targets','Target focus':100}}}";

    @Test
    void tunnelMinerDigsATwoHighTunnelAndDetoursToAnOre() throws Exception {
        Host host = Host.world(MINER);
        String out = host.run(CAVE, "tap 10", "tick 300");
        // The tunnel clears both 0 64 1 and 0 65 1, and the ore two blocks to the side is mined as
        // well.
        has(out, "block: 0, 65, 1 -> minecraft:air", "block: 0, 64, 1 -> minecraft:air", "block: 2, 64, 5 -> minecraft:air");
        has(host.run("chat .wxyz modules"), "Tunnel Miner: on");
    }

    @Test
    void tunnelMinerStopsWithAWarningWhenDamaged() throws Exception {
        Host host = Host.world(MINER);
        // After 20 ticks of mining, 2 damage must bring a toast and switch the miner off within 2
        // more ticks.
        host.run(CAVE, "tap 10", "tick 20", "set me hurt 2", "tick 2");
        has(host.toasts(), "Tunnel Miner: Damage detected.");
        has(host.run("chat .wxyz modules"), "Tunnel Miner: off");
    }

    @Test
    void zoomNarrowsTheFieldOfViewWhileHeldAndScrollChangesIt() throws Exception {
        Host host = Host.world("'modules':{'Zoom':{'enabled':true,'settings':{'Smooth transition':false}}}");
        // 70.0 after release is the normal field of view; held zoom gives 17.5, a quarter of it,
        // and one scroll step narrows it to 15.6.
        has(host.run("press 6", "tick", "frame f.png"), "fov=17.5");
        has(host.run("scroll 1", "frame f.png"), "fov=15.6");
        has(host.run("release 6", "tick", "frame f.png"), "fov=70.0");
        has(Host.world("'modules':{'Zoom':{'enabled':true,'settings':{'Smooth transition':false}},'FOVSlider':{'enabled':true}}").run("press 6", "tick", "frame f.png"), "fov=22.5");
    }

    private static int red(Host host, String file, int x, int y) throws Exception {
        return pixel(host.dir.resolve(file), x, y) >> 16 & 255;
    }

    @Test
    void customCrosshairReplacesTheVanillaCrosshairInEachShape() throws Exception {
        for (String shape : new String[] {"Cross", "Dot", "Circle"}) {
            Host host = Host.world("'modules':{'Custom Crosshair':{'enabled':true,'settings':{'Shape':'" + shape + "','Outline':false}}}");
            has(host.run("tick", "frame f.png"), "crosshair=replaced");
            // 640 360 is the centre of the 1280 by 720 frame; only the Dot shape may be brighter
            // than 0x80 red there.
            assertEquals(shape.equals("Dot"), red(host, "f.png", 640, 360) > 0x80, shape);
        }
        Host circle = Host.world("'modules':{'Custom Crosshair':{'enabled':true,'settings':{'Shape':'Circle','Outline':false,'Arm length':10}}}");
        circle.run("tick", "frame f.png");
        // Each point lies 10 pixels from the centre along one axis, matching Arm length 10, and
        // must be strongly red.
        for (int[] point : new int[][] {{650, 360}, {630, 360}, {640, 350}, {640, 370}})
            assertTrue(red(circle, "f.png", point[0], point[1]) > 0xC0, point[0] + "," + point[1]);
        has(Host.world().run("tick", "frame f.png"), "crosshair=vanilla");
    }
}
