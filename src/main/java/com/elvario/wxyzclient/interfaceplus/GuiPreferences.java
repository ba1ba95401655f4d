/*
 * Keeps the catalog's user choices (favorite module names, the sort mode and the list-or-card
 * layout) and stores them in a JSON file. The shared INSTANCE gets its path from a system
 * property, or else from the Fabric game directory, and loads the file immediately. favorite and
 * nextSort save after each change, while a direct change to list needs a separate save call.
 * Loading resets to defaults first, so a missing or unreadable file leaves the defaults in place.
 */
package com.elvario.wxyzclient.interfaceplus;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class GuiPreferences {
    public static final GuiPreferences INSTANCE = new GuiPreferences(path());
    /**
     * Insertion order is kept, so favorites are written back in the order they were added.
     */
    public final Set<String> favorites = new LinkedHashSet<>();
    public String sort = "A–Z";
    public boolean list;
    private final Path file;

    public GuiPreferences(Path file) {
        this.file = file;
        load();
    }

    private static Path path() {
        String configured = System.getProperty("wxyz.ui.preferences");
        if (configured != null) return Path.of(configured);
        try {
            return FabricLoader.getInstance().getGameDir()
                .resolve("wxyzclient/config/interface.json");
        } catch (RuntimeException ignored) {
            return Path.of("wxyzclient/config/interface.json");
        }
    }

    public void load() {
        favorites.clear();
        sort = "A–Z";
        list = false;
        if (!Files.isRegularFile(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            if (root.has("favorites")) root.getAsJsonArray("favorites").forEach(
                item -> favorites.add(item.getAsString())
            );
            // Only the four sort names that nextSort cycles through are accepted; any other stored
            // value keeps the default.
            if (root.has("sort") && List.of(
                "A–Z",
                "Enabled first",
                "Category",
                "New first"
            ).contains(root.get("sort").getAsString())) {
                sort = root.get("sort").getAsString();
            }
            if (root.has("list")) list = root.get("list").getAsBoolean();
        } catch (Exception ignored) {
            favorites.clear();
            sort = "A–Z";
            list = false;
        }
    }

    public boolean save() {
        try {
            Path destination = file.toAbsolutePath();
            Files.createDirectories(destination.getParent());
            JsonObject root = new JsonObject();
            JsonArray values = new JsonArray();
            favorites.forEach(values::add);
            root.add("favorites", values);
            root.addProperty("sort", sort);
            root.addProperty("list", list);
            // The file is written to a temporary file in the same directory and then moved over
            // the target. With an atomic move, a reader sees either the old file or the complete
            // new one.
            Path temporary = Files.createTempFile(destination.getParent(), "interface-", ".tmp");
            try {
                Files.writeString(
                    temporary,
                    new GsonBuilder().setPrettyPrinting().create().toJson(root)
                );
                try {
                    Files.move(
                        temporary,
                        destination,
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE
                    );
                } catch (AtomicMoveNotSupportedException ignored) {
                    // If the file system cannot move atomically, the file is still replaced, just
                    // without that guarantee.
                    Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING);
                }
            } finally {
                // After a successful move the temporary file is already gone and this does
                // nothing. After a failed write or move, it removes the leftover file.
                Files.deleteIfExists(temporary);
            }
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    public void favorite(String module) {
        // A name that is already present is removed instead, so two calls restore the original
        // state.
        if (!favorites.add(module)) favorites.remove(module);
        save();
    }

    public void nextSort() {
        List<String> options = List.of("A–Z", "Enabled first", "Category", "New first");
        // The choice wraps from the last option to the first. "New first" at index 3 gives (3 + 1)
        // % 4 = 0, which is "A–Z". A value not in the list has index -1 and also lands on "A–Z".
        sort = options.get((options.indexOf(sort) + 1) % options.size());
        save();
    }
}
