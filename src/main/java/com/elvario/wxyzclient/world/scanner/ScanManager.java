/*
 * Runs chunk scanning from the client tick. Each tick drains finished analyses, trims the caches,
 * picks the next loaded chunk in a square around the player and captures it in steps through
 * ChunkSnapshotCollector. The finished snapshot goes to a bounded worker pool that runs every
 * detector and scores the chunk. Results return through the completed queue and are kept only if
 * their generation is current and RevisionTracker still holds their revision. clear, pause, a
 * worker-count change and markDirty make pending work discard itself this way. Candidates are
 * saved per identity and dimension through HistoryStore when the world changes, every 1,200 ticks
 * and on close.
 */
package com.elvario.wxyzclient.world.scanner;

import com.elvario.wxyzclient.module.modules.BaseFinderModule;
import com.elvario.wxyzclient.world.analysis.BaseCandidateChunk;
import com.elvario.wxyzclient.world.analysis.BaseCandidateRegion;
import com.elvario.wxyzclient.world.analysis.BaseLikelihoodScore;
import com.elvario.wxyzclient.world.analysis.RegionMerger;
import com.elvario.wxyzclient.world.detector.AmethystGrowthDetector;
import com.elvario.wxyzclient.world.detector.ArtificialGeometryDetector;
import com.elvario.wxyzclient.world.detector.ArtificialLightingDetector;
import com.elvario.wxyzclient.world.detector.ChunkPatternDetector;
import com.elvario.wxyzclient.world.detector.CraftedBlockDetector;
import com.elvario.wxyzclient.world.detector.FarmDetector;
import com.elvario.wxyzclient.world.detector.KelpGrowthDetector;
import com.elvario.wxyzclient.world.detector.RedstoneDetector;
import com.elvario.wxyzclient.world.detector.StorageDetector;
import com.elvario.wxyzclient.world.detector.StructureModificationDetector;
import com.elvario.wxyzclient.world.detector.TunnelDetector;
import com.elvario.wxyzclient.world.history.HistoryStore;
import com.elvario.wxyzclient.world.snapshot.ChunkKey;
import com.elvario.wxyzclient.world.snapshot.ChunkSnapshot;
import com.elvario.wxyzclient.world.snapshot.ChunkSnapshotCollector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public final class ScanManager implements AutoCloseable {
    /**
     * Each worker task runs these ten detectors in this list order on one snapshot.
     */
    private final List<ChunkPatternDetector> detectors = List.of(new StorageDetector(), new RedstoneDetector(), new ArtificialLightingDetector(), new ArtificialGeometryDetector(), new FarmDetector(), new CraftedBlockDetector(), new TunnelDetector(), new StructureModificationDetector(), new KelpGrowthDetector(), new AmethystGrowthDetector());
    private final ChunkSnapshotCollector collector = new ChunkSnapshotCollector();
    /**
     * configureWorkers replaces the executor when the worker count changes.
     */
    private ThreadPoolExecutor executor;
    /**
     * Workers add to this queue with offer, which does not block when the queue already holds 32
     * entries.
     */
    private final ArrayBlockingQueue<Finished> completed = new ArrayBlockingQueue<>(32);
    // Access-ordered so that trimming evicts the least recently used entries first
    private final LinkedHashMap<ChunkKey, ChunkSnapshot> snapshots = new LinkedHashMap<>(32, .75f, true);
    /**
     * candidates.get in submit counts as an access, so chunks being rescanned move to the young
     * end.
     */
    private final LinkedHashMap<ChunkKey, BaseCandidateChunk> candidates = new LinkedHashMap<>(32, .75f, true);
    /**
     * Maps each key to the tick at which its last capture started.
     */
    private final Map<ChunkKey, Long> cooldown = new HashMap<>();
    /**
     * Keys that have been submitted and whose result has not yet been drained, so the scan loop
     * skips them.
     */
    private final Set<ChunkKey> inflight = new HashSet<>();
    private final RevisionTracker revisions = new RevisionTracker();
    private final HistoryStore history;
    /**
     * "offline" is the value persist checks to skip saving.
     */
    private String identity = "offline";
    private String dimension = "";
    // Bumped whenever pending work must be discarded; workers compare against it
    private volatile long generation;
    /**
     * A running index into the scan square. It keeps growing and is wrapped with floorMod when
     * used.
     */
    private int cursor;
    private long ticks;
    private long lastPersist;
    private final AtomicLong analyses = new AtomicLong(), analysisNanos = new AtomicLong();
    private long captureNanos, captures;

    public ScanManager(HistoryStore history) {
        this.history = history;
        configureWorkers(1);
    }

    public void configureWorkers(int workers) {
        // Only the core pool size is compared, so repeated calls with the same count keep the
        // current pool.
        if (executor != null && executor.getCorePoolSize() == workers) return;
        if (executor != null) {
            // The generation is bumped before shutdown, so running tasks see a mismatch and
            // return, and any leftover results fail the check in tick.
            generation++;
            executor.shutdownNow();
            completed.clear();
            inflight.clear();
            revisions.clear();
        }
        // Core and maximum size are both the worker count, and the task queue holds 16. When it is
        // full, AbortPolicy throws RejectedExecutionException, which submit catches. Daemon
        // threads do not keep the JVM running.
        executor = new ThreadPoolExecutor(workers, workers, 20, TimeUnit.SECONDS, new ArrayBlockingQueue<>(16), runnable -> {
            var thread = new Thread(runnable, "Wxyz-analysis");
            thread.setDaemon(true);
            return thread;
        }, new ThreadPoolExecutor.AbortPolicy());
    }

    public List<BaseCandidateChunk> chunks() {
        // Candidates are returned sorted by likelihood, highest first.
        return candidates.values().stream().sorted(Comparator.comparingDouble((BaseCandidateChunk value) -> value.score().likelihood()).reversed()).toList();
    }

    public List<BaseCandidateRegion> regions(double threshold) {
        return RegionMerger.merge(candidates.values(), threshold);
    }

    public int queueSize() {
        // Counts tasks waiting in the executor queue, not tasks already running.
        return executor.getQueue().size();
    }

    public int cacheSize() {
        return snapshots.size();
    }

    public long analyses() {
        return analyses.get();
    }

    public long snapshots() {
        return captures;
    }

    public double averageAnalysisMs() {
        // Math.max(1, …) avoids dividing by zero before any analysis. For example, 3 analyses
        // totalling 6,000,000 ns give 2.0 ms.
        return analysisNanos.get() / 1_000_000.0 / Math.max(1, analyses.get());
    }

    public double averageSnapshotMs() {
        return captureNanos / 1_000_000.0 / Math.max(1, captures);
    }

    public List<ChunkPatternDetector> detectors() {
        return detectors;
    }

    public String identity() {
        return identity;
    }

    public void world(String identity, String dimension) {
        // Does nothing unless the identity or the dimension actually changes.
        if (identity.equals(this.identity) && dimension.equals(this.dimension)) return;
        // persist runs before clear and before the fields change, so the old candidates are saved
        // under the old file name.
        persist();
        clear();
        this.identity = identity;
        this.dimension = dimension;
        try {
            // The file name is the identity plus the unsigned hex of the dimension's hash code; a
            // hash of -1 gives "srv-ffffffff" for identity "srv". persist uses the same name.
            // Loaded chunks are kept only if their key belongs to this dimension.
            for (var chunk : history.load(identity + "-" + Integer.toUnsignedString(dimension.hashCode(), 16)))
                if (chunk.key().dimension().equals(dimension)) candidates.put(chunk.key(), chunk);
        } catch (Exception exception) {
            // On any load failure the error is logged and the manager continues with whatever
            // candidates were added.
            System.err.println("[Wxyz] History recovery: " + exception.getMessage());
        }
    }

    public void clear() {
        // Drops everything, including cached snapshots, candidates and the scan cursor. The
        // generation bump makes running tasks abandon their results.
        generation++;
        collector.clear();
        completed.clear();
        executor.getQueue().clear();
        snapshots.clear();
        candidates.clear();
        cooldown.clear();
        inflight.clear();
        revisions.clear();
        cursor = 0;
    }

    /**
     * Unlike clear, pause keeps snapshots, candidates and the cursor. It drops all pending work
     * and cooldowns, so every chunk becomes eligible again on resume.
     */
    public void pause() {
        generation++;
        collector.clear();
        executor.getQueue().clear();
        completed.clear();
        inflight.clear();
        revisions.clear();
        cooldown.clear();
    }

    public void markDirty(ChunkKey key) {
        // Invalidating the revision makes any pending result for this key fail accept. Removing
        // the cooldown lets the next pass over the square rescan it. A capture of this same key
        // already in progress is aborted.
        revisions.invalidate(key);
        cooldown.remove(key);
        if (key.equals(collector.key())) collector.clear();
    }

    public void tick(Minecraft client, BaseFinderModule module) {
        ticks++;
        // Called every tick, but only rebuilds the pool when the configured worker count differs.
        configureWorkers(module.workers.integer());
        Finished result;
        while ((result = completed.poll()) != null) {
            // Results from an older generation are dropped without touching inflight or revisions,
            // because those were cleared when the generation changed.
            if (result.generation() != generation) continue;
            inflight.remove(result.snapshot().key());
            // The result is stale if the key was invalidated or captured again after this task was
            // submitted.
            if (!revisions.accept(result.snapshot().key(), result.revision())) {
                revisions.release(result.snapshot().key(), result.revision());
                continue;
            }
            // Releasing the revision after acceptance removes the key's entry, so no later result
            // with this number can match.
            revisions.release(result.snapshot().key(), result.revision());
            // The stored snapshot becomes the previous snapshot that submit passes to the
            // detectors on the key's next scan.
            snapshots.put(result.snapshot().key(), result.snapshot());
            candidates.put(result.result().key(), result.result());
            analyses.incrementAndGet();
            analysisNanos.addAndGet(result.nanos());
        }
        trim(module.maxCached.integer());
        // Nothing new is scheduled without a level and player, or while the executor queue is at
        // maxQueued.
        if (client.level == null || client.player == null || executor.getQueue().size() >= module.maxQueued.integer()) return;
        var radius = module.distance.integer();
        // A radius of 2 gives side 5 and 25 chunks in the square.
        var side = radius * 2 + 1;
        var total = side * side;
        // Walk the square around the player a few chunks per tick, resuming from the cursor
        if (!collector.busy()) for (int i = 0; i < Math.min(total, 32); i++) {
            // floorMod keeps the index in range even when the radius changes between ticks; cursor
            // 27 with total 25 gives index 2.
            var index = Math.floorMod(cursor++, total);
            // Column is index % side and row is index / side, each shifted by -radius around the
            // player's chunk. With side 5 and radius 2, index 7 gives dx 0 and dz -1. floorDiv
            // keeps negative block coordinates in the right chunk, so block x -1 is chunk -1.
            var key = new ChunkKey(dimension, Math.floorDiv(client.player.blockPosition().getX(), 16) + index % side - radius, Math.floorDiv(client.player.blockPosition().getZ(), 16) + index / side - radius);
            // The default of -100,000 lets never-seen keys pass. Otherwise a key is skipped until
            // interval ticks have passed since its last capture started.
            if (inflight.contains(key) || ticks - cooldown.getOrDefault(key, -100_000L) < module.interval.integer()) continue;
            // The false argument avoids loading. A chunk that is not already present at FULL
            // status gives null and the loop tries the next key.
            var chunk = client.level.getChunkSource().getChunk(key.x(), key.z(), ChunkStatus.FULL, false);
            if (chunk != null) {
                collector.start(key, chunk.getMinY(), chunk.getHeight());
                // The cooldown starts when the capture begins, and the loop stops at the first
                // chunk it starts.
                cooldown.put(key, ticks);
                break;
            }
        }
        if (collector.busy()) {
            var begin = System.nanoTime();
            // collect returns null until the capture has covered the whole chunk. Its time is
            // added to the snapshot average every tick, finished or not.
            var captured = collector.collect(client, module.blockBudget.integer(), 1_500_000);
            captureNanos += System.nanoTime() - begin;
            if (captured != null) {
                captures++;
                submit(captured, module);
            }
        }
        // Saves once more than 1,200 ticks have passed since the last save.
        if (ticks - lastPersist > 1_200) {
            persist();
            lastPersist = ticks;
        }
    }

    private void submit(ChunkSnapshot snapshot, BaseFinderModule module) {
        // The previous snapshot and candidate are read on this thread before the task starts; the
        // worker only sees these captured values.
        var previous = snapshots.get(snapshot.key());
        var chunk = candidates.get(snapshot.key());
        var currentGeneration = generation;
        // The task carries this generation and revision, and tick checks both when the result
        // comes back.
        var revision = revisions.capture(snapshot.key());
        // A key seen for the first time counts 1 observation and takes the snapshot's time as
        // firstSeen. Otherwise the count goes up by one and the original firstSeen is kept.
        var observations = chunk == null ? 1 : chunk.observations() + 1;
        var firstSeen = chunk == null ? snapshot.observedAt() : chunk.firstSeen();
        var weights = new HashMap<String, Double>();
        // The weight settings are copied into a plain map before the task is queued.
        module.weights.forEach((name, setting) -> weights.put(name, setting.get()));
        try {
            // The key is marked inflight before execute, so the rejection path must remove it
            // again.
            inflight.add(snapshot.key());
            executor.execute(() -> {
            var begin = System.nanoTime();
            try {
                var results = new ArrayList<com.elvario.wxyzclient.world.detector.DetectorResult>();
                for (var detector : detectors) {
                    // Checked before each detector, so an interrupt from shutdownNow or a
                    // generation bump stops the task between detectors without offering a result.
                    if (Thread.currentThread().isInterrupted() || currentGeneration != generation) return;
                    var raw = detector.analyse(snapshot, previous);
                    // The effective weight is the detector's own weight times the configured
                    // setting, or 1.0 if no setting exists. A raw weight of 0.5 with a setting of
                    // 2.0 gives 1.0.
                    results.add(new com.elvario.wxyzclient.world.detector.DetectorResult(raw.detector(), raw.score(), raw.confidence(), raw.weight() * weights.getOrDefault(raw.detector(), 1.0), raw.reason(), raw.positions(), raw.metadata()));
                }
                var scored = new BaseCandidateChunk(snapshot.key(), BaseLikelihoodScore.calculate(results, observations), results, firstSeen, snapshot.observedAt(), observations);
                if (currentGeneration == generation) completed.offer(new Finished(currentGeneration, revision, snapshot, scored, System.nanoTime() - begin));
            } catch (Exception exception) {
                System.err.println("[Wxyz] Analysis failed: " + exception);
                // A failed analysis still offers a result with a zero score and no detectors. When
                // it is drained, the key's revision and inflight entry are released like a normal
                // result.
                if (currentGeneration == generation) completed.offer(new Finished(currentGeneration, revision, snapshot, new BaseCandidateChunk(snapshot.key(), new BaseLikelihoodScore(0, 0, Map.of()), List.of(), firstSeen, snapshot.observedAt(), observations), System.nanoTime() - begin));
            }
        });
        } catch (RejectedExecutionException exception) {
            // A full executor queue lands here; the key is freed so a later pass can try it again.
            inflight.remove(snapshot.key());
            revisions.release(snapshot.key(), revision);
        }
    }

    /**
     * Each loop removes the first key in access order, the least recently used, until the map
     * fits. Cooldowns are cleared all at once beyond four times the maximum; a maximum of 256
     * clears them past 1,024 entries.
     */
    private void trim(int maximum) {
        while (snapshots.size() > maximum) snapshots.remove(snapshots.keySet().iterator().next());
        while (candidates.size() > maximum) candidates.remove(candidates.keySet().iterator().next());
        if (cooldown.size() > maximum * 4) cooldown.clear();
    }

    public void persist() {
        // With the "offline" identity nothing is written.
        if (identity.equals("offline")) return;
        try {
            history.save(identity + "-" + Integer.toUnsignedString(dimension.hashCode(), 16), candidates.values());
        } catch (Exception exception) {
            System.err.println("[Wxyz] History write: " + exception.getMessage());
        }
    }

    /**
     * Persists first while candidates are intact, then bumps the generation so running tasks drop
     * their work, and stops the workers.
     */
    @Override
    public void close() {
        persist();
        generation++;
        executor.shutdownNow();
        collector.clear();
        completed.clear();
    }

    /**
     * Carries the generation and revision a task was submitted under, which tick checks, plus the
     * snapshot, its scored result and the analysis time in nanoseconds.
     */
    private record Finished(long generation, long revision, ChunkSnapshot snapshot, BaseCandidateChunk result, long nanos) {
    }
}
