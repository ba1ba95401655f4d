package com.elvario.wxyzclient;

import java.nio.file.Files;
import java.nio.file.Path;

import host.HostLauncher;

/** Starts the host example in a fresh game directory for a test and runs script lines in it. */
final class Host {
    final Path dir;
    final HostLauncher launcher;

    private Host(Path dir) throws Exception {
        this.dir = dir;
        launcher = HostLauncher.launch(dir);
    }

    static Host start() throws Exception { return new Host(Files.createTempDirectory("wxyz-host")); }

    static Host start(Path dir) throws Exception { return new Host(dir); }

    /** A world with a stone floor at y 63 under a 17x17 area around the origin, the player standing on it. */
    static Host world() throws Exception {
        Host host = start();
        host.run("join singleplayer", "fill -8 63 -8 8 63 8 stone", "tick 2");
        return host;
    }

    String run(String... lines) { return launcher.run(String.join("\n", lines)); }
}
