/*
 * Writes still PNG screenshots of the client UI into the directory given as the first argument, or
 * into screenshots when none is given. It wires up the modules, a scan history and an example
 * schematic inside that output directory, then walks a table of shots, setting view fields for
 * each and rendering at 1600x1000, and finally renders the logo on its own. The Actions write into
 * view.feedback, except clear, which empties the scan manager.
 */
package com.elvario.wxyzclient.render.gui;

import com.elvario.wxyzclient.builder.ExampleSchematic;
import com.elvario.wxyzclient.builder.SchematicReader;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.module.UtilityCatalog;
import com.elvario.wxyzclient.module.modules.BaseFinderModule;
import com.elvario.wxyzclient.notification.NotificationManager;
import com.elvario.wxyzclient.render.AwtSurface;
import com.elvario.wxyzclient.world.history.HistoryStore;
import com.elvario.wxyzclient.world.scanner.ScanManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public final class PreviewMain {
	public static void main(String[] args) throws Exception {
		Path output = Path.of(args.length == 0 ? "screenshots" : args[0]);
		Files.createDirectories(output);
		ClientViewState view = new ClientViewState();
		view.preview = true;
		// When the wxyz.preview.backdrop property is empty or absent, each shot gets a plain dark
		// fill instead of an image.
		String backdropPath = System.getProperty("wxyz.preview.backdrop", "");
		BufferedImage backdrop = backdropPath.isEmpty() ? null : ImageIO.read(Path.of(backdropPath).toFile());
		try (ScanManager scans = new ScanManager(new HistoryStore(output.resolve("preview-history")))) {
			ModuleManager modules = new ModuleManager();
			BaseFinderModule baseFinder = new BaseFinderModule(scans);
			modules.add(baseFinder);
			var hooks = UtilityCatalog.register(modules, view, new NotificationManager());
			// The directory is set before the schematic file is written into it and selected by
			// name.
			hooks.builder().directory(output.resolve("preview-schematics"));
			Path schematic = output.resolve("preview-schematics/example-platform.schem");
			ExampleSchematic.write(schematic);
			hooks.builder().file.set("example-platform.schem");
			hooks.builder().useSchematic(SchematicReader.read(schematic));
			ClientUi ui = new ClientUi(view, modules, baseFinder, new ClientUi.Actions() {
				@Override
				public void save() {
					view.feedback = "Preview";
				}

				@Override
				public void load() {
					view.feedback = "Defaults";
				}

				@Override
				public void clear() {
					scans.clear();
				}

				@Override
				public void command(String value) {
					view.feedback = value;
				}

				@Override
				public void close() {
					view.feedback = "Menu closed";
				}
			});
			// Each row holds the output file name, the page and the tab.
			for (String[] shot : new String[][] {
				{"modules", "Modules", "Overview"},
				{"base-finder", "Base Finder", "Overview"},
				{"scanner-settings", "Base Finder", "Settings"},
				{"waypoints", "Waypoints", "Overview"},
				{"themes", "Settings", "Overview"},
				{"utility-modules", "Modules", "Overview"},
				{"combat-modules", "Modules", "Overview"},
				{"world-modules", "Modules", "Overview"},
				{"playeresp-settings", "Module Settings", "Overview"},
				{"builder-settings", "Module Settings", "Overview"},
				{"builder-controls", "Module Settings", "Overview"},
				{"zoom-settings", "Module Settings", "Overview"},
				{"crosshair-settings", "Module Settings", "Overview"}
			}) {
				// Assigns page directly instead of calling view.page(), so scroll is set
				// explicitly below.
				view.page = shot[1];
				view.tab = shot[2];
				view.settingsSection = shot[0].equals("themes") ? "Appearance" : "General";
				view.moduleFilter = switch (shot[0]) {
					case "utility-modules" -> "Utility";
					case "combat-modules" -> "Combat";
					case "world-modules" -> "World";
					default -> "All";
				};
				// For example, builder-controls gives inspected module Builder, scroll 430, filter
				// All and section General.
				view.inspectedModule = shot[0].equals("crosshair-settings") ? "Custom Crosshair" : shot[0].equals("playeresp-settings") ? "PlayerESP" : shot[0].startsWith("builder-") ? "Builder" : "Zoom";
				view.scroll = shot[0].equals("crosshair-settings") ? 220 : shot[0].equals("builder-controls") ? 430 : 0;
				try (AwtSurface surface = new AwtSurface(1600, 1000)) {
					if (backdrop != null) {
						surface.backdrop(backdrop);
					} else {
						surface.rect(0, 0, 1600, 1000, 0xFF111318);
					}
					// Pointer at (-1, -1), outside the canvas.
					ui.render(surface, 1600, 1000, -1, -1);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					ImageIO.write(surface.image, "png", bytes);
					Files.write(output.resolve(shot[0] + ".png"), bytes.toByteArray());
				}
			}
		}
		// Runs after the scan manager is closed; 48 px margins on each side plus the 416 px icon
		// fill the 512 px canvas.
		try (AwtSurface surface = new AwtSurface(512, 512)) {
			GuiIcons.draw(surface, "wxyz", 48, 48, 416, 0xFFB19AE8);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(surface.image, "png", bytes);
			Files.write(output.resolve("wxyz-logo.png"), bytes.toByteArray());
		}
	}

	private PreviewMain() {}
}
