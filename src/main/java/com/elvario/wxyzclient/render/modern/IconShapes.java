/*
 * Builds a fixed set of line-art icons, each drawn on a 24 by 24 unit grid, and offers lookups
 * that turn icon names, aliases, module labels and button texts into icon names. The static block
 * runs add once per icon; add turns a path string into a Path2D and stores it in the shared
 * drawings map, which nothing changes after class initialization. Callers usually pick a name with
 * forModule or action, may check it with known, and then call paint, which resolves aliases, falls
 * back to "grid" and strokes the path at the requested size.
 */
package com.elvario.wxyzclient.render.modern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IconShapes {

	/**
	 * Maps each icon name to its parsed outline; the LinkedHashMap keeps the order of the add
	 * calls, so names() lists icons in exactly the order they are declared below. It is written
	 * only during class initialization, which the JVM runs once and completes before any other
	 * thread can use the class, so the later reads need no locking.
	 */
	private static final Map<String, Path2D> drawings = new LinkedHashMap<String, Path2D>();
	/**
	 * Each match is one command letter or one number; every other character, spaces included, is
	 * skipped because find() only reports matches. Lowercase commands never match, so a lowercase
	 * spec leaves its numbers where a command is expected and add throws; "1e3" splits into "1"
	 * and "3", and ".5" is read as "5".
	 */
	private static final Pattern TOKENS = Pattern.compile("[MLCQZ]|-?\\d+(?:\\.\\d+)?");

	static {
		// Coordinates use the 24-unit box that paint scales from, but some values fall outside it,
		// such as the -1 in "power" or the 26 in "reset", so a stroke can run slightly past the
		// icon bounds. A spec that fails to parse throws here, which aborts class initialization
		// and leaves every method of the class unusable.
		add("grid", "M 4 4 L 10 4 L 10 10 L 4 10 Z M 14 4 L 20 4 L 20 10 L 14 10 Z M 4 14 L 10 14 L 10 20 L 4 20 Z M 14 14 L 20 14 L 20 20 L 14 20 Z");
		add("combat", "M 5 3 L 15 13 M 9 3 L 18 12 L 15 15 L 12 12 M 5 16 L 8 19 M 4 20 L 12 12 M 19 3 L 9 13 M 15 3 L 6 12 L 9 15 L 12 12 M 19 16 L 16 19 M 20 20 L 12 12");
		add("movement", "M 4 14 C 7 14 8 11 9 8 L 13 8 L 15 12 L 20 13 L 20 18 L 4 18 Z M 5 21 L 19 21 M 9 5 L 12 3");
		add("world", "M 4 7 L 12 3 L 20 7 L 20 17 L 12 21 L 4 17 Z M 4 7 L 12 11 L 20 7 M 12 11 L 12 21 M 4 12 L 12 16 L 20 12");
		add("block", "M 4 7 L 12 3 L 20 7 L 20 17 L 12 21 L 4 17 Z M 4 7 L 12 11 L 20 7 M 12 11 L 12 21");
		add("eye", "M 2 12 C 6 4 18 4 22 12 C 18 20 6 20 2 12 Z M 9 12 C 9 8 15 8 15 12 C 15 16 9 16 9 12 Z");
		add("hud", "M 6 4 L 18 4 Q 21 4 21 7 L 21 17 Q 21 20 18 20 L 6 20 Q 3 20 3 17 L 3 7 Q 3 4 6 4 Z M 3 9 L 21 9 M 9 9 L 9 20 M 13 13 L 17 13 M 13 16 L 18 16");
		add("tool", "M 15 3 C 10 2 8 6 10 10 L 3 17 Q 2 19 4 21 Q 6 22 8 20 L 14 13 C 18 15 22 11 21 7 L 17 10 L 14 7 Z");
		add("power", "M 12 3 L 12 11 M 7 5 C -1 11 5 23 14 21 C 23 19 24 10 17 5");
		add("scanner", "M 12 3 C 0 3 0 21 12 21 C 24 21 24 3 12 3 Z M 12 7 C 5 7 5 17 12 17 C 19 17 19 7 12 7 Z M 12 12 L 19 5 M 8 15 L 9 15");
		add("waypoint", "M 12 21 C 10 18 5 13 5 9 C 5 1 19 1 19 9 C 19 13 14 18 12 21 Z M 10 9 C 10 6 14 6 14 9 C 14 12 10 12 10 9 Z");
		add("settings", "M 9 3 L 15 3 L 16 6 L 20 7 L 22 12 L 20 17 L 16 18 L 15 21 L 9 21 L 8 18 L 4 17 L 2 12 L 4 7 L 8 6 Z M 9 12 C 9 8 15 8 15 12 C 15 16 9 16 9 12 Z");
		// Segments only half a unit long, such as "L 7 8.5", draw as round dots because paint uses
		// round caps; the same trick appears in "warning", "nametag", "door" and others.
		add("palette", "M 12 3 C 5 3 2 7 3 13 C 4 20 12 23 15 19 C 16 17 13 16 15 14 C 17 12 21 15 21 10 C 21 5 17 3 12 3 Z M 7 8 L 7 8.5 M 12 6 L 12 6.5 M 17 8 L 17 8.5 M 6 13 L 6 13.5");
		add("pickaxe", "M 3 6 Q 13 0 21 7 L 18 10 Q 13 5 5 9 Z M 13 7 L 5 21 L 2 19 L 10 6");
		add("crystal", "M 12 2 L 20 8 L 17 19 L 12 22 L 7 19 L 4 8 Z M 4 8 L 12 11 L 20 8 M 12 2 L 12 22 M 7 19 L 12 11 L 17 19");
		add("anchor", "M 10 5 C 10 2 14 2 14 5 C 14 8 10 8 10 5 Z M 12 7 L 12 21 M 7 11 L 17 11 M 3 14 Q 4 21 12 21 Q 20 21 21 14 M 3 14 L 3 18 M 21 14 L 21 18");
		add("trap", "M 6 4 L 18 4 Q 20 4 20 6 L 20 18 Q 20 20 18 20 L 6 20 Q 4 20 4 18 L 4 6 Q 4 4 6 4 Z M 4 9 L 20 9 M 4 15 L 20 15 M 9 4 L 9 20 M 15 4 L 15 20");
		add("axe", "M 10 3 L 14 4 L 8 21 L 5 20 Z M 13 5 Q 19 3 21 10 Q 19 15 12 12");
		add("spear", "M 4 20 L 17 7 M 12 4 L 21 3 L 20 12 Z M 5 16 L 8 19");
		add("mace", "M 7 3 L 17 3 Q 19 3 19 5 L 19 8 Q 19 10 17 10 L 7 10 Q 5 10 5 8 L 5 5 Q 5 3 7 3 Z M 10 10 L 9 21 L 13 21 L 14 10 M 8 3 L 8 10 M 16 3 L 16 10");
		add("wind", "M 3 8 L 15 8 C 21 8 21 2 17 3 M 2 12 L 20 12 M 5 16 L 15 16 C 21 16 21 22 17 21");
		add("crosshair", "M 12 5 C 3 5 3 19 12 19 C 21 19 21 5 12 5 Z M 12 2 L 12 6 M 12 18 L 12 22 M 2 12 L 6 12 M 18 12 L 22 12 M 12 11 L 12 13");
		add("shield", "M 12 2 L 20 5 L 19 14 Q 17 20 12 22 Q 7 20 5 14 L 4 5 Z M 12 6 L 12 18");
		add("totem", "M 9 5 C 9 1 15 1 15 5 C 15 9 9 9 9 5 Z M 8 10 L 16 10 L 20 14 L 17 17 L 14 14 L 14 22 L 10 22 L 10 14 L 7 17 L 4 14 Z");
		add("pearl", "M 12 4 C 1 4 1 20 12 20 C 23 20 23 4 12 4 Z M 7 12 Q 7 7 12 7 M 12 17 Q 17 17 17 12");
		add("player", "M 8 7 C 8 2 16 2 16 7 C 16 12 8 12 8 7 Z M 4 21 L 4 18 C 4 11 20 11 20 18 L 20 21");
		add("storage", "M 5 6 L 19 6 Q 21 6 21 8 L 21 19 Q 21 21 19 21 L 5 21 Q 3 21 3 19 L 3 8 Q 3 6 5 6 Z M 3 12 L 21 12 M 7 6 L 7 3 L 17 3 L 17 6 M 10 10 L 14 10 L 14 15 L 10 15 Z");
		add("loot", "M 7 8 L 5 17 Q 4 22 12 22 Q 20 22 19 17 L 17 8 Z M 7 8 L 5 3 Q 12 6 19 3 L 17 8 M 8 13 L 16 13");
		add("nametag", "M 3 5 L 12 5 L 22 15 L 15 22 L 3 10 Z M 7 8 L 7 8.5");
		add("heat", "M 13 2 C 16 8 8 9 11 14 Q 13 17 16 10 C 23 18 17 23 11 21 C 3 20 2 11 8 7 Q 6 12 9 12 C 8 6 12 5 13 2 Z");
		// Reuses the "heat" outline without its closing Z and adds a diagonal slash, so the flame
		// stays an open shape.
		add("flame", "M 13 2 C 16 8 8 9 11 14 Q 13 17 16 10 C 23 18 17 23 11 21 C 3 20 2 11 8 7 M 3 3 L 21 21");
		add("bottle", "M 8 2 L 16 2 L 16 5 L 8 5 Z M 9 5 L 9 10 Q 3 15 5 19 Q 6 22 12 22 Q 18 22 19 19 Q 21 15 15 10 L 15 5 M 11 12 L 14 15 L 11 19");
		add("potion", "M 8 2 L 16 2 L 16 5 L 8 5 Z M 9 5 L 9 10 Q 3 15 5 19 Q 6 22 12 22 Q 18 22 19 19 Q 21 15 15 10 L 15 5 M 6 16 L 18 16");
		add("refill", "M 3 7 L 17 7 L 14 4 M 17 7 L 14 10 M 21 17 L 7 17 L 10 14 M 7 17 L 10 20 M 3 13 L 3 18 M 21 5 L 21 10");
		add("clock", "M 12 4 C 1 4 1 20 12 20 C 23 20 23 4 12 4 Z M 12 7 L 12 12 L 16 14");
		add("history", "M 7 5 C 20 -1 26 17 16 21 C 9 24 3 17 4 12 M 2 8 L 2 3 M 2 8 L 7 8 M 12 7 L 12 12 L 16 14");
		add("weather", "M 5 14 C 0 13 3 7 7 8 C 9 2 17 3 18 8 C 24 8 23 14 19 14 Z M 8 17 L 6 21 M 14 17 L 12 21 M 20 17 L 18 21");
		add("explosion", "M 12 2 L 14 8 L 21 5 L 18 11 L 23 15 L 16 15 L 18 22 L 12 18 L 6 22 L 8 15 L 1 15 L 6 11 L 3 5 L 10 8 Z");
		add("sun", "M 12 8 C 6 8 6 16 12 16 C 18 16 18 8 12 8 Z M 12 2 L 12 5 M 12 19 L 12 22 M 2 12 L 5 12 M 19 12 L 22 12 M 5 5 L 7 7 M 17 17 L 19 19 M 19 5 L 17 7 M 7 17 L 5 19");
		add("zoom", "M 10 4 C 2 4 2 16 10 16 C 18 16 18 4 10 4 Z M 15 15 L 21 21 M 7 10 L 13 10 M 10 7 L 10 13");
		add("search", "M 10 4 C 2 4 2 16 10 16 C 18 16 18 4 10 4 Z M 15 15 L 21 21");
		add("camera", "M 5 6 L 19 6 Q 21 6 21 8 L 21 18 Q 21 20 19 20 L 5 20 Q 3 20 3 18 L 3 8 Q 3 6 5 6 Z M 7 6 L 9 3 L 15 3 L 17 6 M 12 9 C 7 9 7 17 12 17 C 17 17 17 9 12 9 Z");
		add("keys", "M 4 6 L 20 6 Q 22 6 22 8 L 22 17 Q 22 19 20 19 L 4 19 Q 2 19 2 17 L 2 8 Q 2 6 4 6 Z M 6 10 L 6 11 M 10 10 L 10 11 M 14 10 L 14 11 M 18 10 L 18 11 M 6 15 L 8 15 M 11 15 L 18 15");
		add("mouse", "M 12 2 C 5 2 6 9 6 12 L 6 16 C 6 24 18 24 18 16 L 18 10 C 18 5 17 2 12 2 Z M 12 3 L 12 9 M 6 10 L 18 10");
		add("radar", "M 12 3 C 0 3 0 21 12 21 C 24 21 24 3 12 3 Z M 12 3 L 12 12 L 19 19 M 16 8 C 10 4 4 12 9 16");
		add("graph", "M 3 3 L 3 21 L 22 21 M 6 15 L 10 9 L 14 13 L 21 5");
		add("fps", "M 3 3 L 3 21 L 22 21 M 6 15 L 10 9 L 14 13 L 21 5 M 17 5 L 21 5 L 21 9");
		add("coordinates", "M 12 3 L 12 21 M 3 12 L 21 12 M 12 3 L 9 6 M 12 3 L 15 6 M 21 12 L 18 9 M 21 12 L 18 15");
		add("direction", "M 12 2 L 21 21 L 12 16 L 3 21 Z M 12 2 L 12 16");
		add("server", "M 4 3 L 20 3 L 20 7 L 4 7 Z M 4 10 L 20 10 L 20 14 L 4 14 Z M 4 17 L 20 17 L 20 21 L 4 21 Z M 7 5 L 8 5 M 7 12 L 8 12 M 7 19 L 8 19");
		add("ping", "M 3 9 Q 12 1 21 9 M 6 13 Q 12 7 18 13 M 9 17 Q 12 14 15 17 M 12 20 L 12 21");
		add("debug", "M 12 6 C 6 6 7 12 7 15 C 7 23 17 23 17 15 C 17 9 18 6 12 6 Z M 8 7 L 6 3 M 16 7 L 18 3 M 3 10 L 7 10 M 17 10 L 21 10 M 3 16 L 7 16 M 17 16 L 21 16 M 12 7 L 12 20");
		add("close", "M 6 6 L 18 18 M 18 6 L 6 18");
		add("back", "M 20 12 L 4 12 M 10 5 L 3 12 L 10 19");
		add("chevron", "M 8 4 L 16 12 L 8 20");
		add("check", "M 4 12 L 9 17 L 20 6");
		add("warning", "M 12 3 L 22 21 L 2 21 Z M 12 9 L 12 14 M 12 18 L 12 18.5");
		add("save", "M 5 3 L 17 3 L 21 7 L 21 19 Q 21 21 19 21 L 5 21 Q 3 21 3 19 L 3 5 Q 3 3 5 3 Z M 7 3 L 7 9 L 16 9 L 16 3 M 7 21 L 7 14 L 17 14 L 17 21");
		add("load", "M 12 3 L 12 16 M 7 11 L 12 16 L 17 11 M 4 16 L 4 21 L 20 21 L 20 16");
		add("reset", "M 19 6 C 9 -2 -1 12 6 19 C 13 26 23 18 21 12 M 20 3 L 20 8 L 15 8");
		add("stop", "M 7 5 L 17 5 Q 19 5 19 7 L 19 17 Q 19 19 17 19 L 7 19 Q 5 19 5 17 L 5 7 Q 5 5 7 5 Z");
		add("type", "M 3 20 L 9 4 L 15 20 M 5 14 L 13 14 M 18 9 L 22 9 M 20 9 L 20 20");
		add("layers", "M 12 3 L 22 8 L 12 13 L 2 8 Z M 3 13 L 12 18 L 21 13 M 3 17 L 12 22 L 21 17");
		add("biome", "M 20 3 Q 2 2 4 16 Q 12 23 20 3 Z M 5 21 L 15 10");
		add("watermark", "M 5 5 L 19 5 Q 21 5 21 7 L 21 17 Q 21 19 19 19 L 5 19 Q 3 19 3 17 L 3 7 Q 3 5 5 5 Z M 6 9 L 8 15 L 12 11 L 16 15 L 18 9");
		add("autofight", "M 12 2 L 21 7 L 21 17 L 12 22 L 3 17 L 3 7 Z M 7 7 L 17 17 M 17 7 L 7 17 M 7 7 L 10 7 M 17 7 L 17 10 M 7 17 L 10 17 M 17 17 L 17 14");
		add("eat", "M 5 11 Q 5 4 12 7 Q 19 3 20 11 Q 20 18 15 21 L 12 19 L 9 21 Q 3 19 5 11 Z M 12 7 L 12 3 M 13 5 Q 14 1 18 2 Q 18 6 13 5");
		add("surround", "M 3 4 L 8 4 M 3 4 L 3 9 M 16 4 L 21 4 L 21 9 M 21 15 L 21 20 L 16 20 M 8 20 L 3 20 L 3 15 M 12 8 C 6 8 6 16 12 16 C 18 16 18 8 12 8 Z");
		add("web", "M 12 2 L 12 22 M 2 12 L 22 12 M 4 4 L 20 20 M 20 4 L 4 20 M 12 5 L 17 7 L 19 12 L 17 17 L 12 19 L 7 17 L 5 12 L 7 7 Z M 12 9 L 15 12 L 12 15 L 9 12 Z");
		add("offhand", "M 4 6 L 9 3 L 14 6 L 13 14 L 9 18 L 5 14 Z M 16 9 L 21 9 L 19 7 M 21 9 L 19 11 M 21 16 L 16 16 L 18 14 M 16 16 L 18 18");
		add("elytra", "M 11 5 L 3 2 L 2 17 L 8 22 L 11 13 Z M 13 5 L 21 2 L 22 17 L 16 22 L 13 13 Z M 5 6 L 7 17 M 19 6 L 17 17");
		add("bell", "M 7 17 L 3 17 Q 6 14 6 9 C 6 1 18 1 18 9 Q 18 14 21 17 Z M 9 21 Q 12 24 15 21 M 12 2 L 12 1");
		add("cleaner", "M 4 6 L 20 6 M 9 6 L 9 3 L 15 3 L 15 6 M 6 6 L 7 21 L 17 21 L 18 6 M 10 10 L 10 17 M 14 10 L 14 17");
		add("friends", "M 7 4 C 2 4 2 11 7 11 C 12 11 12 4 7 4 Z M 1 21 L 1 17 C 1 11 13 11 13 17 L 13 21 M 17 5 C 12 5 12 12 17 12 C 22 12 22 5 17 5 Z M 16 15 Q 23 13 23 20");
		add("durability", "M 5 3 L 17 3 L 17 6 L 20 6 L 20 20 L 4 20 L 4 6 L 7 6 M 8 11 L 12 11 L 10 16 L 16 16");
		add("respawn", "M 4 7 C 8 -1 22 3 21 12 C 21 21 10 26 5 18 M 2 3 L 3 9 L 9 8 M 8 13 L 16 13 M 12 9 L 12 17");
		add("safe-anchor", "M 4 3 L 20 3 L 19 12 Q 18 19 12 22 Q 6 19 5 12 Z M 12 7 L 12 17 M 8 11 L 16 11 M 8 14 Q 8 18 12 18 Q 16 18 16 14");
		add("flight", "M 12 3 L 12 18 M 7 8 L 12 3 L 17 8 M 9 12 C 6 7 3 7 2 12 L 8 17 M 15 12 C 18 7 21 7 22 12 L 16 17 M 8 21 L 16 21");
		add("boat", "M 3 12 L 21 12 L 18 18 L 6 18 Z M 12 3 L 12 12 M 12 4 L 18 10 L 12 10 M 2 21 Q 5 18 8 21 Q 11 24 14 21 Q 17 18 22 21");
		add("boat-fly", "M 3 13 L 21 13 L 18 19 L 6 19 Z M 12 3 L 12 12 M 8 7 L 12 3 L 16 7 M 2 9 L 6 9 M 18 9 L 22 9 M 7 22 L 17 22");
		add("mount", "M 5 20 L 5 14 L 9 10 L 10 4 L 16 3 L 21 9 L 17 12 L 13 9 L 12 15 L 18 20 M 5 14 L 12 15 M 15 6 L 15 6.5");
		add("strafe", "M 3 12 L 21 12 M 7 8 L 3 12 L 7 16 M 17 8 L 21 12 L 17 16 M 10 4 L 14 4 M 10 20 L 14 20");
		add("jump", "M 4 20 L 20 20 M 12 4 L 12 16 M 7 9 L 12 4 L 17 9 M 5 16 L 8 13 M 16 13 L 19 16");
		add("long-jump", "M 3 20 L 8 20 M 16 20 L 22 20 M 5 16 C 6 2 18 2 20 14 M 16 11 L 20 14 L 22 10");
		add("bunny", "M 8 11 C 3 -1 11 -1 11 10 M 13 10 C 15 -1 22 0 17 12 M 8 11 Q 3 12 4 17 Q 5 22 12 22 Q 19 22 20 17 Q 21 12 17 12 M 8 15 L 8 15.5 M 16 15 L 16 15.5 M 10 18 L 12 20 L 14 18");
		add("step", "M 2 20 L 8 20 L 8 14 L 14 14 L 14 8 L 22 8 M 4 10 L 10 4 L 10 8 M 10 4 L 6 4");
		add("climb", "M 7 3 L 7 21 M 17 3 L 17 21 M 7 6 L 17 6 M 7 12 L 17 12 M 7 18 L 17 18");
		add("spider", "M 12 7 C 6 7 6 17 12 17 C 18 17 18 7 12 7 Z M 8 8 L 4 5 L 2 2 M 16 8 L 20 5 L 22 2 M 8 11 L 3 9 L 1 6 M 16 11 L 21 9 L 23 6 M 8 14 L 3 16 L 1 20 M 16 14 L 21 16 L 23 20 M 9 17 L 6 20 L 6 23 M 15 17 L 18 20 L 18 23");
		add("glide", "M 3 7 Q 12 1 21 7 M 3 7 L 10 17 M 21 7 L 14 17 M 12 5 L 12 17 M 9 18 L 15 18 L 14 22 L 10 22 Z");
		add("water-walk", "M 8 3 L 12 3 L 13 8 L 18 10 L 18 13 L 5 13 L 5 10 L 8 10 Z M 2 18 Q 5 15 8 18 Q 11 21 14 18 Q 17 15 22 18 M 4 22 L 20 22");
		add("dolphin", "M 2 15 Q 8 4 20 9 L 23 12 L 19 13 Q 17 18 9 16 L 5 21 L 5 16 Z M 11 9 L 12 4 L 16 8 M 18 10 L 18 10.5");
		add("no-web", "M 12 2 L 12 22 M 2 12 L 22 12 M 20 4 L 4 20 M 12 5 L 17 7 L 19 12 L 17 17 L 12 19 L 7 17 L 5 12 L 7 7 Z M 3 3 L 21 21");
		add("sneak", "M 13 4 C 13 1 17 1 17 4 C 17 7 13 7 13 4 Z M 12 9 L 8 12 L 15 15 L 13 21 M 12 9 L 17 12 L 21 12 M 8 12 L 4 18 L 9 18 M 2 22 L 8 22");
		add("auto-mount", "M 4 21 L 4 15 L 9 11 L 10 5 L 16 4 L 21 10 L 17 13 L 13 10 L 12 16 L 18 21 M 3 3 L 3 11 M 0 7 L 6 7");
		add("air-jump", "M 4 21 L 20 21 M 12 3 L 12 12 M 7 8 L 12 3 L 17 8 M 7 14 L 12 10 L 17 14 M 8 18 L 16 18");
		add("boat-speed", "M 4 10 L 22 10 L 19 17 L 7 17 Z M 12 3 L 12 10 M 2 5 L 7 5 M 1 14 L 4 14 M 2 21 L 13 21 M 16 21 L 21 21");
		add("elytra-fly", "M 11 8 L 3 5 L 2 17 L 8 22 L 11 13 Z M 13 8 L 21 5 L 22 17 L 16 22 L 13 13 Z M 12 1 L 12 6 M 9 4 L 12 1 L 15 4");
		add("star", "M 12 2 L 15 8 L 22 9 L 17 14 L 18 22 L 12 18 L 6 22 L 7 14 L 2 9 L 9 8 Z");
		add("spark", "M 12 2 L 15 9 L 22 12 L 15 15 L 12 22 L 9 15 L 2 12 L 9 9 Z");
		add("fish", "M 3 12 Q 11 1 21 12 Q 11 23 3 12 Z M 3 12 L 1 5 L 1 19 Z M 16 10 L 16 10.5 M 10 5 L 8 2 M 10 19 L 8 22");
		add("afk", "M 12 3 C 0 3 0 21 12 21 C 24 21 24 3 12 3 Z M 12 7 L 12 12 L 16 14 M 3 21 L 7 21 M 20 2 L 20 7 M 18 4 L 22 4");
		add("logout", "M 11 3 L 4 3 L 4 21 L 11 21 M 10 12 L 22 12 M 17 7 L 22 12 L 17 17");
		add("harvest", "M 12 22 L 12 4 M 12 10 Q 3 9 5 4 Q 10 4 12 10 M 12 16 Q 4 15 5 10 Q 10 10 12 16 M 12 10 Q 21 9 19 4 Q 14 4 12 10 M 12 16 Q 20 15 19 10 Q 14 10 12 16");
		add("replant", "M 12 21 L 12 10 M 12 13 Q 2 12 3 4 Q 12 3 12 13 M 12 10 Q 12 1 21 2 Q 22 10 12 10 M 4 22 L 20 22");
		add("breed", "M 12 20 C 2 14 1 6 7 5 Q 10 4 12 8 Q 14 4 17 5 C 23 6 22 14 12 20 Z M 5 2 L 5 5 M 3 3 L 7 3");
		add("shear", "M 6 13 C 1 13 1 21 6 21 C 11 21 11 13 6 13 Z M 18 13 C 13 13 13 21 18 21 C 23 21 23 13 18 13 Z M 8 14 L 19 2 M 16 14 L 5 2");
		add("milk", "M 7 3 L 17 3 L 17 6 L 19 11 L 19 21 L 5 21 L 5 11 L 7 6 Z M 7 6 L 17 6 M 5 12 L 19 12 M 8 17 L 16 17");
		add("bonemeal", "M 3 6 C 0 2 6 0 8 4 L 19 15 C 23 13 25 19 21 21 C 19 24 14 23 15 19 L 4 8 Q 1 9 3 6 Z");
		add("door", "M 4 21 L 4 3 L 18 3 L 18 21 M 6 21 L 14 23 L 14 5 L 6 3 Z M 10 13 L 10 13.5 M 18 21 L 22 21");
		add("torch", "M 9 10 L 15 10 L 14 22 L 10 22 Z M 12 2 C 8 5 7 8 12 10 C 18 9 17 5 12 2 Z M 4 3 L 6 5 M 20 3 L 18 5");
		add("fast-place", "M 10 8 L 15 5 L 21 8 L 21 17 L 15 20 L 10 17 Z M 10 8 L 15 11 L 21 8 M 15 11 L 15 20 M 2 7 L 7 7 M 1 12 L 7 12 M 3 17 L 7 17");
		add("multitask", "M 3 6 L 16 6 M 11 2 L 16 6 L 11 10 M 21 18 L 8 18 M 13 14 L 8 18 L 13 22 M 3 13 L 3 18 M 21 6 L 21 11");
		add("no-push", "M 8 3 L 8 21 M 16 3 L 16 21 M 1 12 L 6 12 M 3 9 L 6 12 L 3 15 M 23 12 L 18 12 M 21 9 L 18 12 L 21 15 M 3 3 L 21 21");
		add("no-hurt", "M 12 3 L 20 6 L 19 14 Q 17 20 12 22 Q 7 20 5 14 L 4 6 Z M 8 12 L 10 9 L 13 16 L 16 11 M 2 2 L 22 22");
		add("no-bob", "M 2 13 Q 5 4 8 13 Q 11 22 14 13 Q 17 4 22 13 M 3 3 L 21 21");
		add("camera-clip", "M 3 7 L 15 7 L 15 18 L 3 18 Z M 15 10 L 21 6 L 21 19 L 15 15 M 2 2 L 22 22");
		add("no-swing", "M 5 18 Q 4 3 18 4 M 18 4 L 15 1 M 18 4 L 15 8 M 2 2 L 22 22 M 8 18 L 14 18 M 11 15 L 11 21");
		add("hitbox", "M 4 7 L 12 3 L 20 7 L 20 17 L 12 21 L 4 17 Z M 4 7 L 12 11 L 20 7 M 12 11 L 12 21 M 4 17 L 12 13 L 20 17 M 12 3 L 12 13");
		add("mob-esp", "M 5 7 L 19 7 L 19 19 L 5 19 Z M 8 10 L 8 12 M 16 10 L 16 12 M 10 14 L 14 14 L 14 17 L 10 17 Z M 2 5 L 2 2 L 6 2 M 18 2 L 22 2 L 22 5 M 22 19 L 22 22 L 18 22 M 6 22 L 2 22 L 2 19");
		add("no-hunger", "M 6 3 L 6 10 M 3 3 L 3 7 Q 3 10 6 10 Q 9 10 9 7 L 9 3 M 6 10 L 6 21 M 17 3 Q 22 11 17 12 L 17 21 M 2 2 L 22 22");
		add("mace-dmg", "M 6 3 L 17 3 L 17 9 L 6 9 Z M 10 9 L 8 22 L 12 22 L 14 9 M 21 4 L 19 12 L 23 12 L 18 21");
		// Being the last add call, this entry is also the last name returned by names().
		add("legacy-wxyz", "M 2 5 L 5 19 L 12 12 L 19 19 L 22 5 M 6 5 L 7 11 M 17 11 L 18 5");
	}

	/**
	 * Returns the registered names in declaration order, not the aliases. List.copyOf produces an
	 * unmodifiable list, so callers cannot change the map through it.
	 */
	public static List<String> names() { return List.copyOf(drawings.keySet()); }

	/**
	 * Resolves only one step: an alias maps straight to a registered name, and any other input,
	 * including an unknown name, comes back unchanged. For example "gear" gives "settings", while
	 * "settings" and "nonsense" are returned as they are. A null name throws NullPointerException
	 * from the string switch.
	 */
	public static String alias(String name) {
		return switch (name) {
			case "delta" -> "grid";
			case "gear" -> "settings";
			case "builder" -> "layers";
			case "base" -> "scanner";
			case "speed" -> "fps";
			case "armor" -> "shield";
			case "theme" -> "palette";
			case "outlines" -> "block";
			default -> name;
		};
	}

	/**
	 * Reports true both for registered names and for the aliases listed in alias, so "theme"
	 * counts as known because it resolves to "palette".
	 */
	public static boolean known(String name) { return drawings.containsKey(alias(name)); }

	/**
	 * Matches module labels exactly, so case and spacing must be the same as in the labels below.
	 * Every branch, and the "grid" default, returns a name that is registered above, so the result
	 * can go straight to paint. Several labels share one icon; for example "Armor HUD", "Auto
	 * Armor" and "Safe Walk" all give "shield". Unlike action, this method never returns null, but
	 * a null label throws.
	 */
	public static String forModule(String module) {
		return switch (module) {
			case "Aim Assist", "Trigger Bot", "Target ESP", "Crosshair", "Custom Crosshair" -> "crosshair";
			case "Auto Crystal", "Auto Hit Crystal" -> "crystal";
			case "Anchor Macro" -> "anchor";
			case "AutoTrap" -> "trap";
			case "Base Finder" -> "scanner";
			case "Schematic Builder", "Builder" -> "layers";
			case "Auto Mace" -> "mace";
			case "Perfect Wind Charge" -> "wind";
			case "Auto Shield Disabler" -> "axe";
			case "Mace Swap" -> "mace";
			case "Spear Swap" -> "spear";
			case "Auto Totem", "Totem Counter" -> "totem";
			case "Parkour", "Auto Jump", "Auto Jump Reset", "Jump Circles" -> "movement";
			case "Safe Walk" -> "shield";
			case "Auto Swim" -> "weather";
			case "Combat HUD", "Show HUD" -> "hud";
			case "Inventory Move", "Keystrokes" -> "keys";
			case "Keep Sprint" -> "direction";
			case "Elytra Boost" -> "elytra";
			case "Armor HUD" -> "shield";
			case "Inventory HUD" -> "grid";
			case "Effects HUD" -> "potion";
			case "Active Modules HUD" -> "layers";
			case "Player Stats HUD" -> "graph";
			case "Autofight" -> "autofight";
			case "Auto Eat" -> "eat";
			case "Auto Armor" -> "shield";
			case "Smart Offhand" -> "offhand";
			case "Surround" -> "surround";
			case "Self Trap" -> "trap";
			case "Auto Web" -> "web";
			case "Safe Anchor" -> "safe-anchor";
			case "Obsidian Assist" -> "block";
			case "Chest Stealer" -> "storage";
			case "Inventory Cleaner" -> "cleaner";
			case "Elytra Assist" -> "elytra";
			case "Middle Click Pearl" -> "pearl";
			case "Friends" -> "friends";
			case "Player Alerts" -> "bell";
			case "Durability Alert" -> "durability";
			case "Auto Respawn" -> "respawn";
			case "Tunnel Miner" -> "pickaxe";
			case "Interface Studio" -> "palette";
			case "AutoTool" -> "tool";
			case "Auto Refill Hotbar" -> "refill";
			case "Potion Refill" -> "potion";
			case "Auto XP" -> "bottle";
			case "Auto Walk" -> "movement";
			case "Sprint" -> "movement";
			case "Time Changer" -> "clock";
			case "WeatherChanger", "WeatherNotifier" -> "weather";
			case "No Flame" -> "flame";
			case "No Explosions" -> "explosion";
			case "FOVSlider" -> "camera";
			case "Fullbright" -> "sun";
			case "Zoom" -> "zoom";
			case "Block Overlay" -> "block";
			case "Block Highlight" -> "block";
			case "Pearl Prediction" -> "pearl";
			case "Pearl Catch" -> "pearl";
			case "Key Pearl" -> "pearl";
			case "BlockESP" -> "block";
			case "StorageESP" -> "storage";
			case "LootESP" -> "loot";
			case "TraderFinder" -> "player";
			case "Heat Color" -> "heat";
			case "Name Tags" -> "nametag";
			case "Name Protect" -> "nametag";
			case "FireFly" -> "sun";
			case "PlayerESP" -> "player";
			case "No Entity Push" -> "no-push";
			case "No Hurt Cam" -> "no-hurt";
			case "No View Bob" -> "no-bob";
			case "No Camera Clip" -> "camera-clip";
			case "No Swing" -> "no-swing";
			case "Hitboxes" -> "hitbox";
			case "Mob ESP" -> "mob-esp";
			case "No Hunger" -> "no-hunger";
			case "Mace DMG" -> "mace-dmg";
			case "Speed" -> "fps";
			case "Strafe" -> "strafe";
			case "Bunny Hop" -> "bunny";
			case "High Jump" -> "jump";
			case "Long Jump" -> "long-jump";
			case "Air Jump" -> "air-jump";
			case "Step" -> "step";
			case "Fast Climb" -> "climb";
			case "Spider" -> "spider";
			case "Glide" -> "glide";
			case "Water Walk" -> "water-walk";
			case "Dolphin" -> "dolphin";
			case "No Web" -> "no-web";
			case "Sneak" -> "sneak";
			case "Auto Mount" -> "auto-mount";
			case "Flight" -> "flight";
			case "Boat Fly" -> "boat-fly";
			case "Boat Speed" -> "boat-speed";
			case "Entity Speed" -> "mount";
			case "Elytra Fly" -> "elytra-fly";
			case "Auto Fish" -> "fish";
			case "Anti AFK" -> "afk";
			case "Auto Disconnect" -> "logout";
			case "Auto Harvest" -> "harvest";
			case "Auto Replant" -> "replant";
			case "Auto Breed" -> "breed";
			case "Auto Shear" -> "shear";
			case "Auto Milk" -> "milk";
			case "Auto Bonemeal" -> "bonemeal";
			case "Auto Door" -> "door";
			case "Auto Torch" -> "torch";
			case "Fast Place" -> "fast-place";
			case "MultiTask" -> "multitask";
			case "AutoClicker" -> "mouse";
			case "Netherite Finder" -> "pickaxe";
			case "RegionMap" -> "world";
			case "Waypoints" -> "waypoint";
			default -> "grid";
		};
	}

	/**
	 * Maps button or option text to an icon by testing rules in order, and the first match wins.
	 * For example "Reset Layout" gives "reset" and "Back to Menu" gives "back". Text that matches
	 * no rule returns null, so callers have to handle a missing icon, unlike forModule.
	 * Lowercasing with Locale.ROOT keeps matches the same whatever the default locale is.
	 */
	public static String action(String text) {
		String key = text.toLowerCase(Locale.ROOT);
		// The single character "×" is compared after lowercasing, which leaves it unchanged, so a
		// button labeled only with it gets the close icon.
		if (key.equals("×") || key.equals("close")) return "close";
		// These mining checks come before the general prefixes, and because "stop mining" differs
		// from "start mining" in its first word, each text reaches exactly one of the two.
		if (key.startsWith("start mining")) return "pickaxe";
		if (key.startsWith("stop mining")) return "stop";
		if (key.startsWith("reset")) return "reset";
		if (key.equals("save")) return "save";
		if (key.equals("load") || key.equals("reload")) return "load";
		if (key.startsWith("back")) return "back";
		// Prefixes ending in a colon match labels that hold a setting name followed by its current
		// value, so "Theme: Dark" gives "palette" whatever the value is.
		if (key.startsWith("palette:") || key.startsWith("theme:")) return "palette";
		if (key.startsWith("font:") || key.startsWith("body:")) return "type";
		if (key.startsWith("quality:")) return "layers";
		if (key.equals("performance preset")) return "fps";
		if (key.startsWith("style:") || key.startsWith("mode:")) return "direction";
		if (key.startsWith("key:") || key.equals("change key")) return "keys";
		// Only an exact ore name matches. Of these, "diamond", "emerald", "amethyst" and "quartz"
		// get the crystal icon and the rest get the block icon, so "iron" gives "block" and
		// "quartz" gives "crystal".
		if (Set.of("diamond", "ancient debris", "iron", "gold", "coal", "copper", "redstone", "lapis", "emerald", "quartz", "amethyst", "obsidian").contains(key)) return Set.of("diamond", "emerald", "amethyst", "quartz").contains(key) ? "crystal" : "block";
		return null;
	}

	/**
	 * Changes the transform, stroke and color of g and never restores them, so callers should pass
	 * a copy or reset g afterwards. Scaling maps the 24-unit grid onto width by height: at width
	 * 16 the factor is 16/24 ≈ 0.667, and the 1.65-unit stroke becomes about 1.1 pixels. Different
	 * width and height stretch the icon, and a size of zero scales everything down to nothing.
	 */
	public static void paint(Graphics2D g, String name, int width, int height) {
		g.scale(width / 24.0, height / 24.0);
		g.setStroke(new BasicStroke(1.65f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		// Unregistered names fall back to the "grid" outline instead of failing. The fallback is
		// looked up on every call, even when the name exists.
		Path2D path = drawings.getOrDefault(alias(name), drawings.get("grid"));
		// A few closed outline icons first get a faint white fill, alpha 28 of 255 or about 11
		// percent. The test uses the resolved name, so the alias "outlines" is filled because it
		// resolves to "block". Fill treats any open subpaths in these shapes as closed.
		if (Set.of("world", "block", "shield", "crystal", "trap").contains(alias(name))) { g.setColor(new Color(255, 255, 255, 28)); g.fill(path); }
		g.setColor(Color.WHITE);
		// Drawing the outline after the fill keeps the full-white stroke on top of the translucent
		// interior.
		g.draw(path);
	}

	// Parses an SVG-like path using absolute M, L, Q, C and Z commands.
	private static void add(String name, String spec) {
		// First splits the whole spec into tokens, then walks them with a cursor, so a command
		// letter and its numbers do not need any separator between them.
		Matcher matcher = TOKENS.matcher(spec);
		ArrayList<String> tokens = new ArrayList<String>();
		while (matcher.find()) tokens.add(matcher.group());
		Path2D.Double path = new Path2D.Double();
		// The cursor advances once for the command and once per number read: M and L consume 2
		// numbers, Q 4, C 6 and Z none. For "M 4 4 L 10 4" the tokens are [M, 4, 4, L, 10, 4]: M
		// reads 4,4 and leaves i at 3, then L reads 10,4 and leaves i at 6, which ends the loop.
		int i = 0;
		while (i < tokens.size()) {
			String command = tokens.get(i++);
			switch (command) {
				// Each M starts a new subpath, which is how one icon holds several separate
				// strokes; a spec whose first command is not M makes Path2D throw
				// IllegalPathStateException.
				case "M" -> path.moveTo(Double.parseDouble(tokens.get(i++)), Double.parseDouble(tokens.get(i++)));
				case "L" -> path.lineTo(Double.parseDouble(tokens.get(i++)), Double.parseDouble(tokens.get(i++)));
				// Path arguments are evaluated left to right, so the control point comes before
				// the end point, the same order as in the spec text. A command with too few
				// numbers at the end of a spec throws IndexOutOfBoundsException from tokens.get.
				case "Q" -> path.quadTo(Double.parseDouble(tokens.get(i++)), Double.parseDouble(tokens.get(i++)), Double.parseDouble(tokens.get(i++)), Double.parseDouble(tokens.get(i++)));
				case "C" -> path.curveTo(Double.parseDouble(tokens.get(i++)), Double.parseDouble(tokens.get(i++)), Double.parseDouble(tokens.get(i++)), Double.parseDouble(tokens.get(i++)), Double.parseDouble(tokens.get(i++)), Double.parseDouble(tokens.get(i++)));
				// Closes the current subpath back to the point of its latest M, which gives the
				// shape a joined corner there and makes it fill as a closed area.
				case "Z" -> path.closePath();
				// A number found where a command letter should be, as with the implicit repeated
				// coordinates that SVG allows, ends here with the whole spec as the exception
				// message.
				default -> throw new IllegalArgumentException(spec);
			}
		}
		// Reusing a name replaces its path, but LinkedHashMap keeps the entry at its first
		// position in names().
		drawings.put(name, path);
	}
}
