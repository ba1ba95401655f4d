/*
 * Drives one world through a tap, a frame capture and two chat lines, and checks the mod's screen,
 * its command reply and the outgoing chat packet in the host's output.
 */
package com.elvario.wxyzclient;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class HostExampleTest {
    @Test
    void chatCommandKeyAndFrameReachTheModThroughTheTransformedGame() throws Exception {
        Host host = Host.world();
        String out = host.run("tap 229", "frame menu.png", "chat .wxyz modules", "chat hello");
        assertTrue(out.contains("screen: WxyzScreen"), out);
        assertTrue(out.contains("chat: [WXYZ] Base Finder: off, Tunnel Miner: off"), out);
        assertTrue(out.contains("packet: Chat(hello)"), out);
        // The .wxyz line is answered locally and is never sent as a chat packet, unlike plain
        // hello.
        assertTrue(!out.contains("packet: Chat(.wxyz"), out);
        assertTrue(Files.size(host.dir.resolve("menu.png")) > 10_000);
    }
}
