package com.elvario.wxyzclient.module.modules;

import com.elvario.wxyzclient.module.Module;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.notification.NotificationManager;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.ModeSetting;
import com.elvario.wxyzclient.setting.MultiSelectSetting;
import com.elvario.wxyzclient.setting.NumberSetting;
import com.elvario.wxyzclient.setting.StringSetting;
import com.elvario.wxyzclient.tunnel.TunnelPlanner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class TunnelMinerModule extends Module {
    public final MultiSelectSetting targets = new MultiSelectSetting("Target blocks",
            new LinkedHashSet<>(List.of("Diamond", "Ancient debris")),
            new LinkedHashSet<>(List.of("Diamond", "Ancient debris", "Iron", "Gold", "Coal", "Copper",
                    "Redstone", "Lapis", "Emerald", "Quartz", "Amethyst", "Obsidian")));
    public final StringSetting custom = new StringSetting("Additional block IDs", "");
    public final NumberSetting radius = new NumberSetting("Search radius", 8.0, 3.0, 12.0, 1.0);
    public final NumberSetting turnSpeed = new NumberSetting("Rotation speed", 10.0, 2.0, 25.0, 1.0);
    public final NumberSetting segmentLength = new NumberSetting("Straight segment", 12.0, 4.0, 40.0, 1.0);
    public final NumberSetting turnChance = new NumberSetting("Turn chance", 45.0, 0.0, 100.0, 5.0);
    public final NumberSetting fluidMargin = new NumberSetting("Lava margin", 1.0, 1.0, 2.0, 1.0);
    public final NumberSetting minimumHealth = new NumberSetting("Minimum health", 10.0, 2.0, 20.0, 1.0);
    public final NumberSetting reserve = new NumberSetting("Tool durability reserve", 20.0, 1.0, 100.0, 1.0);
    public final BooleanSetting avoidWater = new BooleanSetting("Avoid water", true);
    public final BooleanSetting stopDamage = new BooleanSetting("Stop on damage", true);
    public final BooleanSetting stopFull = new BooleanSetting("Stop when inventory full", true);
    public final BooleanSetting correctTool = new BooleanSetting("Require correct tool", true);
    public final BooleanSetting randomTurns = new BooleanSetting("Random turns", true);
    public final ModeSetting miningStyle = new ModeSetting("Mining style", "Explore",
            "Explore", "Seek targets");
    public final NumberSetting targetFocus = new NumberSetting("Target focus", 25.0, 0.0, 100.0, 5.0);
    public final NumberSetting pauses = new NumberSetting("Movement pauses", 35.0, 0.0, 100.0, 5.0);
    public final BooleanSetting harvestVeins = new BooleanSetting("Follow target blocks", true);
    private final ClientViewState view;
    private final NotificationManager notifications;
    private final ModuleManager manager;
    private final Random random = new Random();
    private final Deque<TunnelPlanner.Point> route = new ArrayDeque<>();
    private final LinkedHashSet<BlockPos> discovered = new LinkedHashSet<>();
    private final Map<BlockPos, Long> rejected = new HashMap<>();
    private final Map<Long, BlockState> states = new HashMap<>();
    private Set<String> wanted = Set.of();
    private String targetSignature = "";
    private ClientLevel world;
    private LocalPlayer player;
    private Minecraft mc;
    private TunnelPlanner.Point step;
    private BlockPos mining;
    private BlockPos goal;
    private BlockPos scanOrigin;
    private int floorY, heading, remaining, scanIndex, scanWidth, scanRadius;
    private int previousSlot = -1, ownedSlot = -1, stuckTicks, mineTicks;
    private boolean forwardOwned, attackOwned;
    private long ticks, nextPlan;

    private float lastHealth, yawVelocity, pitchVelocity;
    private long pauseUntil;
    private Vec3 aimPoint;
    private BlockPos aimBlock;
    private float pace = 1;
    private Vec3 lastPosition;

    public String state = "Disabled";
    public int mined, travelled;
    public String targetName = "None";

    public TunnelMinerModule(ModuleManager manager, ClientViewState view, NotificationManager notifications) {
        super("Tunnel Miner", "Mines tunnels and collects selected blocks.", ModuleCategory.WORLD);
        this.manager = manager;
        this.view = view;
        this.notifications = notifications;
        settings.addAll(List.of(targets, custom, radius, turnSpeed, segmentLength, turnChance,
                fluidMargin, minimumHealth, reserve, avoidWater, stopDamage, stopFull, correctTool,
                randomTurns, harvestVeins, miningStyle, targetFocus, pauses));
    }

    @Override
    protected void onEnable() {
        mc = Minecraft.getInstance();
        world = mc.level;
        player = mc.player;
        reset();
        if (world == null || player == null) {
            stop("Join a world before enabling Tunnel Miner.");
            return;
        }
        for (Module module : manager.all()) {
            if (module != this && CONFLICTS.contains(module.name) && module.enabled()) {
                module.enabled(false);
            }
        }
        floorY = player.blockPosition().getY();
        heading = Math.floorMod(Math.round(player.getYRot() / 90F) + 2, 4);
        remaining = length();
        lastHealth = player.getHealth();
        lastPosition = player.position();
        state = "Ready - close the menu to begin";
        notify(NotificationManager.Type.INFO, "Tunnel Miner enabled. Close the menu to start.");
    }

    @Override
    protected void onDisable() {
        release();
        restoreTool();
        int minedCount = mined, distance = travelled;
        reset();
        mined = minedCount;
        travelled = distance;
        state = "Disabled";
    }

    private void reset() {
        route.clear(); discovered.clear(); rejected.clear(); states.clear();
        step = null; goal = scanOrigin = mining = null; mineTicks = stuckTicks = 0;
        ticks = nextPlan = 0; travelled = mined = 0; targetName = "None"; targetSignature = "";
        pauseUntil = 0; pitchVelocity = yawVelocity = 0; aimBlock = null; aimPoint = null;
    }

    private int length() {
        int base = segmentLength.integer();
        return Math.max(3, base + random.nextInt(Math.max(2, base / 2)) - base / 4);
    }

    private void notify(NotificationManager.Type type, String message) {
        notifications.add(type, "Tunnel Miner", message);
        view.feedback = message;
    }

    private void stop(String message) {
        state = message; enabled(false); state = "Stopped: " + message;
        notify(NotificationManager.Type.WARNING, message);
    }

    @Override
    public void onTick() {
        mc = Minecraft.getInstance();
        ticks++;
        states.clear();
        if (mc.player == null || mc.level == null || mc.player != player || mc.level != world) {
            stop("World or player changed; enable again to resume.");
            return;
        }
        if (!player.isAlive() || player.isSpectator()) {
            stop("Player is dead or in spectator mode.");
            return;
        }
        if (player.getHealth() < minimumHealth.get().doubleValue()) {
            stop("Health is below the configured minimum.");
            return;
        }
        if (stopDamage.get() && player.getHealth() < lastHealth - 0.01F) {
            stop("Damage detected.");
            return;
        }
        lastHealth = player.getHealth();
        if (mc.gui.screen() != null || view.editingHud) {
            release();
            restoreTool();
            lastPosition = player.position();
            state = "Paused while a menu is open";
            return;
        }
        if (mc.gameMode == null || mc.isPaused() || !mc.isWindowActive()) {
            release();
            lastPosition = player.position();
            state = "Paused";
            return;
        }
        if (player.isInLava() || player.isInWater()) {
            stop("Player entered a fluid.");
            return;
        }
        if (!player.onGround()) {
            release();
            state = "Waiting for stable ground";
            if (++stuckTicks > 60) stop("No stable ground.");
            return;
        }
        if (Math.abs(player.getY() - floorY) > 0.65) {
            stop("Tunnel elevation changed unexpectedly.");
            return;
        }
        if (stopFull.get() && ticks % 20 == 0 && full()) {
            stop("Inventory is full.");
            return;
        }
        for (Module module : manager.all()) {
            if (module != this && CONFLICTS.contains(module.name) && module.enabled()) {
                release();
                state = "Paused: disable " + module.name;
                return;
            }
        }

        updateTargets();
        scan();
        if (wanted.isEmpty()) {
            release();
            state = "Choose target blocks in the sidebar";
            return;
        }

        if (mining != null && passable(mining)) {
            BlockPos completed = mining;
            mined++;
            stopMining();
            discovered.remove(completed);
            if (completed.equals(goal)) {
                goal = null;
                route.clear();
                targetName = "None";
                nextPlan = 0;
            }
        }

        TunnelPlanner.Point currentCell = new TunnelPlanner.Point(player.blockPosition().getX(), player.blockPosition().getZ());
        if (ticks < pauseUntil) {
            release();
            state = "Taking a short pause";
            return;
        }
        if (step != null && Math.hypot(player.getX() - (step.x() + .5), player.getZ() - (step.z() + .5)) < .22) {
            heading = direction(currentCell, step, heading);
            step = null;
            remaining--;
            travelled++;
            stuckTicks = 0;
            releaseForward();
            if (travelled % 3 == 0 && random.nextInt(100) < pauses.integer()) {
                pauseUntil = ticks + 2 + random.nextInt(6);
                release();
                state = "Taking a short pause";
                return;
            }
        }
        if (goal != null && (!selected(goal) || !world.hasChunkAt(goal))) {
            goal = null; route.clear(); targetName = "None";
        }
        if (goal != null && goal.getX() == currentCell.x() && goal.getZ() == currentCell.z()
                && mineable(goal) && visible(goal) != null) {
            releaseForward();
            if (dig(goal)) return;
        }
        if (step == null) {
            stopMining();
            if (harvestVeins.get() && ticks >= nextPlan) {
                nextPlan = ticks + 30 + random.nextInt(30);
                if (miningStyle.get().equals("Seek targets") || random.nextInt(100) < targetFocus.integer()) selectGoal(currentCell);
            }
            if (!route.isEmpty()) step = route.removeFirst();
            if (step == null) step = wander(currentCell);
            if (step == null) {
                stop("No safe tunnel route. Lava, gaps or unbreakable blocks may be nearby.");
                return;
            }
            pace = .75F + random.nextFloat() * .25F;
            heading = direction(currentCell, step, heading);
            lastPosition = player.position();
            stuckTicks = 0;
        }
        if (currentCell.distance(step) > 2) {
            release();
            step = null;
            route.clear();
            nextPlan = 0;
            return;
        }

        BlockPos standing = new BlockPos(step.x(), floorY, step.z());
        if (!safeColumn(step)) {
            release();
            if (goal != null) reject(goal);
            goal = null;
            step = null;
            route.clear();
            nextPlan = ticks + 20;
            state = "Avoiding a hazardous route";
            return;
        }
        BlockPos blocker = !passable(standing.above()) ? standing.above()
                : !passable(standing) ? standing : null;
        if (blocker != null) {
            releaseForward();
            dig(blocker);
            return;
        }

        stopMining();
        restoreTool();
        if (!safeColumn(currentCell)) {
            stop("Hazard detected beside the player.");
            return;
        }
        float desired = (float) Math.toDegrees(Math.atan2(-(step.x() + .5 - player.getX()), (step.z() + .5 - player.getZ())));
        turn(desired, 0);
        if (TunnelPlanner.difference(player.getYRot(), desired) < 18) {
            mc.options.keyUp.setDown(true);
            forwardOwned = true;
            state = goal == null ? "Tunnelling" : "Approaching " + targetName;
        } else {
            releaseForward();
            state = "Turning";
        }
        if (lastPosition != null && player.position().distanceToSqr(lastPosition) < .0001 && forwardOwned) {
            if (++stuckTicks > 80) {
                stop("Movement is blocked.");
                return;
            }
        } else stuckTicks = 0;
        lastPosition = player.position();
    }

    private int direction(TunnelPlanner.Point from, TunnelPlanner.Point to, int fallback) {
        int dx = to.x() - from.x(), dz = to.z() - from.z();
        if (dx == 0 && dz == 0) return fallback;
        return Math.abs(dx) > Math.abs(dz) ? dx > 0 ? 1 : 3 : dz > 0 ? 2 : 0;
    }

    private TunnelPlanner.Point wander(TunnelPlanner.Point current) {
        List<Integer> order = new ArrayList<>(List.of(heading, (heading + 1) % 4, (heading + 3) % 4, (heading + 2) % 4));
        if (randomTurns.get() && remaining <= 0 && random.nextInt(100) < turnChance.integer()) {
            Collections.swap(order, 0, random.nextBoolean() ? 1 : 2);
            remaining = length();
        } else if (remaining <= 0) {
            remaining = length();
        }
        for (int candidate : order) {
            TunnelPlanner.Point possible = current.move(candidate);
            if (safeColumn(possible)) {
                if (candidate != heading) {
                    remaining = length();
                    route.clear();
                }
                return possible;
            }
        }
        return null;
    }

    private void selectGoal(TunnelPlanner.Point current) {
        if (goal != null && selected(goal) && !route.isEmpty()) return;
        discovered.removeIf(position -> !world.hasChunkAt(position) || !selected(position)
                || position.getY() < floorY || position.getY() > floorY + 2
                || Math.abs(position.getX() - current.x()) + Math.abs(position.getZ() - current.z()) > radius.integer() * 2);
        List<BlockPos> candidates = new ArrayList<>(discovered);
        candidates.sort(Comparator.comparingDouble(position -> player.position().distanceToSqr(Vec3.atCenterOf(position))));
        int checked = 0;
        for (BlockPos candidate : candidates) {
            if (miningStyle.get().equals("Explore")
                    && Math.abs(candidate.getX() - current.x()) + Math.abs(candidate.getZ() - current.z()) > 3) continue;
            if (rejected.getOrDefault(candidate, 0L) > ticks || !mineable(candidate)) continue;
            if (checked++ >= 2) break;
            TunnelPlanner.Point target = new TunnelPlanner.Point(candidate.getX(), candidate.getZ());
            if (target.equals(current)) {
                goal = candidate;
                targetName = id(state(candidate));
                return;
            }
            List<TunnelPlanner.Point> path = TunnelPlanner.path(this::cost, current, target, radius.integer() * 2, 160);
            if (!path.isEmpty() && (!miningStyle.get().equals("Explore") || path.size() <= 4)) {
                goal = candidate;
                targetName = id(state(candidate));
                route.clear();
                route.addAll(path);
                return;
            }
            reject(candidate);
        }
    }

    private double cost(TunnelPlanner.Point point) {
        if (!safeColumn(point)) return Double.POSITIVE_INFINITY;
        BlockPos standing = new BlockPos(point.x(), floorY, point.z());
        return 1 + (passable(standing) ? 0 : 2) + (passable(standing.above()) ? 0 : 2);
    }

    private BlockState state(BlockPos position) {
        return states.computeIfAbsent(position.asLong(), ignored -> world.getBlockState(position));
    }

    private String id(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    private boolean hazard(BlockPos position) {
        if (!world.hasChunkAt(position)) return true;
        BlockState state = state(position);
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        if (id.equals("water") && !avoidWater.get()) return false;
        return HAZARDS.contains(id) || !state.getFluidState().isEmpty() && (avoidWater.get() || !id.equals("water"));
    }

    private boolean passable(BlockPos position) {
        BlockState state = state(position);
        return state.getFluidState().isEmpty() && state.getCollisionShape(world, position).isEmpty();
    }

    private boolean safeColumn(TunnelPlanner.Point point) {
        BlockPos feet = new BlockPos(point.x(), floorY, point.z());
        if (!world.hasChunkAt(feet) || !world.getWorldBorder().isWithinBounds(feet)) return false;
        if (!state(feet.below()).isCollisionShapeFullBlock(world, feet.below()) || hazard(feet.below())) return false;
        if (!clearable(feet) || !clearable(feet.above())) return false;
        if (state(feet.above(2)).getBlock() instanceof net.minecraft.world.level.block.FallingBlock) return false;
        int margin = fluidMargin.integer();
        for (int dx = -margin; dx <= margin; dx++)
            for (int dz = -margin; dz <= margin; dz++)
                for (int dy = -1; dy <= 2; dy++)
                    if (Math.abs(dx) + Math.abs(dz) <= margin && hazard(feet.offset(dx, dy, dz))) return false;
        return true;
    }

    private boolean clearable(BlockPos position) {
        BlockState state = state(position);
        return state.getFluidState().isEmpty() && !hazard(position) && !state.hasBlockEntity()
                && (passable(position) || state.getDestroySpeed(world, position) >= 0)
                && !(state.getBlock() instanceof net.minecraft.world.level.block.FallingBlock);
    }

    private boolean mineable(BlockPos position) {
        if (position.getY() < floorY || !world.hasChunkAt(position) || !clearable(position) || passable(position)) return false;
        if (state(position.above()).getBlock() instanceof net.minecraft.world.level.block.FallingBlock) return false;
        for (Direction direction : Direction.values()) if (hazard(position.relative(direction))) return false;
        return true;
    }

    private BlockHitResult visible(BlockPos target) {
        Vec3 eye = player.getEyePosition();
        Vec3 center = Vec3.atCenterOf(target);
        if (eye.distanceToSqr(center) > Math.pow(player.blockInteractionRange() - .15, 2)) return null;
        BlockHitResult hit = world.clip(new ClipContext(eye, center, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.BLOCK && hit.getBlockPos().equals(target) ? hit : null;
    }

    private boolean dig(BlockPos position) {
        if (!mineable(position)) {
            stopMining();
            if (goal != null) reject(goal);
            goal = null;
            step = null;
            route.clear();
            state = "Avoiding an unsafe block";
            return true;
        }
        if (!position.equals(aimBlock)) {
            aimBlock = position;
            aimPoint = Vec3.atCenterOf(position).add((random.nextDouble() - .5) * .12,
                    (random.nextDouble() - .5) * .10, (random.nextDouble() - .5) * .12);
        }
        Vec3 eye = player.getEyePosition();
        Vec3 delta = aimPoint.subtract(eye);
        float yaw = (float) Math.toDegrees(Math.atan2(-delta.x, delta.z));
        float pitch = (float) -Math.toDegrees(Math.atan2(delta.y, Math.hypot(delta.x, delta.z)));
        turn(yaw, pitch);
        if (TunnelPlanner.difference(player.getYRot(), yaw) > 3 || Math.abs(player.getXRot() - pitch) > 3) {
            stopMining();
            state = "Aiming";
            return true;
        }
        if (visible(position) == null) {
            stopMining();
            if (++stuckTicks > 80) {
                reject(position);
                step = null;
                route.clear();
                goal = null;
                stuckTicks = 0;
            }
            state = "Waiting for a reachable block";
            return true;
        }
        if (!chooseTool(state(position))) {
            stop("No suitable hotbar tool, or durability is too low.");
            return true;
        }
        if (!(mc.hitResult instanceof BlockHitResult current) || current.getType() != HitResult.Type.BLOCK
                || !current.getBlockPos().equals(position)) {
            stopMining();
            state = "Aligning the crosshair";
            return true;
        }
        if (!position.equals(mining)) {
            stopMining();
            mining = position;
            mineTicks = 0;
        }
        mc.options.keyAttack.setDown(true);
        attackOwned = true;
        state = "Mining " + id(state(position));
        if (passable(position)) {
            mined++;
            states.remove(position.asLong());
            stopMining();
            if (position.equals(goal)) {
                goal = null;
                route.clear();
                targetName = "None";
                nextPlan = 0;
            }
            discovered.remove(position);
        } else if (++mineTicks > 400) {
            reject(position);
            stopMining();
            stop("Mining timed out; the block may be protected.");
        }
        return true;
    }

    private void turn(float yaw, float pitch) {
        float currentYaw = player.getYRot();
        float desiredYaw = TunnelPlanner.angle(currentYaw, yaw, turnSpeed.get().floatValue() * pace);
        float yawStep = desiredYaw - currentYaw;
        yawVelocity = approach(yawVelocity, yawStep, 1.8F);
        if (Math.abs(yawStep) < .25F) {
            yawVelocity = yawStep;
        }
        player.setYRot(currentYaw + yawVelocity);
        float currentPitch = player.getXRot();
        float desiredPitch = Math.clamp((pitch - currentPitch) * .25F, -turnSpeed.get().floatValue() * pace,
                turnSpeed.get().floatValue() * pace);
        pitchVelocity = approach(pitchVelocity, desiredPitch, 1.4F);
        if (Math.abs(desiredPitch) < .25F) {
            pitchVelocity = desiredPitch;
        }
        player.setXRot(Math.clamp(currentPitch + pitchVelocity, -90.0F, 90.0F));
    }

    private static float approach(float current, float target, float maximumStep) {
        float change = Math.clamp(target - current, -maximumStep, maximumStep);
        return current + change;
    }

    private boolean chooseTool(BlockState state) {
        int best = -1; float speed = -1;
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.isEmpty() || stack.isDamageableItem() && stack.getMaxDamage() - stack.getDamageValue() <= reserve.integer()) continue;
            if (correctTool.get() && state.requiresCorrectToolForDrops() && !stack.isCorrectToolForDrops(state)) continue;
            float candidate = stack.getDestroySpeed(state);
            if (candidate > speed) { speed = candidate; best = slot; }
        }
        if (best < 0) return !correctTool.get() && !state.requiresCorrectToolForDrops();
        int current = player.getInventory().getSelectedSlot();
        if (previousSlot < 0) previousSlot = current;
        if (current != best) player.getInventory().setSelectedSlot(best);
        ownedSlot = best;
        return true;
    }

    private void restoreTool() {
        if (player != null && previousSlot >= 0 && player.getInventory().getSelectedSlot() == ownedSlot)
            player.getInventory().setSelectedSlot(previousSlot);
        previousSlot = ownedSlot = -1;
    }

    private void releaseForward() {
        if (mc != null && forwardOwned) { mc.options.keyUp.setDown(false); forwardOwned = false; }
    }
    private void stopMining() {
        if (mc != null && attackOwned) { mc.options.keyAttack.setDown(false); attackOwned = false; }
        if (mc != null && mc.gameMode != null && mining != null) mc.gameMode.stopDestroyBlock();
        mining = null; mineTicks = 0;
    }
    private void release() { releaseForward(); stopMining(); }
    private boolean full() {
        for (int slot = 0; slot < 36; slot++) if (player.getInventory().getItem(slot).isEmpty()) return false;
        return true;
    }

    private void reject(BlockPos position) {
        if (rejected.size() > 128) rejected.clear();
        rejected.put(position, ticks + 200);
    }

    private boolean selected(BlockPos position) { return wanted.contains(id(state(position))); }
    private void updateTargets() {
        String signature = targets.get().toString() + "|" + custom.get();
        if (signature.equals(targetSignature)) return;
        targetSignature = signature;
        Set<String> result = new HashSet<>();
        for (String target : targets.get()) {
            String[] ids = switch (target) {
                case "Diamond" -> new String[]{"diamond_ore", "deepslate_diamond_ore"};
                case "Ancient debris" -> new String[]{"ancient_debris"};
                case "Amethyst" -> new String[]{"amethyst_block", "budding_amethyst", "amethyst_cluster"};
                case "Quartz" -> new String[]{"nether_quartz_ore"};
                case "Obsidian" -> new String[]{"obsidian", "crying_obsidian"};
                case "Lapis" -> new String[]{"lapis_ore", "deepslate_lapis_ore"};
                default -> new String[]{target.toLowerCase(Locale.ROOT) + "_ore", "deepslate_" + target.toLowerCase(Locale.ROOT) + "_ore"};
            };
            for (String id : ids) result.add("minecraft:" + id);
            if (target.equals("Gold")) result.add("minecraft:nether_gold_ore");
        }
        for (String token : custom.get().split("[,;\\s]+")) {
            if (token.isBlank()) continue;
            try {
                Identifier id = Identifier.parse(token.toLowerCase(Locale.ROOT));
                if (BuiltInRegistries.BLOCK.containsKey(id)) result.add(id.toString());
            } catch (RuntimeException ignored) {}
        }
        wanted = Set.copyOf(result); discovered.clear(); rejected.clear(); goal = null; route.clear(); step = null; scanOrigin = null; nextPlan = 0;
    }

    // Scans three layers around the origin a limited number of blocks per tick.
    private void scan() {
        BlockPos center = player.blockPosition();
        int range = radius.integer();
        if (scanOrigin == null || scanRadius != range
                || Math.abs(center.getX() - scanOrigin.getX()) + Math.abs(center.getZ() - scanOrigin.getZ()) > 3) {
            scanOrigin = new BlockPos(center.getX(), floorY, center.getZ());
            scanRadius = range;
            scanWidth = range * 2 + 1;
            scanIndex = 0;
        }
        int total = scanWidth * scanWidth * 3;
        for (int checked = 0; checked < 192 && scanIndex < total; checked++, scanIndex++) {
            int layer = scanIndex / (scanWidth * scanWidth);
            int index = scanIndex % (scanWidth * scanWidth);
            BlockPos position = scanOrigin.offset(index % scanWidth - scanRadius, layer,
                    index / scanWidth - scanRadius);
            if (world.hasChunkAt(position) && selected(position) && discovered.size() < 128) discovered.add(position);
        }
        if (scanIndex >= total && ticks % 40 == 0) scanIndex = 0;
    }

    private static final Set<String> HAZARDS = Set.of("magma_block", "cactus", "fire", "soul_fire",
            "campfire", "soul_campfire", "powder_snow", "sweet_berry_bush", "wither_rose", "lava", "water");
    private static final Set<String> CONFLICTS = Set.of("Auto Walk", "Sprint", "AutoTool", "AutoClicker",
            "Trigger Bot", "Auto XP", "Mace Swap", "Key Pearl", "Builder");
}
