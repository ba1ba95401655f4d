/*
 * Launches the host example against a game directory and gives tests three ways to drive and read
 * it: script lines sent through the launcher, which return the printed output; Probe methods
 * called by class name, whose results come back as strings; and static checks over that output or
 * over images the script wrote. The factories build on each other in order. configured writes
 * client.json into a fresh temporary directory, world then joins singleplayer and lays the floor,
 * and with turns a list of module names into the config that world is given. Passing an existing
 * directory to start relaunches over the files an earlier host saved there.
 */
package com.elvario.wxyzclient;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import host.HostLauncher;

/** Starts the host example in a fresh game directory for a test and runs script lines in it. */
final class Host {
    final Path dir;
    final HostLauncher launcher;

    private Host(Path dir) throws Exception {
        this.dir = dir;
        launcher = HostLauncher.launch(dir);
    }

    /**
     * Each call makes a new temporary directory, so no saved config or written image carries over
     * between tests.
     */
    static Host start() throws Exception { return new Host(Files.createTempDirectory("wxyz-host")); }

    /**
     * Reusing a directory lets a test restart over what an earlier host saved, as the HUD editor
     * test does.
     */
    static Host start(Path dir) throws Exception { return new Host(dir); }

    /** Starts with the members of client.json written first, with ' for ", e.g. 'modules':{'Sprint':{'enabled':true}}. */
    static Host configured(String config) throws Exception {
        Path dir = Files.createTempDirectory("wxyz-host");
        Files.createDirectories(dir.resolve("wxyzclient/config"));
        // Every apostrophe becomes a double quote, so config values cannot contain one; for
        // example 'theme':'Gold' is written as {"theme":"Gold"}.
        Files.writeString(dir.resolve("wxyzclient/config/client.json"), ("{" + config + "}").replace('\'', '"'));
        return start(dir);
    }

    /** A singleplayer world with a stone floor at y 63 under a 33x33 area around the origin, the player standing on it. */
    static Host world(String config) throws Exception {
        Host host = configured(config);
        // The floor runs from -16 to 16 on x and z, so its end past 16 serves the movement tests
        // as a ledge.
        host.run("join singleplayer", "fill -16 63 -16 16 63 16 stone", "tick 2");
        return host;
    }

    static Host world() throws Exception { return world(""); }

    /** A world where the named modules are on, as a saved configuration turns them on. */
    static Host with(String... modules) throws Exception {
        StringBuilder config = new StringBuilder("'modules':{");
        // The prefix 'modules':{ is 11 characters long, so a comma goes only before the second and
        // later names; with("A", "B") gives 'modules':{'A':{'enabled':true},'B':{'enabled':true}},
        // and no names give an empty map.
        for (String module : modules) config.append(config.length() > 11 ? "," : "").append('\'').append(module).append("':{'enabled':true}");
        return world(config.append('}').toString());
    }

    /**
     * Lines are joined with newlines, so a single argument may itself carry several lines, as the
     * tick strings in the movement tests do.
     */
    String run(String... lines) { return launcher.run(String.join("\n", lines)); }

    /**
     * The probe is named by its class name rather than passed as a Class, and its Object result is
     * cast to String.
     */
    String status(String module) throws Exception { return (String) launcher.call(Probe.class.getName(), "status", module); }

    String toasts() throws Exception { return (String) launcher.call(Probe.class.getName(), "toasts"); }

    String hud(String id) throws Exception { return (String) launcher.call(Probe.class.getName(), "hud", id); }

    String menu() throws Exception { return (String) launcher.call(Probe.class.getName(), "menu"); }

    String widget(String id) throws Exception { return (String) launcher.call(Probe.class.getName(), "widget", id); }

    /** Asserts that the output holds every expected text, showing the output when one is missing. */
    static void has(String out, String... expected) {
        for (String text : expected) assertTrue(out.contains(text), text + "\n" + out);
    }

    /** How many textures the last frame in the output blitted. */
    static int blits(String out) { return Integer.parseInt(out.replaceAll("(?s).*blits=(\\d+).*", "$1")); }

    /** The ARGB colour of one pixel of a written image. */
    static int pixel(Path file, int x, int y) throws Exception {
        BufferedImage image = ImageIO.read(file.toFile());
        // getRGB returns ARGB with alpha in the top byte, so callers mask with 0xFFFFFF to compare
        // only the colour.
        return image.getRGB(x, y);
    }
}
