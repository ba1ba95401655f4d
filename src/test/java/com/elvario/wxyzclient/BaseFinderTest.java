package com.elvario.wxyzclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Job 13: Base Finder from chunk snapshots to candidates, toasts, outlines, commands and history. */
class BaseFinderTest {
    /** Solid ground around the player and, in chunk 1,1, storage, crafting, redstone, lights and a room. */
    static final String BASE = String.join("\n", "fill -16 -64 -16 31 62 31 stone", "fill 16 63 16 31 63 31 oak_planks",
            "fill 18 64 18 22 65 18 chest", "fill 18 64 20 22 64 20 barrel", "fill 24 64 18 28 64 18 furnace",
            "fill 24 64 20 26 64 20 crafting_table", "fill 24 65 24 28 65 24 glass", "fill 16 64 26 30 64 26 redstone_wire",
            "fill 17 64 28 29 64 28 torch", "fill 17 66 30 29 66 30 glowstone", "fill 20 50 20 28 52 24 air");
    static final String CONFIG = "'modules':{'Base Finder':{'enabled':true,'settings':{'Analysis distance (chunks)':1,'Blocks per tick':8192,'Scan interval (ticks)':1200}}}";

    private static String scan(Host host) {
        return host.run("tick 150", "sleep 400", "tick 150", "sleep 400", "tick 5");
    }

    private static int analyses(String status) { return Integer.parseInt(status.replaceAll("(?s).*\\| (\\d+) analyses.*", "$1")); }

    @Test
    void scanFindsTheBaseNotifiesOutlinesItAndKeepsItAcrossARestart() throws Exception {
        Host host = Host.world(CONFIG);
        host.run(BASE);
        scan(host);
        String out = host.run("chat .wxyz basefinder candidates", "frame f.png");
        assertTrue(out.contains("chat: [WXYZ] 1 candidate regions | 24, 24: "), out);
        assertTrue(out.contains("gizmos: {cuboid=1, text=1}") && out.contains("labels=[Candidate "), out);
        assertTrue(host.toasts().contains("Potential base detected: "), host.toasts());
        assertTrue(host.run("chat .wxyz basefinder status").contains("chat: [WXYZ] Scanning | "));
        host.run("quit");
        try (var files = Files.list(host.dir.resolve("wxyzclient/history"))) {
            assertEquals(1, files.count());
        }
        Host restarted = Host.start(host.dir);
        restarted.run("join singleplayer", "chat .wxyz basefinder", "tick");
        assertTrue(restarted.run("chat .wxyz basefinder candidates").contains("1 candidate regions | 24, 24: "));
        assertTrue(restarted.run("chat .wxyz basefinder clear", "tick", "chat .wxyz basefinder candidates").contains("0 candidate regions"));
    }

    @Test
    void aBlockChangeMarksItsChunkForAnotherScan() throws Exception {
        Host host = Host.world(CONFIG);
        host.run(BASE);
        scan(host);
        int scanned = analyses(host.run("chat .wxyz basefinder status"));
        host.run("tick 30", "sleep 300", "tick 2");
        assertEquals(scanned, analyses(host.run("chat .wxyz basefinder status")));
        host.run("block 20 64 22 chest", "tick 30", "sleep 300", "tick 2");
        assertEquals(scanned + 1, analyses(host.run("chat .wxyz basefinder status")));
    }
}
