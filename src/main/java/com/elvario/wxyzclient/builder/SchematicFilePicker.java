/*
 * Lets the user pick a schematic through the desktop AWT file dialog and copies it into the
 * module's directory. open pauses the module, leaves fullscreen and shows the dialog on the AWT
 * event thread. The copy then runs on a daemon thread, so neither the game thread nor the event
 * thread waits on disk. finish always returns to the game thread through minecraft.execute,
 * restores fullscreen, reports the outcome, either loads the copy or resumes control, and clears
 * the busy flag that blocks a second dialog while one is pending.
 */
package com.elvario.wxyzclient.builder;

import com.elvario.wxyzclient.WxyzClient;
import com.elvario.wxyzclient.notification.NotificationManager;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;

/** Opens the platform file dialog and copies the chosen schematic into the builder directory. */
public final class SchematicFilePicker {
    /**
     * Set by open and cleared only by finish or by the headless branch; the button label reads it.
     */
    private static final AtomicBoolean busy = new AtomicBoolean();
    /**
     * Folder of the last chosen file, used as the next dialog's start; it is volatile because the
     * AWT thread writes it and the caller of open reads it.
     */
    private static volatile Path lastDirectory;

    public static boolean busy() { return busy.get(); }
    public static boolean supported(Path path) {
        // Extensions match case-insensitively, so PLAN.SCHEM passes.
        String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".schem") || name.endsWith(".litematic") || name.endsWith(".nbt");
    }

    public static void open(BuilderModule module) {
        Minecraft minecraft = Minecraft.getInstance();
        // compareAndSet lets only one caller through while a pick is in progress; other calls
        // return silently.
        if (minecraft == null || !busy.compareAndSet(false, true)) return;
        if (GraphicsEnvironment.isHeadless()) {
            busy.set(false); feedback("The system file picker is unavailable.", true); return;
        }
        // These are captured before pausing; the earlier control state decides whether a cancel or
        // failure resumes the module.
        boolean controlWasActive = module.controlling(), wasFullscreen = minecraft.options.fullscreen().get();
        Path startDirectory = lastDirectory != null ? lastDirectory : module.directory().toAbsolutePath();
        module.pause("Choosing schematic");
        // Fullscreen is turned off before the dialog appears, and finish turns it back on
        // afterwards unless the window is closing.
        if (wasFullscreen) { minecraft.options.fullscreen().set(false); minecraft.getWindow().setFullscreen(false); }
        EventQueue.invokeLater(() -> {
            Frame owner = null; FileDialog dialog = null;
            try {
                owner = new Frame("WXYZ"); owner.setAlwaysOnTop(true);
                dialog = new FileDialog(owner, "Choose a schematic (.schem, .litematic, .nbt)", FileDialog.LOAD);
                dialog.setMultipleMode(false); dialog.setDirectory(startDirectory.toString());
                // A FileDialog is modal, so setVisible blocks until it closes, and getFile is null
                // on cancel.
                dialog.setFilenameFilter((folder, name) -> supported(Path.of(name))); dialog.setVisible(true);
                String filename = dialog.getFile();
                if (filename == null) { finish(minecraft, module, wasFullscreen, controlWasActive, null, null); return; }
                Path selected = Path.of(dialog.getDirectory(), filename); lastDirectory = selected.getParent();
                // On success finish gets resume false, so the module is not resumed there;
                // failures pass the earlier control state.
                Thread.ofPlatform().daemon().name("WXYZ schematic selection").start(() -> {
                    try { finish(minecraft, module, wasFullscreen, false, importFile(selected, module.directory()), null); }
                    catch (Exception error) { finish(minecraft, module, wasFullscreen, controlWasActive, null, error); }
                });
            } catch (Exception error) { finish(minecraft, module, wasFullscreen, controlWasActive, null, error);
            } finally { if (dialog != null) dialog.dispose(); if (owner != null) owner.dispose(); }
        });
    }

    private static void finish(Minecraft minecraft, BuilderModule module, boolean fullscreen, boolean resume, Path imported, Exception error) {
        minecraft.execute(() -> {
            try {
                if (fullscreen && !minecraft.getWindow().shouldClose()) { minecraft.options.fullscreen().set(true); minecraft.getWindow().setFullscreen(true); }
                // The message falls back to the exception's simple class name when it has none.
                if (error != null) { feedback("Cannot select schematic: " + Objects.toString(error.getMessage(), error.getClass().getSimpleName()), true); if (resume) module.resume(); return; }
                // The module is pointed at the copied file's name, not the source, and then
                // loaded.
                if (imported != null) { module.file.set(imported.getFileName().toString()); module.load(); feedback("Selected " + imported.getFileName(), false); }
                else { if (resume) module.resume(); feedback("File selection cancelled.", false); }
            } finally { busy.set(false); }
        });
    }
    private static void feedback(String text, boolean warning) {
        // Without a client instance the message is dropped.
        WxyzClient client = WxyzClient.get(); if (client == null) return;
        client.view.feedback = text; client.notifications.add(warning ? NotificationManager.Type.WARNING : NotificationManager.Type.INFO, "Builder", text);
    }

    /**
     * Checks the source, then copies it into directory under a free name, or returns an existing
     * identical file instead of making a second copy. It throws IOException for an unsupported
     * extension, a non-file, an empty or oversized source, or when all 10,000 names are taken.
     */
    public static Path importFile(Path source, Path directory) throws IOException {
        if (!supported(source)) throw new IOException("Choose a .schem, .litematic or .nbt file.");
        // toRealPath resolves links and throws if the source does not exist.
        Path selected = source.toRealPath(); if (!Files.isRegularFile(selected)) throw new IOException("The selected path is not a file.");
        // 512L << 20 is 512 MiB; empty files are refused as well.
        long size = Files.size(selected); if (size == 0 || size > (512L << 20)) throw new IOException("The schematic must be between 1 byte and 512 MiB.");
        Files.createDirectories(directory); Path root = directory.toRealPath();
        // supported guarantees the name ends in one of the extensions, so dot is never -1 here.
        String filename = source.getFileName().toString(); int dot = filename.lastIndexOf('.');
        // Characters forbidden in filenames on common systems, plus control characters, become
        // underscores; for example a:b.schem becomes a_b.schem.
        String stem = filename.substring(0, dot).replaceAll("[<>:\"/\\\\|?*\\p{Cntrl}]", "_");
        // The extension is lower-cased, so Plan.SCHEM is stored as Plan.schem.
        String extension = filename.substring(dot).toLowerCase(Locale.ROOT); Path temporary = null;
        try {
            for (int attempt = 0; attempt < 10_000; attempt++) {
                // Tries plan.schem first, then plan-1.schem, plan-2.schem and so on.
                Path target = root.resolve(stem + (attempt == 0 ? "" : "-" + attempt) + extension);
                // NOFOLLOW_LINKS makes even a dangling symbolic link count as a taken name.
                if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
                    // An existing regular file that is not a link is reused when it is the source
                    // itself, or has the same size and identical bytes; otherwise the next name is
                    // tried.
                    if (!Files.isSymbolicLink(target) && Files.isRegularFile(target)
                            && (Files.isSameFile(selected, target) || Files.size(target) == size && Files.mismatch(selected, target) == -1)) return target;
                    continue;
                }
                // The source is copied once into a temporary file inside the target folder and
                // reused across attempts, so each later attempt only moves it.
                if (temporary == null) { temporary = Files.createTempFile(root, ".wxyz-selection-", ".tmp"); Files.copy(selected, temporary, StandardCopyOption.REPLACE_EXISTING); }
                // move without REPLACE_EXISTING fails if another writer claims the name in
                // between, and that name is then skipped.
                try { Files.move(temporary, target); temporary = null; return target; } catch (FileAlreadyExistsException ignored) {}
            }
        } finally { if (temporary != null) Files.deleteIfExists(temporary); }
        throw new IOException("No unused schematic filename is available.");
    }
    private SchematicFilePicker() {}
}
