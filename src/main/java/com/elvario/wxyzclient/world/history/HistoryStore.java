/*
 * Stores base-candidate chunks for each identity as pretty-printed JSON files in one directory,
 * reading and writing them through AtomicJsonStore. save builds a new file from the chunks it is
 * given. For each chunk it extends that chunk's time series from the previous file, holding at
 * most 64 points, and writes the chunk itself with each detector's positions cut to 64. load
 * returns up to 1024 stored chunks, and observations returns a copy of one coordinate's series.
 * The three methods are synchronized on the store, so the read-then-write in save cannot
 * interleave with another call.
 */
package com.elvario.wxyzclient.world.history;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.elvario.wxyzclient.config.AtomicJsonStore;
import com.elvario.wxyzclient.world.analysis.BaseCandidateChunk;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class HistoryStore {
    private final Path directory;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public HistoryStore(Path directory) {
        this.directory = directory;
    }

    /**
     * The file is identity plus ".json" under the directory. The earlier file is read only for its
     * series, and root is built from scratch. Series for coordinates that are not in values are
     * therefore not carried into the new file.
     */
    public synchronized void save(String identity, Collection<BaseCandidateChunk> values) throws IOException {
        var path = directory.resolve(identity + ".json");
        var value = AtomicJsonStore.read(path);
        var root = new JsonObject();
        var chunks = new com.google.gson.JsonArray();
        var series = new JsonObject();
        root.addProperty("schema", 2);
        var existingSeries = value.has("series") ? value.getAsJsonObject("series") : new JsonObject();
        for (var chunk : values) {
            // A chunk at x -3, z 12 gets the key "-3:12", which is the same format observations
            // looks up.
            var coordinate = chunk.key().x() + ":" + chunk.key().z();
            var history = existingSeries.has(coordinate) ? existingSeries.getAsJsonArray(coordinate) : new com.google.gson.JsonArray();
            // Only append a point when the chunk was observed after the last recorded one
            if (history.isEmpty() || history.get(history.size() - 1).getAsJsonObject().get("at").getAsLong() < chunk.lastSeen()) {
                var point = new JsonObject();
                var detectorValues = new JsonObject();
                var growth = new JsonObject();
                point.addProperty("at", chunk.lastSeen());
                point.addProperty("likelihood", chunk.score().likelihood());
                point.addProperty("confidence", chunk.score().confidence());
                for (var detector : chunk.detectors()) {
                    detectorValues.addProperty(detector.detector(), detector.score());
                    // Only detectors named "Kelp" or "Amethyst" have their metadata copied into
                    // the point's growth object. Every detector still contributes its score to
                    // detectorValues.
                    if (detector.detector().equals("Kelp") || detector.detector().equals("Amethyst")) growth.add(detector.detector(), gson.toJsonTree(detector.metadata()));
                }
                point.add("detectors", detectorValues);
                point.add("growth", growth);
                point.add("synergies", gson.toJsonTree(chunk.score().synergies()));
                // After this, the loop below drops points from the front until 64 remain. A series
                // that reaches 65 points loses its oldest entry at index 0.
                history.add(point);
            }
            while (history.size() > 64) history.remove(0);
            series.add(coordinate, history);
            // Each detector result is rebuilt with its other fields unchanged but only its first
            // 64 positions, which bounds what each stored chunk carries.
            var retained = chunk.detectors().stream().map(source -> new com.elvario.wxyzclient.world.detector.DetectorResult(source.detector(), source.score(), source.confidence(), source.weight(), source.reason(), source.positions().stream().limit(64).toList(), source.metadata())).toList();
            chunks.add(gson.toJsonTree(new BaseCandidateChunk(chunk.key(), chunk.score(), retained, chunk.firstSeen(), chunk.lastSeen(), chunk.observations())));
        }
        root.add("chunks", chunks);
        root.add("series", series);
        AtomicJsonStore.write(path, root);
    }

    public synchronized List<BaseCandidateChunk> load(String identity) throws IOException {
        var root = AtomicJsonStore.read(directory.resolve(identity + ".json"));
        // A file with no "chunks" array gives an empty immutable list.
        if (!root.has("chunks")) return List.of();
        var values = new ArrayList<BaseCandidateChunk>();
        for (var element : root.getAsJsonArray("chunks")) {
            // Deserialization stops after 1024 chunks, and later entries in the file are ignored.
            if (values.size() >= 1024) break;
            values.add(gson.fromJson(element, BaseCandidateChunk.class));
        }
        return List.copyOf(values);
    }

    public synchronized com.google.gson.JsonArray observations(String identity, int x, int z) throws IOException {
        var root = AtomicJsonStore.read(directory.resolve(identity + ".json"));
        var key = x + ":" + z;
        // A coordinate with no recorded series, or a file with no "series" object, gives a new
        // empty array. Otherwise the caller receives a deep copy of the stored array.
        return root.has("series") && root.getAsJsonObject("series").has(key)
                ? root.getAsJsonObject("series").getAsJsonArray(key).deepCopy()
                : new com.google.gson.JsonArray();
    }
}
