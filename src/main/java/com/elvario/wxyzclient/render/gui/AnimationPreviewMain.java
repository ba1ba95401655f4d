/*
 * Renders a 1600x1000 sequence of GUI frames for a scripted interaction, with arguments[0] as the
 * output directory and arguments[1] as a backdrop image. It builds the same module set the client
 * uses, loads a generated example schematic into the builder, and drives ClientUi with a clock
 * read from an AtomicLong, so animation timing depends only on the frame index. Each frame sets
 * the clock, applies the scripted hover, click and page changes, renders onto a fresh surface and
 * writes frame-NNN.png.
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
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/** Headless rendering of GUI animation frames to PNG files. */
public final class AnimationPreviewMain {
	public static void main(String[] arguments) throws Exception {
		Path output = Path.of(arguments[0]);
		Files.createDirectories(output);
		BufferedImage backdrop = ImageIO.read(Path.of(arguments[1]).toFile());
		AtomicLong mockTime = new AtomicLong();
		ClientViewState view = new ClientViewState();
		view.preview = true;
		try (ScanManager scans = new ScanManager(new HistoryStore(output.resolve("history")))) {
			ModuleManager modules = new ModuleManager();
			var base = new BaseFinderModule(scans);
			modules.add(base);
			var hooks = UtilityCatalog.register(modules, view, new NotificationManager());
			Path schematic = output.resolve("schematics/example-platform.schem");
			ExampleSchematic.write(schematic);
			hooks.builder().useSchematic(SchematicReader.read(schematic));
			hooks.builder().file.set("example-platform.schem");
			// The Actions callbacks do nothing here, and mockTime::get supplies the time in
			// nanoseconds.
			ClientUi ui = new ClientUi(view, modules, base, new ClientUi.Actions() {
				@Override public void save() {}
				@Override public void load() {}
				@Override public void clear() {}
				@Override public void command(String command) {}
				@Override public void close() {}
			}, mockTime::get);
			ui.open();
			// 66 frames, 40 ms apart on the mock clock.
			for (int i = 0; i < 66; i++) {
				// For example, frame 10 reads 400,000,000 ns, which is 400 ms.
				mockTime.set(i * 40_000_000L);
				// Frames 12 to 37 hold the pointer at (1190, 315); all other frames pass -1, which
				// is outside the canvas.
				double mouseX = i >= 12 && i < 38 ? 1190 : -1, mouseY = i >= 12 && i < 38 ? 315 : -1;
				if (i == 23) ui.click(1283, 297);
				if (i == 42) view.page("Settings");
				if (i == 53) { view.inspectedModule = "Builder"; view.page("Module Settings"); }
				try (AwtSurface surface = new AwtSurface(1600, 1000)) {
					surface.backdrop(backdrop);
					ui.render(surface, 1600, 1000, mouseX, mouseY);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					ImageIO.write(surface.image, "png", bytes);
					Files.write(output.resolve(String.format("frame-%03d.png", i)), bytes.toByteArray());
				}
			}
			// Closed before the try block closes the ScanManager.
			hooks.builder().close();
		}
	}

	private AnimationPreviewMain() {}
}
