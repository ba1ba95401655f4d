/*
 * Drives the client player to build a loaded block schematic in the world, from file import
 * through placement and final verification. Reading a file and rotating it into world cells both
 * run on one background thread, and passive() collects each result on the game tick. onTick then
 * runs a fixed order of stages each tick: survey built cells in bounded batches, wait for the
 * server to acknowledge the last placement, pick the nearest pending cell, and then place it from
 * a visible face, anchor it with supports, climb a tower or walk a planned route. aimFrame turns
 * the camera toward the chosen aim every frame. release() hands keys, hotbar slot and camera back
 * whenever the build pauses.
 */
package com.elvario.wxyzclient.builder;

import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.module.features.InventoryLogic;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.ModeSetting;
import com.elvario.wxyzclient.setting.NumberSetting;
import com.elvario.wxyzclient.setting.StringSetting;

import java.awt.Desktop;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.prediction.BlockStatePredictionHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.lwjgl.glfw.GLFW;

/**
 * Implements AutoCloseable so close() can pause the build, cancel both background jobs and stop
 * the importer thread.
 */
public final class BuilderModule extends com.elvario.wxyzclient.module.Module implements AutoCloseable
{
    /**
     * A name relative to the schematics directory; load() refuses any value that resolves outside
     * it.
     */
    public final StringSetting file = new StringSetting("Schematic file", "");
    /**
     * Text parsed by parseOrigin into the world cell that renderWorld and preparation add each
     * rotated schematic offset to.
     */
    public final StringSetting origin = new StringSetting("Origin", "0 64 0");
    /**
     * Degrees as text; start and renderWorld divide by 90 to get quarter turns, so "270" gives 3.
     */
    public final ModeSetting rotation = new ModeSetting("Rotation", "0", "0", "90", "180", "270");
    /**
     * Gates attachTarget, support steps in planned routes and support towers; with it off,
     * unreachable or floating targets pause the build.
     */
    public final BooleanSetting supports = new BooleanSetting("Automatic supports", true);
    public final BooleanSetting preview = new BooleanSetting("Blueprint preview", true);
    public final BooleanSetting manualPause = new BooleanSetting("Pause on manual input", true);
    public final NumberSetting turnSpeed = new NumberSetting("Turn speed", 150, 45, 300, 15);
    /**
     * Minimum ticks between placements, also used to throttle inventory swaps in ensureItem
     * because a swap sets lastPlace too.
     */
    public final NumberSetting delay = new NumberSetting("Placement delay ticks", 5, 3, 30, 1);
    /**
     * Cap on the size of placedSupports, checked before every support placement, tower block and
     * support-aware route search.
     */
    public final NumberSetting maxSupports = new NumberSetting("Maximum supports", 128, 8, 512, 8);

    /**
     * Source of worldEpoch, which detects world changes, and of editingHud, which suspends
     * automation.
     */
    private final ClientViewState view;

    /**
     * A single daemon thread, so imports and preparations run one at a time in submission order
     * and the thread never keeps the JVM alive on exit.
     */
    private final ExecutorService importer = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WXYZ-schematic-import");
        thread.setDaemon(true);
        return thread;
    });

    private Path directory = Path.of("wxyzclient/schematics");
    /**
     * Both futures are non-null only while a job is outstanding; passive() joins and clears them
     * once done.
     */
    private CompletableFuture<Schematic> importFuture;
    private CompletableFuture<Prepared> prepareFuture;
    private Schematic schematic;
    /**
     * Joins name, origin text and rotation, for example "house.schem|0 64 0|90", or gives an empty
     * string without a schematic; resume compares it with activeSignature to tell whether the
     * prepared targets still describe the current settings.
     */
    private String signature()
    {
        return schematic == null ? "" : schematic.name() + "|" + origin.get() + "|" + rotation.get();
    }
    /**
     * Every world cell of the last preparation with its expected state; empty until preparation
     * lands, and it does not shrink as blocks are placed, so it serves both as the total and as
     * the list for the final scan.
     */
    private Map<Cell, StateSpec> targets = Map.of();
    /**
     * Cells not yet verified, kept sorted by Cell's natural order; selectTask only looks at the
     * first 96 entries of that order.
     */
    private NavigableMap<Cell, StateSpec> pending = new TreeMap<>();
    /**
     * Non-null while a scan of targets is in progress; onTick does nothing else until it is
     * exhausted.
     */
    private Iterator<Map.Entry<Cell, StateSpec>> survey;
    /**
     * Cache from spec to parsed BlockState so properties are parsed once per distinct spec; start
     * clears it.
     */
    private final Map<StateSpec, BlockState> states = new HashMap<>();
    /**
     * Remaining count per block id for non-secondary pending cells; chooseSupport subtracts these
     * so supports never use up blueprint material.
     */
    private final Map<String, Integer> needed = new HashMap<>();
    /**
     * World epoch recorded at start; preparation results and resume requests from another epoch
     * are refused.
     */
    private long preparedEpoch;

    /**
     * Support cells placed so far with their states, in insertion order, including a support still
     * awaiting acknowledgement; its size is compared with maxSupports.
     */
    private final Map<Cell, BlockState> placedSupports = new LinkedHashMap<>();
    /**
     * Per-cell failure counts; each failure adds 1000 to the cell's selectTask score, and the
     * counts trigger pauses at fixed thresholds.
     */
    private final Map<Cell, Integer> failures = new HashMap<>();
    private List<RoutePlanner.Step> route = List.of();
    private int routeIndex;
    /**
     * Hotbar slot selected before the module first changed it, or -1 when there is nothing to
     * restore; ownedSlot is the slot the module selected last.
     */
    private int previousSlot = -1;
    private int ownedSlot = -1;
    /**
     * Consecutive ticks in which the distance to the route step barely changed; walk drops the
     * route when it exceeds 45.
     */
    private int stuck;
    private double previousDistance = Double.MAX_VALUE;

    /**
     * The pending cell being worked on; null lets selectTask pick a new one on the next tick.
     */
    private Cell task;
    /**
     * The cell under the player being filled while jump-climbing; non-null only during a tower
     * climb.
     */
    private Cell tower;
    private Click click;
    /**
     * Cell and expected state of the last sent placement; while receipt is non-null no new
     * placement is made, start refuses and imports wait.
     */
    private Cell placing;
    private BlockState placingState;
    private PlacementReceipt receipt;

    /**
     * True while the build is driving the player; cleared by every pause.
     */
    private boolean running;
    /**
     * Set once the full rescan after pending first emptied has begun; only during that scan are
     * regressed cells put back and recounted.
     */
    private boolean finalSurvey;
    /**
     * True after the module has pressed keys or sneaked; release only resyncs key mappings when it
     * is set.
     */
    private boolean ownsInput;
    private boolean jumping;
    /**
     * Tick when sneak was pressed, or 0 when not sneaking; placements wait until two ticks have
     * passed since it.
     */
    private long sneakStarted;

    private Minecraft mc;
    /**
     * Starts at -1 so the first epoch seen in passive() does not count as a world change that
     * pauses a build.
     */
    private long epoch = -1;
    /**
     * Incremented once per passive() call; every tick-based delay and timeout in this class is
     * measured in it.
     */
    private long ticks;
    /**
     * Tick of the last placement attempt or inventory swap, compared with delay.
     */
    private long lastPlace;
    /**
     * nanoTime of the last aimFrame, or 0 so the next frame assumes 16 ms.
     */
    private long lastAim;
    /**
     * Target camera direction; release sets it to null, which makes aimFrame do nothing.
     */
    private MotionMath.Look aim;
    /**
     * Rotation last written by aimFrame; a later drift of more than 18 degrees from it is taken as
     * the player moving the camera.
     */
    private float appliedYaw;
    private float appliedPitch;
    private boolean applied;

    /**
     * Volatile so a reader on another thread sees the latest text written on the game thread.
     */
    private volatile String status = "Empty";
    private volatile String detail = "Place a .schem, .litematic or .nbt file in the schematics folder";

    /**
     * files() reuses cachedFiles until one second has passed since fileCacheTime.
     */
    private long fileCacheTime;
    private List<String> cachedFiles = List.of();

    /**
     * Property names that equivalent ignores, for example a fence placed with north=true still
     * matches a spec with north=false.
     */
    private static final Set<String> DYNAMIC = Set.of("shape", "distance", "persistent", "powered", "lit", "north", "east", "south", "west", "up", "down", "in_wall", "snowy", "occupied");
    /**
     * Reflection handles, looked up on first use and shared by all instances.
     */
    private static Method placementMethod;
    private static Method handlerMethod;

    public BuilderModule(ClientViewState view)
    {
        super("Builder", "Build .schem, .litematic and .nbt schematics.", ModuleCategory.WORLD);
        this.view = view;
        settings.addAll(List.of(file, origin, rotation, supports, preview, manualPause, turnSpeed, delay, maxSupports));
    }

    /**
     * Creation failure is reported through status and detail instead of thrown; the directory is
     * replaced either way.
     */
    public void directory(Path directory)
    {
        this.directory = directory;
        try
        {
            Files.createDirectories(directory);
        }
        catch (Exception exception)
        {
            status = "Error";
            detail = exception.getMessage();
        }
    }

    /**
     * When no desktop is available or opening fails, the absolute folder path is shown in detail
     * instead.
     */
    public void openFolder()
    {
        try
        {
            if (Desktop.isDesktopSupported())
            {
                Desktop.getDesktop().open(directory.toFile());
            }
            else
            {
                detail = "Folder: " + directory.toAbsolutePath();
            }
        }
        catch (Exception exception)
        {
            detail = "Folder: " + directory.toAbsolutePath();
        }
    }

    public Path directory()
    {
        return directory;
    }

    public String status()
    {
        return status;
    }

    public String detail()
    {
        return detail;
    }

    public Schematic schematic()
    {
        return schematic;
    }

    /**
     * Before preparation the raw schematic block count is reported, for example 500 for a
     * 500-block file; afterwards the prepared target count, and 0 with no schematic.
     */
    public int total()
    {
        return targets.isEmpty() ? schematic == null ? 0 : schematic.blocks().size() : targets.size();
    }

    /**
     * Both maps are empty before preparation, so this gives 0 until targets arrive.
     */
    public int verified()
    {
        return targets.size() - pending.size();
    }

    /**
     * A support is added to placedSupports when its click is sent, so one still awaiting
     * acknowledgement is left out of the count.
     */
    public int supportCount()
    {
        return placedSupports.size() - (receipt != null && placedSupports.containsKey(placing) ? 1 : 0);
    }

    public boolean controlling()
    {
        return enabled() && running;
    }

    /**
     * Lists at most 100 regular files with a schematic extension, sorted by name; a listing error
     * gives an empty list until the next refresh one second later.
     */
    public List<String> files()
    {
        if (System.currentTimeMillis() - fileCacheTime < 1000)
        {
            return cachedFiles;
        }
        fileCacheTime = System.currentTimeMillis();
        try (Stream<Path> stream = Files.list(directory))
        {
            cachedFiles = stream.filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(".schem") || name.endsWith(".litematic") || name.endsWith(".nbt"))
                    .sorted().limit(100).toList();
        }
        catch (Exception exception)
        {
            cachedFiles = List.of();
        }
        return cachedFiles;
    }

    public void load()
    {
        // Pausing first releases input and stops onTick before the old schematic state is
        // replaced.
        pause("Importing schematic");
        if (prepareFuture != null)
        {
            prepareFuture.cancel(true);
            prepareFuture = null;
        }
        survey = null;
        try
        {
            // toRealPath resolves links and throws if the file is missing, so "../x" or a link
            // pointing outside the folder fails the startsWith test and ends in the error branch.
            Path root = directory.toRealPath();
            Path target = directory.resolve(file.get()).normalize().toRealPath();
            if (!target.startsWith(root) || target.equals(root) || !Files.isRegularFile(target))
            {
                throw new IllegalArgumentException("Select a file inside the schematics folder");
            }
            // Only the old future is marked cancelled; its result is never joined because
            // importFuture is replaced.
            if (importFuture != null)
            {
                importFuture.cancel(true);
            }
            // Checked exceptions are wrapped so the future fails; passive() unwraps the message
            // with cause().
            importFuture = CompletableFuture.supplyAsync(() -> {
                try
                {
                    return SchematicReader.read(target);
                }
                catch (Exception exception)
                {
                    throw new CompletionException(exception);
                }
            }, importer);
            status = "Loading";
            detail = target.getFileName().toString();
        }
        catch (Exception exception)
        {
            status = "Error";
            detail = exception.getMessage();
        }
    }

    /**
     * Resets all progress for a new schematic; the argument must be non-null because its block and
     * material counts are read for detail.
     */
    public void useSchematic(Schematic schematic)
    {
        pause("Schematic changed");
        if (prepareFuture != null)
        {
            prepareFuture.cancel(true);
            prepareFuture = null;
        }
        this.schematic = schematic;
        targets = Map.of();
        pending.clear();
        states.clear();
        needed.clear();
        placedSupports.clear();
        failures.clear();
        survey = null;
        tower = null;
        task = null;
        receipt = null;
        route = List.of();
        status = "Ready";
        detail = schematic.blocks().size() + " blocks · " + schematic.materials().size() + " material types";
    }

    /**
     * Called once per client tick whether or not the build is running; it advances ticks, reacts
     * to world changes and collects finished background jobs, in that order.
     */
    public void passive(Minecraft client)
    {
        mc = client;
        ticks++;
        if (epoch != view.worldEpoch)
        {
            // A world change pauses a running build; the receipt, task and route refer to the old
            // world and are discarded.
            if (epoch != -1 && running)
            {
                pause("World changed; set the origin and start again");
            }
            epoch = view.worldEpoch;
            applied = false;
            receipt = null;
            task = null;
            route = List.of();
        }

        // While paused, onTick never reaches waitForAck, so an outstanding receipt is resolved
        // here, and a support whose placement was not accepted is dropped from placedSupports.
        if (!running && receipt != null && mc != null && mc.level != null)
        {
            boolean equivalent = equivalent(mc.level.getBlockState(pos(placing)), placingState);
            if (receipt.accepted(equivalent) || receipt.rejected(equivalent) || receipt.timedOut(ticks))
            {
                if (!receipt.accepted(equivalent))
                {
                    placedSupports.remove(placing);
                }
                receipt = null;
            }
        }

        // The import result is applied only with no receipt outstanding, because useSchematic
        // clears the receipt and supports and would lose track of the sent placement.
        if (importFuture != null && importFuture.isDone() && receipt == null)
        {
            try
            {
                useSchematic(importFuture.join());
            }
            catch (Exception exception)
            {
                status = "Error";
                detail = cause(exception);
            }
            importFuture = null;
        }

        if (prepareFuture != null && prepareFuture.isDone())
        {
            try
            {
                Prepared prepared = prepareFuture.join();
                // A preparation started in an earlier world is discarded rather than applied to
                // the current one.
                if (preparedEpoch != view.worldEpoch)
                {
                    running = false;
                    status = "Ready";
                    detail = "World changed during preparation";
                }
                else
                {
                    targets = prepared.targets;
                    pending = prepared.pending;
                    // A scan of all targets follows every preparation, verifying cells that
                    // already match before any placement.
                    survey = targets.entrySet().iterator();
                    status = running ? "Surveying" : "Paused";
                    detail = "Checking existing loaded blocks";
                }
            }
            catch (Exception exception)
            {
                pause(cause(exception));
                status = "Error";
            }
            prepareFuture = null;
        }
    }

    /**
     * Follows the cause chain to its end, so a CompletionException wrapping an exception with
     * message "x" gives "x", and an innermost exception without a message gives its simple class
     * name.
     */
    private static String cause(Throwable throwable)
    {
        Throwable current = throwable;
        while (current.getCause() != null)
        {
            current = current.getCause();
        }
        return current.getMessage() == null ? current.getClass().getSimpleName() : current.getMessage();
    }

    public void setOrigin()
    {
        if (mc == null || mc.player == null)
        {
            return;
        }
        // The cell in front of the targeted face, where a placed block would go; without a
        // targeted block, the cell two blocks east and south of the player's block.
        BlockPos pos = mc.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK
                ? hit.getBlockPos().relative(hit.getDirection())
                : mc.player.blockPosition().offset(2, 0, 2);
        origin.set(pos.getX() + " " + pos.getY() + " " + pos.getZ());
        status = "Ready";
        detail = "Origin set to " + origin.get();
    }

    /**
     * Accepts spaces, commas or semicolons as separators, so " 10, 64;-5 " gives 10 64 -5; a
     * non-number throws NumberFormatException.
     */
    public static Cell parseOrigin(String value)
    {
        String[] parts = value.trim().split("[ ,;]+");
        if (parts.length != 3)
        {
            throw new IllegalArgumentException("Origin must contain X Y Z");
        }
        Cell cell = new Cell(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        // Values are widened to long before abs so Integer.MIN_VALUE cannot stay negative and pass
        // the check.
        if (Math.abs((long) cell.x()) > 29999984 || Math.abs((long) cell.z()) > 29999984
                || Math.abs((long) cell.y()) > 4096)
        {
            throw new IllegalArgumentException("Origin outside supported world bounds");
        }
        return cell;
    }

    /**
     * Guards run in order: an unfinished import or acknowledgement blocks the start, an old
     * preparation is cancelled, then a schematic, a world and the enabled state are required.
     */
    public void start()
    {
        if (importFuture != null)
        {
            detail = "Wait for schematic import to finish";
            return;
        }
        if (receipt != null)
        {
            detail = "Wait for the outstanding server acknowledgement";
            return;
        }
        if (prepareFuture != null)
        {
            prepareFuture.cancel(true);
            prepareFuture = null;
        }
        if (schematic == null)
        {
            status = "Empty";
            detail = "Load a schematic first";
            return;
        }
        if (mc == null || mc.player == null || mc.level == null)
        {
            status = "Ready";
            detail = "Join a world before starting";
            return;
        }
        // A disabled module is switched on and this call returns; the onEnable override also calls
        // start.
        if (!enabled())
        {
            enabled(true);
            return;
        }

        release();
        try
        {
            // A bad origin or rotation throws here and the catch below pauses with its message.
            Cell cell = parseOrigin(origin.get());
            int quarterTurns = Integer.parseInt(rotation.get()) / 90;
            // Locals capture the schematic, origin and turns so the background task keeps using
            // them even if settings change meanwhile.
            Schematic schematic = this.schematic;
            activeSignature = signature();
            states.clear();
            needed.clear();
            // Starts from the full material counts; scans decrement them as matching cells are
            // verified.
            needed.putAll(this.schematic.materials());
            preparedEpoch = view.worldEpoch;
            failures.clear();
            placedSupports.clear();
            tower = null;
            task = null;
            receipt = null;
            route = List.of();
            running = true;
            finalSurvey = false;
            status = "Preparing";
            detail = "Sorting layers and rotating block states";
            prepareFuture = CompletableFuture.supplyAsync(() -> {
                Map<Cell, StateSpec> transformed = schematic.transformed(cell, quarterTurns);
                // pending begins as a sorted copy of every target; the following scan removes
                // cells that already match.
                return new Prepared(transformed, new TreeMap<>(transformed));
            }, importer);
        }
        catch (Exception exception)
        {
            pause(exception.getMessage());
            status = "Error";
        }
    }

    /**
     * Any pause stops onTick's stages, sets the status text and hands input back to the player.
     */
    public void pause(String detail)
    {
        running = false;
        status = "Paused";
        this.detail = detail;
        release();
    }

    public void resume()
    {
        if (!enabled())
        {
            enabled(true);
        }
        else if (!activeSignature.equals(signature()) || preparedEpoch != view.worldEpoch ||
                targets.isEmpty() || pending.isEmpty())
        {
            // A full restart happens when the schematic, origin, rotation or world differ from the
            // last start, or when nothing remains to continue.
            start();
        }
        else
        {
            // Keeps verified progress and supports; task and route are cleared so both are chosen
            // again from the player's current spot.
            running = true;
            status = "Planning";
            detail = "Resuming verified build";
            task = null;
            route = List.of();
        }
    }

    private String activeSignature = "";

    /**
     * Enabling the module starts a build from scratch.
     */
    @Override
    protected void onEnable()
    {
        start();
    }

    @Override
    protected void onDisable()
    {
        pause("Builder disabled");
    }

    /**
     * Automation runs only for a live, non-spectating player with no screen open and the HUD not
     * being edited.
     */
    private boolean gameplay()
    {
        return mc != null && mc.level != null && mc.player != null && mc.gameMode != null &&
                mc.player.isAlive() && !mc.player.isSpectator() && mc.gui.screen() == null && !view.editingHud;
    }

    /**
     * Runs one stage per tick: any early return leaves the remaining stages for later ticks, and
     * any exception pauses with status "Error".
     */
    @Override
    public void onTick()
    {
        if (!running || prepareFuture != null)
        {
            return;
        }
        if (!gameplay())
        {
            release();
            status = "Paused";
            detail = "Close the menu to continue";
            return;
        }
        // Physical movement keys, or a camera more than 18 degrees from the last rotation aimFrame
        // applied, count as the player taking over.
        if (manualPause.get() && (physicalMovement() || applied &&
                (MotionMath.angle(mc.player.getYRot(), appliedYaw) > 18 || Math.abs(mc.player.getXRot() - appliedPitch) > 18)))
        {
            pause("Manual input detected");
            return;
        }

        try
        {
            if (survey != null)
            {
                survey();
                return;
            }
            if (receipt != null)
            {
                waitForAck();
                return;
            }
            // The first time pending empties, a full rescan of all targets starts; only when
            // pending is empty again after that scan is the build complete, with supports left
            // standing.
            if (pending.isEmpty())
            {
                if (!finalSurvey)
                {
                    finalSurvey = true;
                    survey = targets.entrySet().iterator();
                    status = "Verifying";
                    detail = "Final scan of all schematic blocks";
                    return;
                }
                pause("All " + targets.size() + " blocks match; " + placedSupports.size() + " temporary supports retained");
                status = "Complete";
                return;
            }
            if (task == null)
            {
                selectTask();
                if (task == null)
                {
                    return;
                }
            }
            // A target that already matches, for example after a neighbour update or another
            // player's placement, is verified without placing.
            if (matches(task, pending.get(task)))
            {
                markVerified(task);
                task = null;
                return;
            }
            WorldGrid grid = new WorldGrid();
            if (!grid.loaded(task))
            {
                pause("Target chunk is not loaded; move closer and resume");
                status = "Unloaded";
                return;
            }
            // Only air-like replaceable blocks are overwritten; any other block pauses the build
            // rather than being broken.
            if (!mc.level.getBlockState(pos(task)).canBeReplaced())
            {
                pause("Different block at " + task + "; clear it manually");
                status = "Blocked";
                return;
            }
            BlockState state = state(pending.get(task));
            if (!(state.getBlock().asItem() instanceof BlockItem))
            {
                pause("Cannot place material " + pending.get(task).id() + " with a normal block item");
                status = "Unsupported";
                return;
            }
            // A result below zero also covers an item being swapped up from the main inventory;
            // the swap finishes and the item is found in the hotbar on a later tick.
            if (ensureItem(state.getBlock().asItem()) < 0)
            {
                release();
                status = "Missing materials";
                detail = "Need " + pending.get(task).id() + " in inventory";
                return;
            }

            // A falling block gets no click unless a solid block is already below it. This sends
            // it to the support logic, so it does not drop after being placed.
            // Nothing is clicked or anchored in the air, so a jumped route step is walked to its end.
            click = state.getBlock() instanceof FallingBlock && !grid.solid(task.below()) || !mc.player.onGround() ? null : findClick(task, state);
            // Placing from here clears any route; sneak is held and the click waits until the
            // camera is aligned, sneak has been down two ticks and the placement delay has passed.
            if (click != null)
            {
                route = List.of();
                ownKeys(false, false, true);
                aim = new MotionMath.Look(click.yaw, click.pitch);
                status = "Aiming";
                detail = "Aligning with " + task;
                if (aligned() && ticks - sneakStarted >= 2 && ticks - lastPlace >= delay.integer())
                {
                    place(task, state, click, false);
                }
                return;
            }

            if (tower != null)
            {
                tower(grid);
                return;
            }
            // Supports are only anchored while standing on the ground.
            if (supports.get() && mc.player.onGround() && attachTarget(grid, state))
            {
                return;
            }
            if (routeIndex < route.size())
            {
                walk(grid);
                return;
            }
            // An empty route after planning means no reachable goal was found; endRoute then tries
            // a tower or pauses.
            planRoute(grid);
            if (route.isEmpty() && running)
            {
                endRoute(grid);
            }
        }
        catch (Exception exception)
        {
            pause(cause(exception));
            status = "Error";
        }
    }

    // With no route to walk, the target is climbed to with a support tower or the build pauses.
    private void endRoute(WorldGrid grid)
    {
        // Climbing applies when the target is more than one block above the feet, for example feet
        // at y 64.0 and a target at y 66; the tower cell needs two clear cells above it, solid
        // ground below and must not be a blueprint cell.
        if (supports.get() && task.y() > mc.player.getY() + 1.0 &&
                placedSupports.size() < maxSupports.integer())
        {
            tower = feet();
            if (!targets.containsKey(tower) && grid.clear(tower.above()) &&
                    grid.clear(tower.add(0, 2, 0)) && grid.solid(tower.below()))
            {
                status = "Scaffolding";
                detail = "Climbing with a support tower";
                return;
            }
            tower = null;
        }
        pause("No bounded safe route or matching placement orientation to " + task);
        status = "Unreachable";
    }

    /**
     * Scans at most 512 entries and at most one millisecond per tick so large blueprints do not
     * stall the client; input is released while it runs.
     */
    private void survey()
    {
        release();
        long deadline = System.nanoTime() + 1_000_000;
        int budget = 512;
        while (survey.hasNext() && budget-- > 0 && System.nanoTime() < deadline)
        {
            var entry = survey.next();
            // A blueprint cell outside the world's height or border throws, which onTick turns
            // into an error pause.
            if (!mc.level.isInWorldBounds(pos(entry.getKey())))
            {
                throw new IllegalArgumentException("Blueprint exceeds world height/border at " + entry.getKey());
            }
            // Cells in unloaded chunks are never verified; in the first scan they simply stay
            // pending.
            if (new WorldGrid().loaded(entry.getKey()) && matches(entry.getKey(), entry.getValue()))
            {
                markVerified(entry.getKey());
            }
            else if (finalSurvey && pending.putIfAbsent(entry.getKey(), entry.getValue()) == null &&
                    !entry.getValue().secondary())
            {
                // Only during the final scan is a regressed or unloaded cell put back and its
                // material counted again; putIfAbsent stops a cell that is still pending from
                // being counted twice, and secondary cells are never counted.
                needed.merge(entry.getValue().id(), 1, Integer::sum);
            }
        }
        if (!survey.hasNext())
        {
            survey = null;
            status = "Planning";
            detail = "Existing blocks checked";
        }
    }

    /**
     * Picks, among at most the first 96 pending entries in map order, the non-secondary cell with
     * the lowest score; the route is reset so it is planned again for the new task.
     */
    private void selectTask()
    {
        Cell cell = feet();
        double bestScore = Double.MAX_VALUE;
        int considered = 0;
        for (var entry : pending.entrySet())
        {
            if (++considered > 96)
            {
                break;
            }
            if (entry.getValue().secondary())
            {
                continue;
            }
            // Squared distance plus 1000 per failure, so a cell 3 blocks away with one failure
            // scores 9 + 1000 = 1009 and loses to a cell 10 blocks away with none, which scores
            // 100.
            double score = cell.distanceSquared(entry.getKey()) + failures.getOrDefault(entry.getKey(), 0) * 1000;
            if (score < bestScore)
            {
                bestScore = score;
                task = entry.getKey();
            }
        }
        // With no non-secondary entry in the window, the build pauses as blocked.
        if (task == null)
        {
            pause("Only missing upper/head blocks remain; inspect multipart placement");
            status = "Blocked";
        }
        route = List.of();
        routeIndex = 0;
    }

    private void planRoute(WorldGrid grid) throws Exception
    {
        status = "Planning";
        detail = "Searching walking and scaffold routes";
        Cell cell = feet();
        Set<Cell> goals = new HashSet<>();
        Set<Cell> clickable = new HashSet<>();
        // A standing cell is kept as a goal only when findClick finds a click from it: the player
        // is briefly moved there, with the target's item selected so the predicted state is right.
        BlockState state = state(pending.get(task));
        ensureItem(state.getBlock().asItem());
        Vec3 standing = mc.player.position();
        // This reach margin is stricter than the 0.20 used by findClick, so every goal's eye lies
        // within click range.
        double reach = mc.player.blockInteractionRange() - 0.35;
        // Candidates fill a 7 by 7 box around the target from two layers below to one above, 196
        // cells in all.
        for (int y = -2; y <= 1; y++)
        {
            for (int x = -3; x <= 3; x++)
            {
                for (int z = -3; z <= 3; z++)
                {
                    Cell candidate = task.add(x, y, z);
                    if (!grid.bodyClear(candidate))
                    {
                        continue;
                    }
                    // Eye height follows the real floor, so a cell above a bottom slab at y 64
                    // uses 64.5 plus the eye height.
                    double eyeY = grid.standingHeight(candidate) + mc.player.getEyeHeight();
                    Vec3 eye = new Vec3(candidate.x() + 0.5, eyeY, candidate.z() + 0.5);
                    if (eye.distanceToSqr(Vec3.atCenterOf(pos(task))) < reach * reach &&
                            facingCompatible(pending.get(task), eye))
                    {
                        goals.add(candidate);
                        mc.player.setPos(eye.x, grid.standingHeight(candidate), eye.z);
                        try
                        {
                            if (findClick(task, state) != null)
                            {
                                clickable.add(candidate);
                            }
                        }
                        finally
                        {
                            mc.player.setPos(standing.x, standing.y, standing.z);
                        }
                    }
                }
            }
        }
        // While no cell offers a click yet, as for a floating target that still needs supports,
        // every cell in reach stays a goal so the supports can be placed from there.
        if (!clickable.isEmpty())
        {
            goals = clickable;
        }

        // Supports may be placed along the route only while the setting is on and the support
        // budget has room; the two numbers are passed to the planner unchanged.
        RoutePlanner.Route found = RoutePlanner.find(grid, cell, goals, supports.get() &&
                placedSupports.size() < maxSupports.integer(), 20, 3500);
        route = found.steps();
        routeIndex = 0;
        stuck = 0;
        previousDistance = Double.MAX_VALUE;

        // A complete route with no steps means the player already stands on a goal, yet onTick
        // found no click from here, so the current cell is dropped and the search repeated for
        // another spot.
        if (found.complete() && route.isEmpty())
        {
            goals.remove(cell);
            route = RoutePlanner.find(grid, cell, goals, supports.get() &&
                    placedSupports.size() < maxSupports.integer(), 20, 3500).steps();
        }
    }

    /**
     * Decides whether a block's horizontal facing can result from placing it from this eye
     * position; other facings, no facing, wall blocks and torches are always accepted.
     */
    private boolean facingCompatible(StateSpec spec, Vec3 eye)
    {
        String facing = spec.properties().get("facing");
        if (facing == null || !List.of("north", "east", "south", "west").contains(facing))
        {
            return true;
        }
        if (spec.id().contains("wall_") || spec.id().endsWith("torch"))
        {
            return true;
        }
        float yaw = MotionMath.look(task.x() + 0.5 - eye.x, 0, task.z() + 0.5 - eye.z).yaw();
        // Buckets the look yaw into quarters: yaw 100 gives floor(1.11 + 0.5) = 1, "west"; yaw
        // -100 gives floor(-0.61) = -1, which floorMod turns into 3, "east".
        String expected = switch (Math.floorMod((int) Math.floor(yaw / 90.0f + 0.5), 4))
        {
            case 0 -> "south";
            case 1 -> "west";
            case 2 -> "north";
            default -> "east";
        };
        // Stairs, doors, beds and fence gates must face the look direction; every other block with
        // a listed facing must face the opposite way.
        boolean horizontal = spec.id().contains("stairs") || spec.id().contains("door") ||
                spec.id().contains("bed") || spec.id().contains("fence_gate");
        if (!horizontal)
        {
            expected = switch (expected)
            {
                case "north" -> "south";
                case "east" -> "west";
                case "south" -> "north";
                default -> "east";
            };
        }
        return facing.equals(expected);
    }

    /**
     * Tries to anchor a floating target with a short chain of supports; returning true means this
     * tick was used, even while waiting for materials or alignment, and false lets onTick try
     * other stages.
     */
    private boolean attachTarget(WorldGrid grid, BlockState state) throws Exception
    {
        if (placedSupports.size() >= maxSupports.integer())
        {
            return false;
        }
        List<Cell> best = null;
        for (Cell anchor : List.of(task.below(), task.add(1, 0, 0), task.add(-1, 0, 0),
                task.add(0, 0, 1), task.add(0, 0, -1)))
        {
            // A falling block may only be anchored from below; other anchors must lie within 5
            // blocks of the feet (squared distance 25) and outside the blueprint.
            if (state.getBlock() instanceof FallingBlock && !anchor.equals(task.below()) ||
                    anchor.distanceSquared(feet()) > 25 || !grid.allowedSupport(anchor))
            {
                continue;
            }
            // The shortest non-empty chain across all anchors wins.
            List<Cell> plan = AttachmentPlanner.plan(grid, anchor, 3);
            if (plan != null && !plan.isEmpty() && (best == null || plan.size() < best.size()))
            {
                best = plan;
            }
        }
        if (best == null)
        {
            return false;
        }

        BlockState supportState = chooseSupport();
        if (supportState == null)
        {
            stopKeys();
            status = "Missing materials";
            detail = "Need spare blocks to support this target";
            return true;
        }
        if (ensureItem(supportState.getBlock().asItem()) < 0)
        {
            return true;
        }
        // Only the chain's first cell is placed now; later ticks plan again and continue the
        // chain.
        Cell first = best.getFirst();
        Click support = findClick(first, supportState);
        if (support == null)
        {
            return false;
        }
        ownKeys(false, false, true);
        aim = new MotionMath.Look(support.yaw, support.pitch);
        status = "Scaffolding";
        detail = "Anchoring blueprint target";
        if (aligned() && ticks - sneakStarted >= 2 && ticks - lastPlace >= delay.integer())
        {
            place(first, supportState, support, true);
        }
        return true;
    }

    /**
     * Advances one route step per tick: its missing supports are placed first, one at a time, then
     * the player walks to the step's feet cell.
     */
    private void walk(WorldGrid grid) throws Exception
    {
        RoutePlanner.Step step = route.get(routeIndex);
        for (Cell support : step.supports())
        {
            if (grid.solid(support))
            {
                continue;
            }
            if (placedSupports.size() >= maxSupports.integer())
            {
                pause("Support budget reached");
                return;
            }
            BlockState supportState = chooseSupport();
            if (supportState == null)
            {
                stopKeys();
                status = "Missing materials";
                detail = "No spare solid support blocks";
                return;
            }
            if (ensureItem(supportState.getBlock().asItem()) < 0)
            {
                return;
            }
            // A support that cannot be clicked ends the route and falls back to a tower or an
            // unreachable pause.
            Click supportClick = findClick(support, supportState);
            if (supportClick == null)
            {
                route = List.of();
                routeIndex = 0;
                endRoute(grid);
                return;
            }
            ownKeys(false, false, true);
            click = supportClick;
            aim = new MotionMath.Look(supportClick.yaw, supportClick.pitch);
            status = "Scaffolding";
            detail = "Supporting route at " + support;
            if (aligned() && ticks - sneakStarted >= 2 && ticks - lastPlace >= delay.integer())
            {
                place(support, supportState, supportClick, true);
            }
            return;
        }

        Cell destination = step.feet();
        // A step that became blocked or lost its floor is discarded, so the next tick plans again.
        if (!grid.bodyClear(destination) || !grid.solid(destination.below()))
        {
            route = List.of();
            routeIndex = 0;
            stopKeys();
            return;
        }
        double dx = destination.x() + 0.5 - mc.player.getX();
        double dz = destination.z() + 0.5 - mc.player.getZ();
        double distance = Math.hypot(dx, dz);
        // A step counts as reached within 0.18 blocks horizontally and 0.30 vertically of its
        // standing height.
        if (distance < 0.18 && Math.abs(mc.player.getY() - grid.standingHeight(destination)) < 0.30)
        {
            routeIndex++;
            stopKeys();
            stuck = 0;
            return;
        }
        // Movement under 0.012 blocks per tick counts as stuck; past 45 such ticks the route is
        // dropped and a failure is charged to the task, pausing on the fourth failure.
        if (Math.abs(distance - previousDistance) < 0.012)
        {
            stuck++;
        }
        else
        {
            stuck = 0;
        }
        previousDistance = distance;
        if (stuck > 45)
        {
            route = List.of();
            routeIndex = 0;
            failures.merge(task, 1, Integer::sum);
            stopKeys();
            if (failures.get(task) > 3)
            {
                pause("Movement blocked; clear the route and resume");
            }
            return;
        }

        MotionMath.Look look = MotionMath.look(dx, 0, dz);
        aim = look;
        status = "Walking";
        detail = "Route step " + (routeIndex + 1) + " / " + route.size();
        // Jump is held when the step's floor is more than 0.35 above the player, and forward only
        // while facing within 35 degrees of the step.
        boolean climbing = grid.standingHeight(destination) > mc.player.getY() + 0.35;
        ownKeys(MotionMath.angle(mc.player.getYRot(), look.yaw()) < 35, climbing, false);
    }

    /**
     * Climbs by jumping and placing a support in the cell just vacated; for tower y 64 the jump
     * starts at 64.0, the block is placed once above 65.03, and landing at 65.0 or more ends the
     * climb.
     */
    private void tower(WorldGrid grid) throws Exception
    {
        if (mc.player.getY() >= tower.y() + 0.95 && mc.player.onGround())
        {
            tower = null;
            jumping = false;
            stopKeys();
            route = List.of();
            return;
        }
        // Once the tower cell is solid, keys stop and the next tick checks whether the player has
        // landed on it.
        if (grid.solid(tower))
        {
            stopKeys();
            return;
        }
        if (placedSupports.size() >= maxSupports.integer())
        {
            pause("Support budget reached");
            return;
        }
        BlockState state = chooseSupport();
        if (state == null)
        {
            stopKeys();
            status = "Missing materials";
            detail = "Need spare full blocks to climb";
            return;
        }
        if (ensureItem(state.getBlock().asItem()) < 0)
        {
            return;
        }
        Click support = findClick(tower, state);
        if (support == null)
        {
            pause("Cannot anchor a support tower here");
            return;
        }
        aim = new MotionMath.Look(support.yaw, support.pitch);
        status = "Scaffolding";
        detail = "Jumping and placing a support beneath the player";
        if (!aligned())
        {
            stopKeys();
            return;
        }
        if (!jumping && mc.player.onGround())
        {
            jumping = true;
            ownKeys(false, true, false);
            return;
        }
        // Jump stays pressed only while the player is below half a block above the tower cell.
        ownKeys(false, mc.player.getY() < tower.y() + 0.5, false);
        if (mc.player.getY() > tower.y() + 1.03 && ticks - lastPlace >= delay.integer())
        {
            place(tower, state, support, true);
        }
        // Landing back without having risen resets the jump flag so the next tick jumps again.
        if (jumping && mc.player.onGround() && mc.player.getY() < tower.y() + 0.5)
        {
            jumping = false;
        }
    }

    /**
     * Verified secondary cells leave needed untouched; a count reaching zero removes its key.
     */
    private void markVerified(Cell cell)
    {
        StateSpec spec = pending.remove(cell);
        if (spec != null && !spec.secondary())
        {
            needed.computeIfPresent(spec.id(), (id, count) -> count <= 1 ? null : count - 1);
        }
    }

    /**
     * Picks from a fixed set of common blocks the carried item with the largest surplus over
     * blueprint needs, for example 64 cobblestone with 40 needed gives 24; null when no surplus is
     * above zero.
     */
    private BlockState chooseSupport()
    {
        Item item = null;
        int score = 0;
        Map<Item, Integer> reserved = new HashMap<>();
        for (var entry : needed.entrySet())
        {
            Identifier id = Identifier.parse(entry.getKey());
            if (BuiltInRegistries.BLOCK.containsKey(id))
            {
                reserved.merge(BuiltInRegistries.BLOCK.getValue(id).asItem(), entry.getValue(), Integer::sum);
            }
        }
        Map<Item, Integer> carried = new HashMap<>();
        // Slots 0 to 35 cover the hotbar and the main inventory.
        for (int slot = 0; slot < 36; slot++)
        {
            var stack = mc.player.getInventory().getItem(slot);
            if (!stack.isEmpty())
            {
                carried.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        }
        for (var entry : carried.entrySet())
        {
            if (!(entry.getKey() instanceof BlockItem blockItem))
            {
                continue;
            }
            String name = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()).getPath();
            if (!Set.of("dirt", "cobblestone", "cobbled_deepslate", "stone", "netherrack",
                    "andesite", "diorite", "granite", "oak_planks", "spruce_planks", "birch_planks").contains(name))
            {
                continue;
            }
            int available = entry.getValue() - reserved.getOrDefault(entry.getKey(), 0);
            if (available > score)
            {
                score = available;
                item = entry.getKey();
            }
        }
        return item instanceof BlockItem blockItem ? blockItem.getBlock().defaultBlockState() : null;
    }

    /**
     * Returns the hotbar slot holding the item after selecting it, or -1 when the item is absent
     * or is being swapped into hotbar slot 8 from the main inventory this tick.
     */
    private int ensureItem(Item item)
    {
        Inventory inventory = mc.player.getInventory();
        for (int slot = 0; slot < 9; slot++)
        {
            if (inventory.getItem(slot).getItem() == item && !inventory.getItem(slot).isEmpty())
            {
                select(slot);
                return slot;
            }
        }
        for (int slot = 9; slot < 36; slot++)
        {
            if (inventory.getItem(slot).getItem() != item || inventory.getItem(slot).isEmpty())
            {
                continue;
            }
            // A swap only happens in the player's own inventory menu with nothing on the cursor
            // and after the placement delay; it sets lastPlace so placing waits as well.
            if (ticks - lastPlace >= delay.integer() && mc.player.containerMenu == mc.player.inventoryMenu &&
                    mc.player.inventoryMenu.getCarried().isEmpty())
            {
                int hotbar = 8;
                mc.gameMode.handleContainerInput(mc.player.inventoryMenu.containerId,
                        InventoryLogic.menuSlot(slot), hotbar, ContainerInput.SWAP, mc.player);
                select(hotbar);
                lastPlace = ticks;
            }
            return -1;
        }
        return -1;
    }

    /**
     * The slot in use before the first module selection is remembered so release can put it back.
     */
    private void select(int slot)
    {
        if (previousSlot < 0)
        {
            previousSlot = mc.player.getInventory().getSelectedSlot();
        }
        mc.player.getInventory().setSelectedSlot(slot);
        ownedSlot = slot;
    }

    /**
     * Parses a spec into a block state once and caches it; an unknown block id, property or value
     * throws, which pauses the build.
     */
    private BlockState state(StateSpec spec)
    {
        return states.computeIfAbsent(spec, key -> {
            Identifier id = Identifier.parse(key.id());
            if (!BuiltInRegistries.BLOCK.containsKey(id))
            {
                throw new IllegalArgumentException("Unknown block " + key.id());
            }
            BlockState state = BuiltInRegistries.BLOCK.getValue(id).defaultBlockState();
            for (var property : key.properties().entrySet())
            {
                var target = state.getBlock().getStateDefinition().getProperty(property.getKey());
                if (target == null)
                {
                    throw new IllegalArgumentException("Unknown property " + property.getKey() + " for " + key.id());
                }
                state = apply(state, target, property.getValue());
            }
            return state;
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState apply(BlockState state, Property property, String value)
    {
        Optional<?> parsed = property.getValue(value);
        if (parsed.isEmpty())
        {
            throw new IllegalArgumentException("Invalid property value " + value);
        }
        return (BlockState) state.setValue(property, (Comparable) parsed.get());
    }

    /**
     * Same block and equal values for every property of the expected state except the DYNAMIC
     * names.
     */
    private boolean equivalent(BlockState actual, BlockState expected)
    {
        if (actual.getBlock() != expected.getBlock())
        {
            return false;
        }
        for (var property : expected.getProperties())
        {
            if (!DYNAMIC.contains(property.getName()) && !Objects.equals(actual.getValue(property), expected.getValue(property)))
            {
                return false;
            }
        }
        return true;
    }

    private boolean matches(Cell cell, StateSpec spec)
    {
        return spec != null && equivalent(mc.level.getBlockState(pos(cell)), state(spec));
    }

    /**
     * Calls BlockItem's non-public placement method to learn what state a click would produce,
     * without placing anything.
     */
    private static BlockState predict(BlockItem item, BlockPlaceContext context) throws Exception
    {
        if (placementMethod == null)
        {
            placementMethod = BlockItem.class.getDeclaredMethod("getPlacementState", BlockPlaceContext.class);
            placementMethod.setAccessible(true);
        }
        return (BlockState) placementMethod.invoke(item, context);
    }

    /**
     * Reads the client's current block prediction sequence; place compares it before and after a
     * click to see whether a placement was predicted.
     */
    private int sequence() throws Exception
    {
        if (handlerMethod == null)
        {
            handlerMethod = ClientLevel.class.getDeclaredMethod("getBlockStatePredictionHandler");
            handlerMethod.setAccessible(true);
        }
        BlockStatePredictionHandler handler = (BlockStatePredictionHandler) handlerMethod.invoke(mc.level);
        return handler.currentSequence();
    }

    /**
     * Searches for a visible face next to the target that, clicked from the current position,
     * would place exactly the wanted state; null when the target is occupied, the held item is not
     * a block, or no face works.
     */
    private Click findClick(Cell target, BlockState state) throws Exception
    {
        // The player's own box may overlap only the tower cell, which is filled while jumping out
        // of it.
        if (!target.equals(tower) && mc.player.getBoundingBox().intersects(new AABB(pos(target))) ||
                !mc.level.getBlockState(pos(target)).canBeReplaced() ||
                !(mc.player.getMainHandItem().getItem() instanceof BlockItem blockItem))
        {
            return null;
        }

        // The eye is taken at crouching height because placements are made while sneaking.
        Vec3 eye = mc.player.position().add(0.0, mc.player.getEyeHeight(Pose.CROUCHING), 0.0);
        double range = mc.player.blockInteractionRange() - 0.20;
        // Each face is paired with the neighbour on the opposite side, which must be loaded, solid
        // to collision and free of fluid to be clicked.
        for (Direction face : Direction.values())
        {
            BlockPos supportPos = pos(target).relative(face.getOpposite());
            if (!mc.level.hasChunk(supportPos.getX() >> 4, supportPos.getZ() >> 4))
            {
                continue;
            }
            BlockState support = mc.level.getBlockState(supportPos);
            if (support.canBeReplaced() || !support.getFluidState().isEmpty())
            {
                continue;
            }
            VoxelShape shape = support.getCollisionShape(mc.level, supportPos);
            if (shape.isEmpty())
            {
                continue;
            }
            // Tries the face centre first, then points near both edges.
            for (double bias : new double[]{0.50, 0.12, 0.88})
            {
                double x = 0.5;
                double y = bias;
                double z = 0.5;
                switch (face)
                {
                    // The point lies on the support's real collision surface, so the top of a
                    // bottom slab is at y 0.5, not 1.0.
                    case UP -> { y = shape.max(Direction.Axis.Y); x = bias; z = bias; }
                    case DOWN -> { y = shape.min(Direction.Axis.Y); x = bias; z = bias; }
                    case EAST -> { x = shape.max(Direction.Axis.X); z = bias; }
                    case WEST -> { x = shape.min(Direction.Axis.X); z = bias; }
                    case SOUTH -> { z = shape.max(Direction.Axis.Z); x = bias; }
                    case NORTH -> { z = shape.min(Direction.Axis.Z); x = bias; }
                }
                Vec3 point = new Vec3(supportPos.getX() + x, supportPos.getY() + y, supportPos.getZ() + z);
                if (eye.distanceToSqr(point) > range * range)
                {
                    continue;
                }
                BlockHitResult hit = new BlockHitResult(point, face, supportPos, false);
                // A ray aimed 0.005 inside the face must first hit this support on this face, so
                // the click is not blocked by anything in between.
                BlockHitResult proof = mc.level.clip(new ClipContext(eye,
                        point.add(face.getStepX() * -0.005, face.getStepY() * -0.005, face.getStepZ() * -0.005),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.player));
                if (!proof.getBlockPos().equals(supportPos) || proof.getDirection() != face)
                {
                    continue;
                }
                MotionMath.Look look = MotionMath.look(point.x - eye.x, point.y - eye.y, point.z - eye.z);
                // The look is applied only while computing the placement context, since
                // orientation depends on it, then restored.
                float oldYaw = mc.player.getYRot();
                float oldPitch = mc.player.getXRot();
                BlockState predicted;
                try
                {
                    mc.player.setYRot(look.yaw());
                    mc.player.setXRot(look.pitch());
                    BlockPlaceContext context = blockItem.updatePlacementContext(
                            new BlockPlaceContext(mc.player, InteractionHand.MAIN_HAND, mc.player.getMainHandItem(), hit));
                    // While still inside the tower cell the prediction is assumed to be the wanted
                    // state, as the real placement only happens after rising above it.
                    predicted = target.equals(tower) && mc.player.getY() <= tower.y() + 1.03 ? state : context == null ? null : predict(blockItem, context);
                }
                finally
                {
                    mc.player.setYRot(oldYaw);
                    mc.player.setXRot(oldPitch);
                }
                // The predicted state must also be able to survive at the target, which rules out,
                // for example, items needing a supporting wall.
                if (predicted != null && equivalent(predicted, state) && predicted.canSurvive(mc.level, pos(target)))
                {
                    return new Click(hit, look.yaw(), look.pitch());
                }
            }
        }
        return null;
    }

    /**
     * Sneaks, sends the current rotation to the server, then clicks; success is judged by whether
     * the client prediction sequence advanced.
     */
    private void place(Cell target, BlockState state, Click chosen, boolean support) throws Exception
    {
        stopKeys();
        // Sneaking makes the click place the held block instead of using the clicked block.
        mc.player.setShiftKeyDown(true);
        mc.options.keyShift.setDown(true);
        ownsInput = true;
        mc.getConnection().send(new ServerboundMovePlayerPacket.Rot(mc.player.getYRot(),
                mc.player.getXRot(), mc.player.onGround(), mc.player.horizontalCollision));

        int before = sequence();
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, chosen.hit);
        int after = sequence();
        lastPlace = ticks;
        // With no new sequence the click produced no prediction; a failure is charged to the task,
        // or to the target when there is none, pausing on the third.
        if (after <= before)
        {
            int failure = failures.merge(task == null ? target : task, 1, Integer::sum);
            detail = "Placement did not produce a prediction sequence";
            if (failure >= 3)
            {
                pause("Placement refused; check block orientation and interaction permissions");
            }
            return;
        }

        placing = target;
        placingState = state;
        // The server has 100 ticks to acknowledge the sequence before the receipt times out.
        receipt = new PlacementReceipt(after, ticks + 100);
        if (support)
        {
            // Supports are recorded when sent; a rejected or timed-out placement removes them
            // again.
            placedSupports.put(target, state);
        }
        status = "Waiting for server";
        detail = "Sequence " + after;
    }

    /**
     * Forwards a server acknowledgement sequence to the outstanding receipt, if any.
     */
    public void acknowledge(int sequence)
    {
        if (receipt != null)
        {
            receipt.acknowledge(sequence);
        }
    }

    /**
     * Polled each tick while a receipt is outstanding; movement keys stay released during the
     * wait.
     */
    private void waitForAck()
    {
        stopKeys();
        boolean equivalent = equivalent(mc.level.getBlockState(pos(placing)), placingState);
        if (receipt.accepted(equivalent))
        {
            // An accepted placement can also complete neighbours, such as the other half of a
            // multipart block, so the surrounding 3 by 3 by 3 cells are checked.
            for (int x = -1; x <= 1; x++)
            {
                for (int y = -1; y <= 1; y++)
                {
                    for (int z = -1; z <= 1; z++)
                    {
                        Cell near = placing.add(x, y, z);
                        if (pending.containsKey(near) && matches(near, pending.get(near)))
                        {
                            markVerified(near);
                        }
                    }
                }
            }
            receipt = null;
            // The task is cleared only if it was verified; a support placement keeps the same
            // task.
            if (task != null && !pending.containsKey(task))
            {
                task = null;
            }
            status = "Planning";
            detail = "Placement acknowledged";
        }
        else if (receipt.rejected(equivalent) || receipt.timedOut(ticks))
        {
            // A rejected or timed-out placement drops the route, charges a failure and pauses on
            // the third.
            placedSupports.remove(placing);
            receipt = null;
            route = List.of();
            routeIndex = 0;
            int failure = failures.merge(task == null ? placing : task, 1, Integer::sum);
            if (failure >= 3)
            {
                pause("Server rejected placement or did not acknowledge it");
                status = "Rejected";
            }
        }
    }

    /**
     * Called every rendered frame; turns the camera toward aim at turnSpeed degrees per second, so
     * 150 degrees per second over 16 ms moves about 2.4 degrees.
     */
    public void aimFrame()
    {
        if (!controlling() || !gameplay() || aim == null)
        {
            return;
        }
        if (manualPause.get() && applied &&
                (MotionMath.angle(mc.player.getYRot(), appliedYaw) > 18 || Math.abs(mc.player.getXRot() - appliedPitch) > 18))
        {
            pause("Manual camera input detected");
            return;
        }
        long now = System.nanoTime();
        // Frame time is clamped to 50 ms, capping a single turn at 7.5 degrees for speed 150, even
        // after a stall.
        double elapsed = lastAim == 0 ? 0.016 : Math.clamp((now - lastAim) / 1_000_000_000.0, 0.0, 0.050);
        lastAim = now;
        float nextYaw = MotionMath.turn(mc.player.getYRot(), aim.yaw(), turnSpeed.get() * elapsed);
        // Pitch moves by at most the same step and stays within -90 to 90.
        float nextPitch = (float) Math.clamp(mc.player.getXRot() + Math.clamp(
                aim.pitch() - mc.player.getXRot(), -turnSpeed.get() * elapsed, turnSpeed.get() * elapsed), -90, 90);
        mc.player.setYRot(nextYaw);
        mc.player.setXRot(nextPitch);
        appliedYaw = nextYaw;
        appliedPitch = nextPitch;
        applied = true;
    }

    /**
     * Placement waits until yaw and pitch are both within 1.8 degrees of the aim.
     */
    private boolean aligned()
    {
        return aim != null && MotionMath.angle(mc.player.getYRot(), aim.yaw()) < 1.8 &&
                Math.abs(mc.player.getXRot() - aim.pitch()) < 1.8;
    }

    /**
     * Reads the physical keyboard state, since the key mappings themselves are pressed by ownKeys
     * and cannot tell the player's input apart.
     */
    private boolean physicalMovement()
    {
        for (KeyMapping mapping : List.of(mc.options.keyUp, mc.options.keyDown, mc.options.keyLeft,
                mc.options.keyRight, mc.options.keyJump))
        {
            com.mojang.blaze3d.platform.InputConstants.Key key = com.mojang.blaze3d.platform.InputConstants
                    .getKey(mapping.saveString());
            if (key.getType() == com.mojang.blaze3d.platform.InputConstants.Type.KEYBOARD &&
                    com.mojang.blaze3d.platform.InputConstants.isKeyDown(key.getValue()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets every movement key the module drives; sneakStarted records the tick sneak went down and
     * is cleared whenever sneak is off.
     */
    private void ownKeys(boolean forward, boolean jump, boolean sneak)
    {
        if (sneak && !mc.options.keyShift.isDown())
        {
            sneakStarted = ticks;
        }
        if (!sneak)
        {
            sneakStarted = 0;
        }
        mc.options.keyUp.setDown(forward);
        mc.options.keyDown.setDown(false);
        mc.options.keyLeft.setDown(false);
        mc.options.keyRight.setDown(false);
        mc.options.keyJump.setDown(jump);
        mc.options.keyShift.setDown(sneak);
        mc.player.setSprinting(false);
        ownsInput = true;
    }

    private void stopKeys()
    {
        if (mc != null && mc.player != null)
        {
            ownKeys(false, false, false);
        }
    }

    /**
     * Resyncs each mapping with the physical key, so a key the player is holding stays held, and
     * restores the earlier hotbar slot only if the player has not changed it since.
     */
    private void release()
    {
        if (mc != null && ownsInput)
        {
            for (KeyMapping mapping : List.of(mc.options.keyUp, mc.options.keyDown, mc.options.keyLeft,
                    mc.options.keyRight, mc.options.keyJump, mc.options.keyShift))
            {
                var key = com.mojang.blaze3d.platform.InputConstants.getKey(mapping.saveString());
                mapping.setDown(mc.gui.screen() == null &&
                        key.getType() == com.mojang.blaze3d.platform.InputConstants.Type.KEYBOARD &&
                        com.mojang.blaze3d.platform.InputConstants.isKeyDown(key.getValue()));
            }
            if (mc.player != null && previousSlot >= 0 && mc.player.getInventory().getSelectedSlot() == ownedSlot)
            {
                mc.player.getInventory().setSelectedSlot(previousSlot);
            }
        }
        ownsInput = false;
        sneakStarted = 0;
        ownedSlot = previousSlot = -1;
        aim = null;
        lastAim = 0;
        applied = false;
    }

    /**
     * Releases and all other buttons are ignored here.
     */
    public void userMouse(int button, int action)
    {
        // A right click or mouse button 4 counts as the player taking over. Buttons are numbered
        // 1 left, 2 middle, 3 right and 4 the first side button.
        if (controlling() && manualPause.get() && action == GLFW.GLFW_PRESS &&
                (button == 3 || button == 4))
        {
            pause("Manual mouse input detected");
        }
    }

    /**
     * Floor of x and z, and a slightly lowered ceiling of y: y 64.03 gives 64, while standing on a
     * bottom slab at y 64.5 gives 65, the cell whose floor is the slab.
     */
    private Cell feet()
    {
        return new Cell((int) Math.floor(mc.player.getX()), (int) Math.ceil(mc.player.getY() - 0.05),
                (int) Math.floor(mc.player.getZ()));
    }

    private static BlockPos pos(Cell cell)
    {
        return new BlockPos(cell.x(), cell.y(), cell.z());
    }

    /**
     * Runs aimFrame first, so the camera turns every frame even with the preview off, then
     * outlines blueprint cells, the task and the next route steps.
     */
    public void renderWorld()
    {
        aimFrame();
        if (!preview.get() || schematic == null || mc == null || mc.level == null || mc.player == null)
        {
            return;
        }
        try (var temporary = mc.levelExtractor.collectPerFrameMainThreadGizmos())
        {
            int index = 0;
            int visited = 0;
            Cell cell = parseOrigin(origin.get());
            int quarterTurns = Integer.parseInt(rotation.get()) / 90;
            for (Cell block : schematic.blocks().keySet())
            {
                // At most 2048 blueprint cells are visited and 384 drawn, and only those within 96
                // blocks of the feet.
                if (++visited > 2048)
                {
                    break;
                }
                Cell transformed = block.rotate(quarterTurns);
                Cell world = cell.add(transformed.x(), transformed.y(), transformed.z());
                if (world.distanceSquared(feet()) > 96 * 96)
                {
                    continue;
                }
                if (++index > 384)
                {
                    break;
                }
                Gizmos.cuboid(new AABB(pos(world)), GizmoStyle.stroke(0x667C71A6, 0.6f));
            }
            if (task != null)
            {
                Gizmos.cuboid(new AABB(pos(task)), GizmoStyle.stroke(0xFFB19AE8, 1.5f));
            }
            Vec3 previous = mc.player.position();
            // Draws up to 32 route steps ahead, chained from the player's position.
            for (int indexPath = routeIndex; indexPath < Math.min(route.size(), routeIndex + 32); indexPath++)
            {
                Cell path = route.get(indexPath).feet();
                Vec3 eye = new Vec3(path.x() + 0.5, path.y() + 0.05, path.z() + 0.5);
                Gizmos.line(previous, eye, 0xBB8CDDCD);
                previous = eye;
            }
        }
        catch (RuntimeException exception)
        {
            // Preview failures are ignored so rendering can continue.
        }
    }

    /**
     * Cancelling only marks the futures; shutdownNow interrupts the importer thread and accepts no
     * further jobs.
     */
    @Override
    public void close()
    {
        pause("Client closed");
        if (importFuture != null)
        {
            importFuture.cancel(true);
        }
        if (prepareFuture != null)
        {
            prepareFuture.cancel(true);
        }
        importer.shutdownNow();
    }

    /**
     * Result of preparation: every target cell and a sorted copy used as the initial pending set.
     */
    private record Prepared(Map<Cell, StateSpec> targets, NavigableMap<Cell, StateSpec> pending)
    {
    }

    /**
     * A chosen face hit together with the yaw and pitch that look at it.
     */
    private record Click(BlockHitResult hit, float yaw, float pitch)
    {
    }

    /**
     * BuildGrid view of the live client level used by both planners and by this class.
     */
    private final class WorldGrid implements BuildGrid
    {
        @Override
        public boolean loaded(Cell cell)
        {
            // Loaded means within the world's build bounds and in a chunk the client holds.
            return mc.level.isInWorldBounds(pos(cell)) && mc.level.hasChunk(cell.x() >> 4, cell.z() >> 4);
        }

        @Override
        public boolean clear(Cell cell)
        {
            // Passable means no collision shape and no hazard.
            return loaded(cell) && mc.level.getBlockState(pos(cell)).getCollisionShape(mc.level, pos(cell)).isEmpty() && !hazardous(cell);
        }

        @Override
        public boolean solid(Cell cell)
        {
            if (!loaded(cell) || hazardous(cell))
            {
                return false;
            }
            VoxelShape shape = mc.level.getBlockState(pos(cell)).getCollisionShape(mc.level, pos(cell));
            // Counts as floor when the top is between 0.5 and 1.001 and the footprint is at least
            // 0.6 wide, so bottom slabs qualify while fences, taller than a block, and thin panes
            // do not.
            return !shape.isEmpty() && shape.max(Direction.Axis.Y) >= 0.5 && shape.max(Direction.Axis.Y) <= 1.001 &&
                    shape.bounds().getXsize() >= 0.6 && shape.bounds().getZsize() >= 0.6;
        }

        @Override
        public double standingHeight(Cell feet)
        {
            BlockPos below = pos(feet.below());
            VoxelShape shape = mc.level.getBlockState(below).getCollisionShape(mc.level, below);
            // Returns the top of the block below, so a bottom slab at y 64 gives 64.5, or the
            // cell's own y if that block has no collision.
            return shape.isEmpty() ? feet.y() : below.getY() + shape.max(Direction.Axis.Y);
        }

        @Override
        public boolean bodyClear(Cell feet)
        {
            if (!loaded(feet) || !loaded(feet.above()) || hazardous(feet) || hazardous(feet.below()))
            {
                return false;
            }
            double standingHeight = standingHeight(feet);
            // Tests a 0.6 wide, 1.79 tall box starting just above the standing height against
            // collisions.
            return mc.level.noCollision(mc.player, new AABB(feet.x() + 0.20, standingHeight + 0.01,
                    feet.z() + 0.20, feet.x() + 0.80, standingHeight + 1.80, feet.z() + 0.80));
        }

        @Override
        public boolean replaceable(Cell cell)
        {
            return loaded(cell) && mc.level.getBlockState(pos(cell)).canBeReplaced() && !hazardous(cell);
        }

        @Override
        public boolean allowedSupport(Cell cell)
        {
            // Blueprint cells are never used as supports, so no support blocks a target.
            return !targets.containsKey(cell);
        }

        @Override
        public boolean hazardous(Cell cell)
        {
            // Unloaded cells count as hazardous, and so do any fluid and the listed damaging or
            // trapping blocks.
            if (!loaded(cell))
            {
                return true;
            }
            BlockState state = mc.level.getBlockState(pos(cell));
            String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
            return !state.getFluidState().isEmpty() || Set.of("lava", "fire", "soul_fire", "magma_block", "cactus", "powder_snow", "sweet_berry_bush").contains(id);
        }
    }
}
