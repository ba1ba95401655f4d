/*
 * Runs the client inside Host and checks its start-up path through the text each script action
 * prints. The path covers transforms applied and dumped before launch, the exact loader and game
 * version checks, and recovery of an unreadable config with autosave and a save on quit. It also
 * covers the .wxyz chat commands and the menu key and module keybinds. Launch settings are changed
 * through JVM system properties, which are global to the JVM, so each is set in try and cleared in
 * finally.
 */
package com.elvario.wxyzclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Jobs 1 to 4: preLaunch, client init and config, chat commands, keys. */
class StartTest {
    @Test
    void preLaunchTransformsEveryTargetDumpsAndVerifies() throws Exception {
        System.setProperty("wxyz.transform.dump", "true");
        System.setProperty("wxyz.transform.verify", "true");
        try {
            Host host = Host.world();
            // The count is exact, 23 transforms and 0 failures, so adding or dropping a transform
            // target means changing this expected line.
            assertTrue(host.run("chat .wxyz debug transforms").contains("chat: [WXYZ] ASM: 23 transforms; 0 failures"));
            // With dump on, transformed classes are written below wxyzclient/debug/transformed by
            // package path; a non-empty Minecraft.class shows the dump ran.
            Path dumped = host.dir.resolve("wxyzclient/debug/transformed/net/minecraft/client/Minecraft.class");
            assertTrue(Files.size(dumped) > 0);
        } finally {
            System.clearProperty("wxyz.transform.dump");
            System.clearProperty("wxyz.transform.verify");
        }
    }

    @Test
    void wrongLoaderOrGameVersionStopsLaunch() {
        System.setProperty("host.loaderVersion", "0.19.4");
        try {
            // The version message is carried by the cause of the thrown exception, not by the
            // exception itself.
            Exception stopped = assertThrows(Exception.class, Host::start);
            assertEquals("Fabric Loader 0.19.4 unsupported; requires exactly 0.19.5", stopped.getCause().getMessage());
        } finally {
            System.clearProperty("host.loaderVersion");
        }
        // The game version gets its own run after the loader property is cleared, so only one
        // mismatch is present at a time.
        System.setProperty("host.gameVersion", "26.2");
        try {
            assertEquals("Minecraft 26.2 unsupported; requires exactly 26.3", assertThrows(Exception.class, Host::start).getCause().getMessage());
        } finally {
            System.clearProperty("host.gameVersion");
        }
    }

    @Test
    void unparsableConfigIsMovedAsideAndAutosaveAndShutdownSave() throws Exception {
        Path dir = Files.createTempDirectory("wxyz-config");
        Path config = dir.resolve("wxyzclient/config/client.json");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "{not json");
        Host host = Host.start(dir);
        // The bad file is kept under a name starting client.json.corrupt-, and no fresh
        // client.json is written at start, as the next assertion checks.
        try (var files = Files.list(config.getParent())) {
            assertTrue(files.anyMatch(file -> file.getFileName().toString().startsWith("client.json.corrupt-")));
        }
        assertTrue(Files.notExists(config));
        // Nothing is saved after 599 ticks in the world, and the file appears on the 600th, which
        // is 30 seconds at Minecraft's 20 ticks a second.
        host.run("join singleplayer", "tick 599");
        assertTrue(Files.notExists(config));
        host.run("tick 1");
        assertTrue(Files.exists(config));
        // Deleting the autosaved file first shows that quit writes the config again by itself.
        Files.delete(config);
        host.run("quit");
        assertTrue(Files.exists(config));
        try (var history = Files.list(dir.resolve("wxyzclient/history"))) {
            assertTrue(history.anyMatch(file -> file.getFileName().toString().startsWith("singleplayer-")));
        }
    }

    @Test
    void chatCommandsReplyInChatAndOtherChatGoesToTheServer() throws Exception {
        // Both .wxyz and .wxyz gui open WxyzScreen, and each is closed by tap 229 before the next
        // chat line.
        String out = Host.world().run("chat .wxyz", "tap 229", "chat .wxyz gui", "tap 229", "chat .wxyz basefinder", "tick",
                "chat .wxyz basefinder status", "chat .wxyz basefinder candidates", "chat .wxyz basefinder clear",
                "chat .wxyz config save", "chat .wxyz config load", "chat .wxyz what", "chat .wxyzz", "chat hi there");
        // Every reply is a chat line prefixed [WXYZ]; an unknown subcommand such as what gets the
        // usage line.
        for (String reply : new String[] {"WXYZ Client opened", "Base Finder enabled", "Scanning | 0 analyses | 0 queued",
                "0 candidate regions", "Local scan history cleared", "Configuration saved", "Configuration loaded",
                "Commands: gui, modules, basefinder [status|candidates|clear], config [save|load], debug transforms"})
            assertTrue(out.contains("chat: [WXYZ] " + reply), reply + "\n" + out);
        // Two occurrences split the output into three parts, so the menu opened exactly twice.
        assertEquals(2, out.split("screen: WxyzScreen").length - 1);
        // Text that only starts with .wxyz, such as .wxyzz, is not a command and reaches the
        // server as ordinary chat.
        assertTrue(out.contains("packet: Chat(.wxyzz)"), out);
        assertTrue(out.contains("packet: Chat(hi there)"), out);
    }

    @Test
    void rightShiftTogglesTheMenuAndKeybindsToggleModulesWithoutAScreen() throws Exception {
        Host host = Host.world();
        host.run("item 2 ender_pearl 4");
        assertTrue(host.run("tap 229").contains("screen: WxyzScreen"));
        // With the menu open, tap 19 and a tick must not print screen: none, so the menu stays
        // open.
        assertTrue(host.run("tap 19", "tick").contains("screen: none") == false);
        // Once tap 229 closes the menu, tap 19 acts with no screen: one UseItem packet, and slot 2
        // drops from 4 to 3 ender pearls.
        String out = host.run("tap 229", "tap 19", "tick");
        assertTrue(out.contains("screen: none") && out.contains("packet: UseItem(MAIN_HAND)") && out.contains("inventory: 2 = 3 ender_pearl"), out);
    }

    @Test
    void moduleStateSurvivesConfigSaveAndRestart() throws Exception {
        Host host = Host.world();
        // The only change before the save is the click at 563 218 in the open menu, so that click
        // must turn Active Modules HUD on.
        host.run("tap 229", "click 563 218", "tap 229", "chat .wxyz config save");
        // A second Host on the same directory keeps only what the save wrote to disk.
        String after = Host.start(host.dir).run("join singleplayer", "chat .wxyz modules");
        assertTrue(after.contains("Active Modules HUD: on"), after);
    }
}
