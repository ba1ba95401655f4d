/*
 * Holds the mutable state shared by the client screens: current page, tab, search, focus and
 * scroll, HUD toggles and positions, radar settings, performance counters, player position, and
 * the base-candidate chunks and regions to show. Screens read and write the public fields
 * directly. World changes go through transitionWorld, which clears per-world data and bumps
 * worldEpoch, and page changes go through page(), which also resets scroll and focus.
 */
package com.elvario.wxyzclient.render.gui;

import com.elvario.wxyzclient.render.modern.AppearanceModule;
import com.elvario.wxyzclient.setting.NumberSetting;
import com.elvario.wxyzclient.waypoint.Waypoint;
import com.elvario.wxyzclient.world.analysis.BaseCandidateChunk;
import com.elvario.wxyzclient.world.analysis.BaseCandidateRegion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** UI state of the client screens. */
public final class ClientViewState {
	public String page = "Modules";
	public String tab = "Overview";
	public String search = "";
	public String theme = "Violet";
	public String world = "No world loaded";
	public String status = "Idle";
	public String feedback = "";
	public String command = "";
	public boolean watermark = true;
	public boolean showFps = false;
	public boolean showCoordinates = true;
	public boolean showDirection = true;
	public boolean showPing = false;
	public boolean showServer = true;
	public boolean showScanner = true;
	public boolean waypointMarkers = true;
	public String moduleFilter = "All";
	public String settingsSection = "General";
	public boolean hud = true;
	public boolean radar = true;
	public boolean outlines = true;
	public boolean debugOverlay = false;
	public boolean editingHud = false;
	public boolean preview = false;
	public int queue;
	public int cache;
	public int fps;
	public int ping;
	public int glyphs;
	public int atlases;
	public long snapshots;
	public long analyses;
	public double snapshotMs;
	public double analysisMs;
	public double playerX;
	public double playerY;
	public double playerZ;
	public double yaw;
	public String dimension = "minecraft:overworld";
	/**
	 * Replaced as a whole rather than mutated; List.of() is immutable.
	 */
	public List<BaseCandidateChunk> chunks = List.of();
	public List<BaseCandidateRegion> regions = List.of();
	public BaseCandidateChunk selected;
	public final Map<String, int[]> hudPositions = new LinkedHashMap<>();
	public final List<Waypoint> waypoints = new ArrayList<>();
	public final NumberSetting radarSize = new NumberSetting("Radar size", 128, 96, 224, 8);
	public final NumberSetting radarRange = new NumberSetting("Radar range (blocks)", 192, 64, 512, 16);
	public final NumberSetting radarOpacity = new NumberSetting("Radar opacity", 0.85, 0.1, 1, 0.05);
	public final NumberSetting radarMinimum = new NumberSetting("Radar minimum likelihood", 0.55, 0.1, 0.95, 0.05);
	public List<NumberSetting> overlaySettings() { return List.of(radarSize, radarRange, radarOpacity, radarMinimum); }
	public String inspectedModule = "Zoom";
	public long worldEpoch;
	public long sessionStarted;

	public void resetWorld() {
		// Increments on each reset, so the value differs before and after every world change.
		worldEpoch++;
		sessionStarted = 0;
		regions = List.of();
		chunks = List.of();
		// Cleared so the selection cannot refer to a chunk from the previous world's lists.
		selected = null;
		// Chained assignment: ping is an int, and its 0 widens to 0.0 for yaw and the player
		// coordinates.
		playerX = playerY = playerZ = yaw = ping = 0;
		dimension = "";
	}

	public void transitionWorld(boolean multiplayer, boolean reconnect, long now) {
		long previousSession = sessionStarted;
		resetWorld();
		// Keeps the earlier session start only on a reconnect that had one. For example, with
		// sessionStarted 5000 and now 9000, a reconnect gives 5000, a non-reconnect gives 9000,
		// and singleplayer leaves 0.
		if (multiplayer) sessionStarted = reconnect && previousSession != 0 ? previousSession : now;
	}
	public int accent() { return AppearanceModule.accent(theme); }
	/**
	 * WxyzScreen reads focus names such as search and command, and the prefixes setting-text:,
	 * keybind: and setting-key:.
	 */
	public String focus = "";
	public double scroll;
	public void page(String nextPage) { page = nextPage; scroll = 0; focus = ""; }
}
