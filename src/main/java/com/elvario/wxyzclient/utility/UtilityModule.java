/*
 * Runs one automation behaviour per tick, picked by matching the module's name string, over
 * per-world state that is wiped whenever the client's player or level object changes. onTick
 * passes through world, readiness, automation, nextAction and ExtraSuite claim checks, then hands
 * off to a handler for fishing, harvesting, replanting, animals, bone meal, doors or torches.
 * Block handlers scan loaded positions near the player, nearest first, and need an unobstructed
 * ray to the block from visible. Item use goes through withSlot, which selects a hotbar slot only
 * for the action. A successful action claims the tick and pushes nextAction forward by the
 * configured interval, and most handlers also push it forward before scanning, so a scan that
 * finds nothing also waits an interval.
 */
package com.elvario.wxyzclient.utility;

import com.elvario.wxyzclient.expansion.MovementExpansion;
import com.elvario.wxyzclient.extended.ExtraModule;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.spear.HotbarSync;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.AbstractCow;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealSource;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Conditional quality-of-life automation with independent safety guards. */
public final class UtilityModule extends ExtraModule {
    /**
     * Player and level seen on the previous tick, compared by identity, so a respawn, world change
     * or disconnect resets all other state.
     */
    private Object owner;
    private Object level;
    /**
     * Last fishing hook seen, so a fresh cast can be told apart from the hook whose bite is
     * already being timed.
     */
    private Object bobber;
    /**
     * Player tickCount before which no gated automation runs.
     */
    private long nextAction;
    /**
     * Tick at which the current player and level pair was first seen; the Auto Disconnect grace
     * period counts from here.
     */
    private long joined;
    /**
     * Tick of the last detected player input or Anti AFK action; idle time is measured from it.
     */
    private long idleSince;
    /**
     * Tick when the current bite was first seen, or -1 while no bite is being timed.
     */
    private long biteAt = -1L;
    /**
     * Tick from which the jump key pressed by Anti AFK is released again.
     */
    private long pulseUntil;
    /**
     * Position and rotation from the last sample, the baseline for Anti AFK movement detection.
     */
    private Vec3 lastPosition;
    private float lastYaw;
    private float lastPitch;
    /**
     * Key this module forced down; while non-null, release must restore it, and clear deliberately
     * leaves it alone.
     */
    private KeyMapping heldJump;
    /**
     * Where the last torch was placed, used for the minimum spacing check.
     */
    private BlockPos lastTorch;
    /**
     * Cooldown expiry tick per animal UUID, so one animal is not interacted with on every
     * interval.
     */
    private final Map<UUID, Long> animalUntil = new HashMap<>();

    UtilityModule(String name, String description, ModuleCategory category) {
        super(name, description, category);
    }

    @Override
    protected void onEnable() {
        // Clearing first zeroes nextAction and the timers, so values from an earlier session
        // cannot delay or trigger actions.
        clear();
        if (name.equals("No Hunger")) UtilityNetwork.hungerTransition(true);
        status = "Ready";
    }

    @Override
    protected void onDisable() {
        // Release must run before clear because clear does not reset heldJump; this order restores
        // the jump key instead of leaving it pressed.
        release();
        clear();
        if (name.equals("No Hunger")) UtilityNetwork.hungerTransition(false);
        status = "Disabled";
    }

    private void clear() {
        // Zeroing joined and idleSince here is only provisional; onTick sets both to the player's
        // tick once a player exists.
        owner = null; level = null; bobber = null; nextAction = joined = idleSince = 0L;
        biteAt = -1L; pulseUntil = 0L; lastPosition = null; lastTorch = null; animalUntil.clear();
    }

    private void release() {
        if (heldJump != null) {
            // The key is set to whatever ExtraSuite.physical reports for it, not simply to false,
            // so a jump the user is actually holding is not cancelled.
            heldJump.setDown(ExtraSuite.physical(heldJump));
            heldJump = null;
        }
    }

    @Override
    public void onTick() {
        Minecraft client = Minecraft.getInstance();
        if (client == null) return;
        // Identity comparison, not equals, so any new player or level object counts as a change,
        // including null after leaving a world.
        if (owner != client.player || level != client.level) {
            release();
            clear();
            owner = client.player;
            level = client.level;
            if (client.player != null) {
                joined = idleSince = client.player.tickCount;
                // Sampling at once gives Anti AFK a baseline, so its first comparison measures
                // real movement.
                sample(client);
            }
        }
        if (!UtilityPack.world(client)) {
            release();
            status = "Join a world";
            return;
        }
        long tick = client.player.tickCount;
        // Auto Disconnect runs before the readiness and automation checks, so it can still act
        // while other automation would be paused.
        if (name.equals("No Hunger")) UtilityNetwork.updateHungerState();
        if (name.equals("Auto Disconnect")) {
            disconnect(client, tick);
            return;
        }
        // These names only report Active in this method; nothing further runs for them here.
        if (category == ModuleCategory.RENDER || name.equals("Fast Place") || name.equals("MultiTask")
                || name.equals("No Entity Push") || name.equals("No Hunger") || name.equals("Mace DMG")) {
            status = "Active";
            return;
        }
        if (!UtilityPack.ready(client)) {
            release();
            // Resetting idleSince while paused makes Anti AFK wait a full idle period again after
            // the pause ends.
            idleSince = tick;
            status = "Paused";
            return;
        }
        // Anti AFK skips the automation check, the nextAction gate and the shared claim; it keeps
        // its own idle timer.
        if (name.equals("Anti AFK")) {
            antiAfk(client, tick);
            return;
        }
        // A tick already claimed through ExtraSuite by any caller blocks every handler below, so
        // at most one of these automations acts per tick.
        if (!UtilityPack.automation(client) || tick < nextAction || ExtraSuite.claimed(tick)) {
            status = "Waiting";
            return;
        }
        status = "Ready";
        // Names without a case fall through here, leaving the status at Ready.
        switch (name) {
            case "Auto Fish" -> fish(client, tick);
            case "Auto Harvest" -> harvest(client, tick);
            case "Auto Replant" -> replant(client, tick);
            case "Auto Breed", "Auto Shear", "Auto Milk" -> animals(client, tick);
            case "Auto Bonemeal" -> bonemeal(client, tick);
            case "Auto Door" -> door(client, tick);
            case "Auto Torch" -> torch(client, tick);
        }
    }

    private void disconnect(Minecraft client, long tick) {
        // Because && binds tighter than ||, the Multiplayer only flag only matters together with
        // an integrated server, and each grace tick is counted from joined.
        if (!client.player.isAlive() || flag("Multiplayer only") && client.hasSingleplayerServer()
                || tick - joined < count("Grace period (ticks)")) {
            status = "Waiting";
            return;
        }
        // With Count absorption, 5.0 health plus 2.0 absorption gives 7.0, which stays connected
        // at a threshold of 6.0; without the flag, 5.0 disconnects.
        double health = client.player.getHealth()
                + (flag("Count absorption") ? client.player.getAbsorptionAmount() : 0.0F);
        status = String.format(Locale.ROOT, "Health %.1f / threshold %.1f", health, number("Health threshold"));
        if (health > number("Health threshold")) return;
        // The module is disabled before disconnecting, so it stays off when a world is joined
        // again.
        enabled(false);
        client.disconnectFromWorld(Component.literal("WXYZ: health reached the Auto Disconnect threshold."));
    }

    private void sample(Minecraft client) {
        lastPosition = client.player.position();
        lastYaw = client.player.getYRot();
        lastPitch = client.player.getXRot();
    }

    private void antiAfk(Minecraft client, long tick) {
        // A jump pressed on tick t sets pulseUntil to t + 1, so the key is released on the next
        // tick.
        if (tick >= pulseUntil) release();
        List<KeyMapping> keys = List.of(client.options.keyUp, client.options.keyDown, client.options.keyLeft,
                client.options.keyRight, client.options.keyJump, client.options.keyShift,
                client.options.keyAttack, client.options.keyUse);
        // Any physically held listed key counts as input, as do moving more than 0.2 blocks (0.04
        // is 0.2 squared) or turning more than half a degree since the last sample.
        boolean moved = keys.stream().anyMatch(ExtraSuite::physical) || lastPosition == null
                || lastPosition.distanceToSqr(client.player.position()) > .04
                || Math.abs(client.player.getYRot() - lastYaw) > .5F
                || Math.abs(client.player.getXRot() - lastPitch) > .5F;
        if (moved) idleSince = tick;
        // Sampling every tick means each comparison covers one tick's change, not drift since the
        // last action.
        sample(client);
        // Idle seconds convert to ticks at 20 per second, so 60 seconds needs 1200 ticks without
        // input; it also waits while the named movement features conflict or ExtraSuite reports it
        // is occupied.
        if (tick - idleSince < count("Idle seconds") * 20L || ExtraSuite.occupied()
                || MovementExpansion.conflict("Autofight") || MovementExpansion.conflict("Builder")
                || MovementExpansion.conflict("Tunnel Miner")) {
            status = "Waiting for idle";
            return;
        }
        // A jump is only pressed on the ground and outside water and lava.
        if (flag("Jump") && client.player.onGround() && !client.player.isInWater() && !client.player.isInLava()) {
            heldJump = client.options.keyJump;
            heldJump.setDown(true);
            pulseUntil = tick + 1L;
        }
        if (flag("Rotate")) {
            // The turn's sign follows tick parity: an even tick adds the configured degrees and an
            // odd tick subtracts them.
            client.player.setYRot(client.player.getYRot()
                    + ((tick % 2L == 0L) ? 1 : -1) * (float) number("Rotation degrees"));
            // Resampling after the turn stops the module's own rotation from reading as player
            // input on the next tick.
            sample(client);
        }
        // Restarting the idle timer makes the next idle action wait a whole idle period again.
        idleSince = tick;
        status = "Idle action";
    }

    private void fish(Minecraft client, long tick) {
        // The main hand wins; the offhand rod is used only when the main hand has no rod and
        // Offhand rod is set.
        InteractionHand hand = client.player.getMainHandItem().is(Items.FISHING_ROD) ? InteractionHand.MAIN_HAND
                : flag("Offhand rod") && client.player.getOffhandItem().is(Items.FISHING_ROD)
                        ? InteractionHand.OFF_HAND : null;
        if (hand == null) {
            status = "Hold a fishing rod";
            bobber = null;
            biteAt = -1L;
            return;
        }
        ItemStack stack = client.player.getItemInHand(hand);
        // Remaining durability is max minus damage, so a 64-use rod with 60 damage has 4 left and
        // stops when the minimum is 4 or more.
        if (stack.isDamageableItem()
                && stack.getMaxDamage() - stack.getDamageValue() <= count("Minimum rod durability")) {
            status = "Rod durability reserve";
            return;
        }
        FishingHook hook = client.player.fishing;
        if (hook == null) {
            bobber = null;
            biteAt = -1L;
            // Casting counts only if the use call reports it consumed the action, and only then is
            // the cast delay started.
            if (flag("Auto cast") && client.gameMode.useItem(client.player, hand).consumesAction()) {
                ExtraSuite.claim(tick);
                nextAction = tick + count("Cast delay (ticks)");
                status = "Casting";
            }
            return;
        }
        // A new hook object means a new cast, so any bite timing from the old hook is dropped.
        if (hook != bobber) {
            bobber = hook;
            biteAt = -1L;
        }
        // A hook that does not implement FishingStateAccess is never treated as biting.
        boolean biting = hook instanceof FishingStateAccess access && access.wxyz$isBiting();
        if (!biting) {
            biteAt = -1L;
            status = "Waiting for a bite";
            return;
        }
        // The first tick a bite is seen starts the reel delay; later ticks of the same bite keep
        // that start tick.
        if (biteAt < 0L) biteAt = tick;
        if (tick - biteAt < count("Reel delay (ticks)")) return;
        if (client.gameMode.useItem(client.player, hand).consumesAction()) {
            ExtraSuite.claim(tick);
            nextAction = tick + count("Cast delay (ticks)");
            biteAt = -1L;
            status = "Reeling";
        }
    }

    private boolean loaded(Minecraft client, BlockPos position) {
        // The y range is half-open, from min inclusive to max exclusive; chunk coordinates use an
        // arithmetic shift, so x = -1 maps to chunk -1, where dividing by 16 would give 0, and the
        // false argument only looks up chunks that are already loaded.
        return position.getY() >= client.level.getMinY() && position.getY() < client.level.getMaxY()
                && client.level.getChunkSource().getChunk(position.getX() >> 4, position.getZ() >> 4,
                        ChunkStatus.FULL, false) != null;
    }

    private List<BlockPos> nearby(Minecraft client, double range) {
        // The scan covers a square of ceil(range) horizontally but only two blocks above and below
        // the player's feet; range 4.5 gives radius 5 and 11 by 5 by 11 candidates before
        // filtering.
        int radius = (int) Math.ceil(range);
        BlockPos origin = client.player.blockPosition();
        List<BlockPos> output = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos position = origin.offset(x, y, z);
                    // Candidates are kept by the spherical distance from the player's exact
                    // position to each block centre, and they must also be loaded and inside the
                    // world border.
                    if (Vec3.atCenterOf(position).distanceToSqr(client.player.position()) <= range * range
                            && loaded(client, position) && client.level.getWorldBorder().isWithinBounds(position)) {
                        output.add(position);
                    }
                }
            }
        }
        // Nearest-first sorting makes each handler act on the closest match that passes its other
        // checks.
        output.sort(Comparator.comparingDouble(position -> Vec3.atCenterOf(position)
                .distanceToSqr(client.player.position())));
        return output;
    }

    private BlockHitResult visible(Minecraft client, BlockPos position) {
        BlockState state = client.level.getBlockState(position);
        VoxelShape shape = state.getShape(client.level, position);
        // The aim point is the centre of the block's shape bounds, or the block centre when the
        // shape is empty.
        Vec3 target = shape.isEmpty() ? Vec3.atCenterOf(position)
                : shape.bounds().getCenter().add(position.getX(), position.getY(), position.getZ());
        // For farmland the aim point moves 0.4 above the block centre, close to its top face, so
        // the ray can hit the face used for planting.
        if (state.is(Blocks.FARMLAND)) target = Vec3.atCenterOf(position).add(0.0, .4, 0.0);
        // A 0.05 margin under the interaction range rejects targets right at the edge of reach.
        if (client.player.getEyePosition().distanceTo(target)
                > client.player.blockInteractionRange() - .05) {
            return null;
        }
        BlockHitResult hit = client.level.clip(new ClipContext(client.player.getEyePosition(), target,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, client.player));
        // Only returns a hit when the first outline shape along the ray belongs to the target
        // block; null means out of reach or blocked.
        return hit.getType() == HitResult.Type.BLOCK && hit.getBlockPos().equals(position) ? hit : null;
    }

    /**
     * The first hotbar slot, 0 to 8, whose stack matches is chosen, but only if the item's total
     * across the 36 main inventory slots exceeds the reserve; with a reserve of 16, 10 in the
     * hotbar plus 10 elsewhere makes 20, which qualifies.
     */
    private int slot(Minecraft client, Predicate<ItemStack> predicate, int reserve) {
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = client.player.getInventory().getItem(slot);
            if (!stack.isEmpty() && predicate.test(stack) && total(client, stack.getItem()) > reserve) {
                return slot;
            }
        }
        return -1;
    }

    private boolean hasFreeSlot(Minecraft client) {
        for (int slot = 0; slot < 36; slot++) {
            if (client.player.getInventory().getItem(slot).isEmpty()) return true;
        }
        return false;
    }

    private int total(Minecraft client, Item item) {
        int total = 0;
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = client.player.getInventory().getItem(slot);
            if (stack.is(item)) total += stack.getCount();
        }
        return total;
    }

    /**
     * The chosen slot is selected and synced for the action only; the finally block restores and
     * resyncs the previous slot even when the action throws. A negative slot does nothing and
     * returns false.
     */
    private boolean withSlot(Minecraft client, int slot, BooleanSupplier action) {
        if (slot < 0) return false;
        int previous = client.player.getInventory().getSelectedSlot();
        client.player.getInventory().setSelectedSlot(slot);
        try {
            if (client.gameMode instanceof HotbarSync sync) sync.wxyz$syncHotbar();
            return action.getAsBoolean();
        } finally {
            client.player.getInventory().setSelectedSlot(previous);
            if (client.gameMode instanceof HotbarSync sync) sync.wxyz$syncHotbar();
        }
    }

    private boolean use(Minecraft client, int slot, BlockHitResult hit) {
        boolean result = withSlot(client, slot, () -> client.gameMode.useItemOn(client.player,
                InteractionHand.MAIN_HAND, hit).consumesAction());
        // The swing plays only when the use consumed the action, so failed attempts show no
        // animation.
        if (result) client.player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
        return result;
    }

    /**
     * Shared success path: it claims the tick and starts the action interval from this tick.
     */
    private void action(long tick, String message) {
        ExtraSuite.claim(tick);
        nextAction = tick + count("Action interval (ticks)");
        status = message;
    }

    private void harvest(Minecraft client, long tick) {
        // Setting the interval before scanning makes a scan that finds nothing also wait one
        // interval.
        nextAction = tick + count("Action interval (ticks)");
        for (BlockPos position : nearby(client, number("Range"))) {
            BlockState state = client.level.getBlockState(position);
            // With Only targeted crop, a mature crop qualifies only if the crosshair's block hit
            // is that exact position.
            if (!(state.getBlock() instanceof CropBlock crop) || !crop.isMaxAge(state)
                    || flag("Only targeted crop") && !(client.hitResult instanceof BlockHitResult hit
                            && hit.getBlockPos().equals(position))) {
                continue;
            }
            BlockHitResult hit = visible(client, position);
            if (hit != null && client.gameMode.startDestroyBlock(position, hit.getDirection())) {
                client.player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
                action(tick, "Harvesting mature crop");
                return;
            }
        }
        status = "No reachable mature crop";
    }

    private void replant(Minecraft client, long tick) {
        nextAction = tick + count("Action interval (ticks)");
        // Any Crop value other than the four listed accepts any of the four planting items.
        Item requested = switch (text("Crop")) {
            case "Wheat" -> Items.WHEAT_SEEDS;
            case "Carrot" -> Items.CARROT;
            case "Potato" -> Items.POTATO;
            case "Beetroot" -> Items.BEETROOT_SEEDS;
            default -> null;
        };
        int slot = slot(client, stack -> requested == null ? stack.is(Items.WHEAT_SEEDS) || stack.is(Items.CARROT)
                        || stack.is(Items.POTATO) || stack.is(Items.BEETROOT_SEEDS) : stack.is(requested),
                count("Keep seeds"));
        if (slot < 0) {
            status = "No hotbar seeds above reserve";
            return;
        }
        for (BlockPos position : nearby(client, number("Range"))) {
            // Farmland qualifies only when the block above is loaded and air.
            if (!client.level.getBlockState(position).is(Blocks.FARMLAND) || !loaded(client, position.above())
                    || !client.level.getBlockState(position.above()).isAir()) continue;
            BlockHitResult hit = visible(client, position);
            // Only a hit on the top face is used, since planting goes onto farmland from above.
            if (hit != null && hit.getDirection() == Direction.UP && use(client, slot, hit)) {
                action(tick, "Planting crop");
                return;
            }
        }
        status = "No visible empty farmland";
    }

    private void animals(Minecraft client, long tick) {
        nextAction = tick + count("Action interval (ticks)");
        // Milking stops once the inventory holds the maximum number of milk buckets.
        if (name.equals("Auto Milk") && total(client, Items.MILK_BUCKET) >= count("Maximum milk buckets")) {
            status = "Milk limit reached";
            return;
        }
        // Expired cooldowns are dropped first, so animals whose cooldown has ended can be picked
        // again this tick.
        animalUntil.entrySet().removeIf(entry -> entry.getValue() <= tick);
        List<Animal> animals = new ArrayList<>();
        // Range is capped at the player's entity interaction range, however large the setting is.
        double range = Math.min(number("Range"), client.player.entityInteractionRange());
        for (Entity entity : client.level.entitiesForRendering()) {
            if (!(entity instanceof Animal animal) || animal.isBaby() || !animal.isAlive()
                    || animalUntil.containsKey(animal.getUUID())
                    || client.player.distanceToSqr(animal) > range * range) continue;
            animals.add(animal);
        }
        animals.sort(Comparator.comparingDouble(client.player::distanceToSqr));
        for (Animal animal : animals) {
            Vec3 target = animal.getBoundingBox().getCenter();
            // The collider ray to the bounding box centre must miss every block, so any block
            // between the eye and the animal skips it.
            if (client.level.clip(new ClipContext(client.player.getEyePosition(), target,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, client.player)).getType()
                    != HitResult.Type.MISS) continue;
            int slot = -1;
            if (name.equals("Auto Breed") && !animal.isInLove() && animal.canFallInLove()) {
                // Golden apples, enchanted golden apples and golden carrots are left out unless
                // Allow golden food is set, and the Keep food reserve applies.
                slot = slot(client, stack -> animal.isFood(stack) && (flag("Allow golden food")
                                || !stack.is(Items.GOLDEN_APPLE) && !stack.is(Items.ENCHANTED_GOLDEN_APPLE)
                                && !stack.is(Items.GOLDEN_CARROT)), count("Keep food"));
            } else if (name.equals("Auto Shear") && animal instanceof Sheep sheep && sheep.readyForShearing()) {
                slot = slot(client, stack -> stack.is(Items.SHEARS) && (!stack.isDamageableItem()
                        || stack.getMaxDamage() - stack.getDamageValue()
                            > count("Minimum shear durability")), 0);
            } else if (name.equals("Auto Milk") && animal instanceof AbstractCow) {
                // A bucket qualifies if it is alone in its stack or some main inventory slot is
                // empty.
                slot = slot(client, stack -> stack.is(Items.BUCKET)
                        && (stack.getCount() == 1 || hasFreeSlot(client)), 0);
            }
            if (slot < 0) continue;
            if (!withSlot(client, slot, () -> client.gameMode.interact(client.player, animal,
                    new EntityHitResult(animal, target), InteractionHand.MAIN_HAND).consumesAction())) continue;
            // Auto Breed uses the configured cooldown; shearing and milking use a fixed 40 ticks,
            // two seconds.
            animalUntil.put(animal.getUUID(), tick + (name.equals("Auto Breed")
                    ? count("Animal cooldown (ticks)") : 40));
            action(tick, "Interacting with " + animal.getName().getString());
            return;
        }
        status = "No ready animal and matching hotbar item";
    }

    private void bonemeal(Minecraft client, long tick) {
        nextAction = tick + count("Action interval (ticks)");
        int slot = slot(client, stack -> stack.is(Items.BONE_MEAL), count("Keep bone meal"));
        if (slot < 0) {
            status = "Bone meal reserve reached";
            return;
        }
        for (BlockPos position : nearby(client, number("Range"))) {
            BlockState state = client.level.getBlockState(position);
            // A block qualifies only if it is bonemealable, is a crop when Crops only is set, and
            // reports itself a valid target for an interaction source.
            if (!(state.getBlock() instanceof BonemealableBlock growable)
                    || flag("Crops only") && !(growable instanceof CropBlock)
                    || !growable.isValidBonemealTarget(client.level, position, state, BonemealSource.INTERACTION)) {
                continue;
            }
            BlockHitResult hit = visible(client, position);
            if (hit != null && use(client, slot, hit)) {
                action(tick, "Growing plant");
                return;
            }
        }
        status = "No reachable growing plant";
    }

    private void door(Minecraft client, long tick) {
        nextAction = tick + count("Action interval (ticks)");
        // Either setting alone can block the action; this status message is shown in both cases.
        if (flag("Require forward") && !client.options.keyUp.isDown()
                || flag("Empty hand only") && !client.player.getMainHandItem().isEmpty()) {
            status = "Move forward with an empty hand";
            return;
        }
        for (BlockPos position : nearby(client, number("Range"))) {
            BlockState state = client.level.getBlockState(position);
            // Only closed wooden doors count, and closed fence gates only when Fence gates is set.
            boolean wooden = state.getBlock() instanceof DoorBlock && DoorBlock.isWoodenDoor(state)
                    && !state.getValue(DoorBlock.OPEN);
            boolean gate = flag("Fence gates") && state.getBlock() instanceof FenceGateBlock
                    && !state.getValue(FenceGateBlock.OPEN);
            if (!wooden && !gate) continue;
            Vec3 toward = Vec3.atCenterOf(position).subtract(client.player.position());
            // The horizontal look direction is a unit vector but toward is not normalized; a door
            // two blocks straight ahead gives about 2, while one directly beside gives about 0 and
            // is skipped.
            if (client.player.getLookAngle().multiply(1, 0, 1).dot(toward) < .2) continue;
            BlockHitResult hit = visible(client, position);
            if (hit != null && client.gameMode.useItemOn(client.player, InteractionHand.MAIN_HAND, hit)
                    .consumesAction()) {
                action(tick, "Opening door or gate");
                return;
            }
        }
        status = "No closed door ahead";
    }

    private void torch(Minecraft client, long tick) {
        nextAction = tick + count("Action interval (ticks)");
        int slot = slot(client, stack -> stack.is(Items.TORCH), count("Keep torches"));
        if (slot < 0) {
            status = "Torch reserve reached";
            return;
        }
        for (BlockPos floor : nearby(client, number("Range"))) {
            BlockPos position = floor.above();
            // A spot needs a sturdy top face below, air in it, light at or below Maximum light,
            // and no torch nearby, and it must not be closer to the last placed torch than the
            // spacing; with a spacing of 6 that means a squared distance of at least 36.
            if (loaded(client, position)
                    && client.level.getBlockState(floor).isFaceSturdy(client.level, floor, Direction.UP)
                    && client.level.getBlockState(position).isAir()
                    && client.level.getMaxLocalRawBrightness(position) <= count("Maximum light")
                    && (lastTorch == null || !(lastTorch.distSqr(position) < number("Minimum spacing")
                        * number("Minimum spacing"))) && !nearTorch(client, position)) {
                BlockHitResult hit = visible(client, floor);
                if (hit != null && hit.getDirection() == Direction.UP && use(client, slot, hit)) {
                    // The remembered position is where the torch now stands, one above the floor
                    // that was clicked.
                    lastTorch = position;
                    action(tick, "Placing torch");
                    return;
                }
            }
        }
        status = "No visible dark placement";
    }

    private boolean nearTorch(Minecraft client, BlockPos position) {
        // Looks for standing or wall torches within the minimum spacing, on the same level or one
        // block above or below.
        int radius = (int) Math.ceil(number("Minimum spacing"));
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = -1; y <= 1; y++) {
                    BlockPos candidate = position.offset(x, y, z);
                    // Candidates at or beyond the spacing, or in unloaded chunks, are ignored;
                    // only strictly closer torches block a placement.
                    if (candidate.distSqr(position) >= number("Minimum spacing")
                            * number("Minimum spacing") || !loaded(client, candidate)) continue;
                    BlockState state = client.level.getBlockState(candidate);
                    if (state.is(Blocks.TORCH) || state.is(Blocks.WALL_TORCH)) return true;
                }
            }
        }
        return false;
    }
}
