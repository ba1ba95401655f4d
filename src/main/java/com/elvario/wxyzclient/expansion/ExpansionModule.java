/*
 * Drives many movement features from one class: each instance picks its behaviour by its name in a
 * switch that runs every client tick, reads movement keys and option values, and writes velocity
 * straight onto the player, boat or mount. The helpers gravity and stepHeight each take over one
 * entity's no-gravity flag or one step-height attribute at a time and remember its prior value.
 * release hands these back whenever the player or level changes, the module pauses or disables, or
 * a feature stops applying. Cooldowns are tick deadlines compared against the player's tickCount,
 * and horizontal vectors come from MotionMath.direction in blocks per tick.
 */
package com.elvario.wxyzclient.expansion;

import com.mojang.blaze3d.platform.InputConstants;
import com.elvario.wxyzclient.extended.ExtraModule;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.module.ModuleCategory;

import java.util.Locale;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ExpansionModule extends ExtraModule {
    /**
     * owner and level record which player and level the state below belongs to; onTick resets all
     * of it when either reference changes.
     */
    private Entity owner, gravityTarget;
    private Object level;
    /**
     * originalGravity is the flag gravityTarget had before it was taken over; previousGround and
     * previousJump hold last tick's values so onTick can detect a take-off or a fresh key press.
     */
    private boolean originalGravity, previousGround, previousJump;
    private AttributeInstance stepAttribute;
    /**
     * savedStep is the base value before takeover and ownedStep the last value written, so a
     * restore happens only if nothing else has changed the base since.
     */
    private double savedStep, ownedStep;
    /**
     * Non-null only while Sneak is holding the sneak key down, so release can return the key to
     * its physical state.
     */
    private KeyMapping sneakKey;
    /**
     * Both are deadlines in player ticks: an action may run once tickCount reaches nextAction, and
     * Long Jump keeps its burst while tickCount is below burstEnd.
     */
    private long nextAction, burstEnd;
    /**
     * Air jumps used since the player last stood on the ground.
     */
    private int airJumps;
    /**
     * Horizontal velocity that Long Jump captured at take-off and reapplies on each airborne tick
     * of the burst.
     */
    private MotionMath.Horizontal burst = new MotionMath.Horizontal(0, 0);

    ExpansionModule(String name, String description, ModuleCategory category) {
        super(name, description, category);
        // When set, onTick releases and stops while MovementExpansion reports a pause after a
        // correction.
        flag("Pause after correction", true);
    }

    @Override protected void onEnable() {
        // Clearing owner makes the next onTick treat the player as new and reseed the edge state
        // from the current ground state.
        owner = null;
        level = null;
        burstEnd = 0;
        nextAction = 0;
        airJumps = 0;
        previousGround = false;
        previousJump = false;
        status = "Ready";
    }

    @Override protected void onDisable() {
        release();
        owner = null;
        level = null;
        status = "Disabled";
    }

    /**
     * The gravity flag is put back only if the entity still has no gravity, and the step base only
     * if it still equals ownedStep within 1e-6, so a value changed elsewhere meanwhile is kept.
     * The sneak key returns to whatever ExtraSuite.physical reports. Each field is cleared
     * afterwards, so a second call does nothing.
     */
    public void release() {
        if (gravityTarget != null) {
            if (gravityTarget.isNoGravity()) gravityTarget.setNoGravity(originalGravity);
            gravityTarget = null;
        }
        if (stepAttribute != null) {
            if (Math.abs(stepAttribute.getBaseValue() - ownedStep) < 1.0E-6) stepAttribute.setBaseValue(savedStep);
            stepAttribute = null;
        }
        if (sneakKey != null) {
            sneakKey.setDown(ExtraSuite.physical(sneakKey));
            sneakKey = null;
        }
    }

    private void gravity(Entity entity) {
        // Switching targets first releases everything held, then reads the new entity's flag once;
        // later calls on the same entity keep that first reading instead of the true value written
        // here.
        if (gravityTarget != entity) {
            release();
            gravityTarget = entity;
            originalGravity = entity.isNoGravity();
        }
        entity.setNoGravity(true);
    }

    private void stepHeight(AttributeInstance attribute, double value) {
        // A new attribute gets the old one restored if it is untouched, and savedStep is read only
        // on the first call for each attribute, so repeated ticks never capture the value written
        // here.
        if (stepAttribute != attribute) {
            if (stepAttribute != null && Math.abs(stepAttribute.getBaseValue() - ownedStep) < 1.0E-6) {
                stepAttribute.setBaseValue(savedStep);
            }
            stepAttribute = attribute;
            savedStep = attribute.getBaseValue();
        }
        ownedStep = value;
        attribute.setBaseValue(value);
    }

    /**
     * True while any of the four keys is held even if they cancel out; with forward and back both
     * held, direction returns a zero vector, so features that pass this check then set horizontal
     * velocity to zero.
     */
    private static boolean moving(Minecraft client) {
        return client.options.keyUp.isDown()
            || client.options.keyDown.isDown()
            || client.options.keyLeft.isDown()
            || client.options.keyRight.isDown();
    }

    private static MotionMath.Horizontal direction(Minecraft client, double horizontalSpeed) {
        return MotionMath.direction(
            client.player.getYRot(),
            client.options.keyUp.isDown(),
            client.options.keyDown.isDown(),
            client.options.keyLeft.isDown(),
            client.options.keyRight.isDown(),
            horizontalSpeed
        );
    }

    private static void horizontal(Entity entity, MotionMath.Horizontal motion) {
        // Only x and z are replaced; the current vertical velocity is kept.
        entity.setDeltaMovement(motion.x(), entity.getDeltaMovement().y, motion.z());
    }

    private static boolean wet(Minecraft client) {
        return client.player.isInWater() || client.player.isInLava();
    }

    private boolean takesFullControl(Minecraft client) {
        // While MovementExpansion reports full motion control, every feature except Flight and
        // Elytra Fly steps aside.
        return MovementExpansion.fullMotion(client)
            && !name.equals("Flight")
            && !name.equals("Elytra Fly");
    }

    @Override public void onTick() {
        Minecraft client = Minecraft.getInstance();
        if (client == null) return;
        // Comparing references catches a respawn, reconnect or level change. previousGround is
        // seeded from the current ground state, so this tick cannot report a take-off.
        if (owner != client.player || level != client.level) {
            release();
            owner = client.player;
            level = client.level;
            burstEnd = 0;
            nextAction = 0;
            airJumps = 0;
            previousGround = client.player != null && client.player.onGround();
            previousJump = false;
        }
        if (!MovementExpansion.ready(client) || (flag("Pause after correction")
            && MovementExpansion.pausedAfterCorrection(client))) {
            release();
            status = "Paused";
            return;
        }

        // tickCount is the clock for every deadline below.
        long tick = client.player.tickCount;
        boolean grounded = client.player.onGround();
        boolean jumpHeld = client.options.keyJump.isDown();
        // jumpPressed is true only on the tick the key goes down. leftGround needs ground last
        // tick, air now and upward velocity, so walking off an edge does not count.
        boolean jumpPressed = jumpHeld && !previousJump;
        boolean leftGround = previousGround && !grounded && client.player.getDeltaMovement().y > 0;
        previousGround = grounded;
        previousJump = jumpHeld;
        if (grounded) airJumps = 0;

        if (takesFullControl(client)) {
            release();
            status = "Paused by flight";
            return;
        }
        // While riding, only the three vehicle features run; all others release what they hold and
        // wait.
        if (client.player.isPassenger()
            && !Set.of("Boat Fly", "Boat Speed", "Entity Speed").contains(name)) {
            release();
            status = "Dismount to use";
            return;
        }

        status = "Ready";
        // Names with no case leave status at "Ready" and do nothing else.
        switch (name) {
            case "Flight" -> {
                if (flag("Pause while gliding") && client.player.isFallFlying()) {
                    release();
                    status = "Gliding";
                } else {
                    gravity(client.player);
                    MotionMath.Horizontal motion = direction(
                        client,
                        number("Horizontal speed (b/s)") * (client.options.keySprint.isDown() ? number("Sprint multiplier") : 1)
                    );
                    Vec3 movement = client.player.getDeltaMovement();
                    // Each axis moves toward its target by at most this much per tick, e.g. 10 b/s
                    // per tick is 0.5, so going from 0 to 1.0 takes two ticks.
                    double acceleration = number("Acceleration (b/s per tick)") / 20.0;
                    boolean moving = moving(client);
                    // With no key held and Stop without input set, motion halts at once instead of
                    // decelerating.
                    double x = !moving && flag("Stop without input")
                        ? 0 : MotionMath.approach(movement.x, motion.x(), acceleration);
                    double z = !moving && flag("Stop without input")
                        ? 0 : MotionMath.approach(movement.z, motion.z(), acceleration);
                    // Jump rises, sneak sinks, and both or neither give zero, so the player
                    // hovers.
                    double y = MotionMath.vertical(jumpHeld, client.options.keyShift.isDown(),
                        number("Vertical speed (b/s)"));
                    client.player.setDeltaMovement(x, y, z);
                    // Zeroed every tick so fall distance cannot build up during flight.
                    client.player.fallDistance = 0;
                    // Multiplying by 20 shows blocks per tick as blocks per second.
                    status = String.format(Locale.ROOT, "Flying · %.1f b/s", Math.hypot(x, z) * 20.0);
                }
            }
            case "Boat Fly" -> {
                // Only the controlling passenger may fly the boat; gravity is taken from the boat,
                // not the player.
                if (!(client.player.getVehicle() instanceof AbstractBoat boat)
                    || boat.getControllingPassenger() != client.player) {
                    release();
                    status = "Ride a boat as driver";
                } else {
                    gravity(boat);
                    MotionMath.Horizontal motion = direction(client, number("Horizontal speed (b/s)"));
                    Vec3 movement = boat.getDeltaMovement();
                    double acceleration = number("Acceleration (b/s per tick)") / 20.0;
                    double x = MotionMath.approach(movement.x, motion.x(), acceleration);
                    double z = MotionMath.approach(movement.z, motion.z(), acceleration);
                    if (!moving(client) && flag("Stop without input")) x = z = 0;
                    // Descent reads a configured raw key code through InputConstants instead of
                    // the sneak key.
                    boolean down = InputConstants.isKeyDown(
                        (Integer) options.get("Descend key").get()
                    );
                    boat.setDeltaMovement(x, MotionMath.vertical(jumpHeld, down,
                        number("Vertical speed (b/s)")), z);
                    boat.fallDistance = 0;
                    if (flag("Face movement")) boat.setYRot(client.player.getYRot());
                    status = "Boat flight";
                }
            }
            case "Boat Speed" -> {
                if (!(client.player.getVehicle() instanceof AbstractBoat boat)
                    || boat.getControllingPassenger() != client.player) {
                    // Boat Speed owns no gravity or step state, so unlike Boat Fly it has nothing
                    // to release here.
                    status = "Ride a boat as driver";
                } else if (MovementExpansion.active("Boat Fly")) {
                    status = "Boat Fly controls motion";
                } else if (flag("Water only") && !boat.isInWater()) {
                    status = "Waiting for water";
                } else {
                    // With Brake without input and no key held, direction gives a zero vector and
                    // the boat stops horizontally.
                    if (moving(client) || flag("Brake without input")) {
                        horizontal(boat, direction(client, number("Speed (b/s)")));
                    }
                    if (flag("Face movement")) boat.setYRot(client.player.getYRot());
                    status = "Boat speed";
                }
            }
            case "Entity Speed" -> {
                // Any controllable living mount except a boat; speed is applied only while a
                // movement key is held, and there is no braking.
                if (!(client.player.getVehicle() instanceof LivingEntity mount)
                    || (Object) mount instanceof AbstractBoat
                    || mount.getControllingPassenger() != client.player) {
                    status = "Ride a controllable mount";
                } else if ((!flag("Ground only") || mount.onGround()) && moving(client)) {
                    horizontal(mount, direction(client, number("Speed (b/s)")));
                    if (flag("Face movement")) mount.setYRot(client.player.getYRot());
                    status = "Mount speed";
                }
            }
            case "Elytra Fly" -> {
                // Elytra Fly yields to Flight unless Flight is set to pause while gliding.
                if (MovementExpansion.active("Flight")
                    && !MovementExpansion.get("Flight").flag("Pause while gliding")) {
                    release();
                    status = "Flight controls motion";
                } else {
                    ItemStack chest = client.player.getItemBySlot(EquipmentSlot.CHEST);
                    // The chest item needs the glider component and, if damageable, more than one
                    // use left: max damage 432 with damage 431 leaves 1 and is rejected.
                    if (!chest.has(DataComponents.GLIDER)
                        || (chest.isDamageableItem() && chest.getMaxDamage()
                            - chest.getDamageValue() <= 1)) {
                        release();
                        status = "Equip a usable elytra";
                    } else if (!client.player.isFallFlying()) {
                        release();
                        // Deploys only when airborne, out of fluid and falling faster than 0.05
                        // blocks per tick; nextAction spaces further attempts by the deploy delay.
                        if (flag("Auto deploy") && !grounded && !wet(client)
                            && client.player.getDeltaMovement().y < -0.05 && tick >= nextAction) {
                            client.player.connection.send(new ServerboundPlayerCommandPacket(
                                client.player,
                                ServerboundPlayerCommandPacket.Action.START_FALL_FLYING
                            ));
                            nextAction = tick + count("Deploy delay (ticks)");
                            status = "Deploying elytra";
                        }
                    } else {
                        gravity(client.player);
                        MotionMath.Horizontal horizontal = direction(client,
                            number("Horizontal speed (b/s)"));
                        Vec3 movement = client.player.getDeltaMovement();
                        // Without input and without Stop without input, the current horizontal
                        // velocity is kept so the glide coasts; with it set, direction's zero
                        // vector stops it.
                        if (!moving(client) && !flag("Stop without input")) {
                            horizontal = new MotionMath.Horizontal(movement.x, movement.z);
                        }
                        client.player.setDeltaMovement(horizontal.x(),
                            MotionMath.vertical(jumpHeld, client.options.keyShift.isDown(),
                                number("Vertical speed (b/s)")), horizontal.z());
                        status = "Elytra flight";
                    }
                }
            }
            case "Speed" -> {
                // Speed defers to Bunny Hop when that is active.
                if (moving(client) && !client.player.isFallFlying()
                    && !MovementExpansion.active("Bunny Hop")
                    && (!flag("Sprint only") || client.player.isSprinting())
                    && (!flag("Avoid water") || !wet(client))) {
                    String surface = text("Surface");
                    // "Ground" limits it to the ground, "Air" to the air, and any other value
                    // allows both.
                    if ((!surface.equals("Ground") || grounded)
                        && (!surface.equals("Air") || !grounded)) {
                        horizontal(client.player, direction(client, number("Speed (b/s)")));
                        status = "Speed control";
                    }
                }
            }
            case "Strafe" -> {
                if (moving(client) && !client.player.isFallFlying()
                    && (!flag("Air only") || !grounded) && (!flag("Avoid water") || !wet(client))) {
                    // The current horizontal speed in b/s is redirected along the held keys,
                    // clamped between the limits.
                    double current = client.player.getDeltaMovement().horizontalDistance() * 20.0;
                    double clamped = Math.clamp(current, number("Minimum speed (b/s)"),
                        Math.max(number("Minimum speed (b/s)"), number("Maximum speed (b/s)")));
                    horizontal(client.player, direction(client, clamped));
                    status = "Air steering";
                }
            }
            case "Bunny Hop" -> {
                if (moving(client) && !wet(client) && !client.player.isFallFlying()
                    && !client.player.onClimbable()
                    && (!flag("Forward only") || client.options.keyUp.isDown())
                    && (!flag("Require sprint") || client.player.isSprinting())) {
                    MotionMath.Horizontal motion = direction(client, number("Speed (b/s)"));
                    double y = client.player.getDeltaMovement().y;
                    // Jumps only on the ground once the interval has passed; the vertical velocity
                    // is then overridden with Jump velocity, and horizontal velocity is replaced
                    // every tick, airborne or not.
                    if (grounded && tick >= nextAction) {
                        client.player.jumpFromGround();
                        y = number("Jump velocity");
                        nextAction = tick + count("Jump interval (ticks)");
                    }
                    client.player.setDeltaMovement(motion.x(), y, motion.z());
                    status = "Hopping";
                }
            }
            case "High Jump" -> {
                if (!wet(client) && !client.player.isFallFlying()
                    && (!flag("Require jump key") || jumpHeld)
                    && tick >= nextAction && (leftGround || jumpPressed && grounded)) {
                    Vec3 movement = client.player.getDeltaMovement();
                    client.player.setDeltaMovement(movement.x, MotionMath.jumpVelocity(
                        number("Jump height (blocks)")), movement.z);
                    nextAction = tick + count("Jump interval (ticks)");
                    status = "High jump";
                }
            }
            case "Long Jump" -> {
                if (!wet(client) && !client.player.isFallFlying()
                    && (!flag("Forward only") || client.options.keyUp.isDown())) {
                    // The jump key must still be held as well; burstEnd and nextAction are counted
                    // from the same tick.
                    if ((leftGround || jumpPressed && grounded) && jumpHeld && tick >= nextAction) {
                        burst = direction(client, number("Horizontal speed (b/s)"));
                        client.player.getDeltaMovement();
                        client.player.setDeltaMovement(burst.x(), MotionMath.jumpVelocity(
                            number("Jump height (blocks)")), burst.z());
                        burstEnd = tick + count("Boost ticks");
                        nextAction = tick + count("Cooldown (ticks)");
                        status = "Long jump";
                    } else if (!grounded && tick < burstEnd) {
                        horizontal(client.player, burst);
                        status = "Jump burst";
                    }
                }
            }
            case "Air Jump" -> {
                if (!grounded && !wet(client) && !client.player.isFallFlying()
                    && !client.player.onClimbable() && tick >= nextAction
                    && airJumps < count("Maximum air jumps")
                    && (jumpPressed || jumpHeld && flag("Hold jump to repeat"))) {
                    Vec3 movement = client.player.getDeltaMovement();
                    client.player.setDeltaMovement(movement.x, number("Jump velocity"), movement.z);
                    nextAction = tick + count("Jump interval (ticks)");
                    airJumps++;
                    // e.g. "Air jump 2/3".
                    status = "Air jump " + airJumps + "/" + count("Maximum air jumps");
                }
            }
            case "Step" -> {
                if ((flag("Ground only") && !grounded) || (flag("Pause in water") && wet(client))) {
                    // release also restores the step attribute to its saved base value.
                    release();
                } else {
                    AttributeInstance step = client.player.getAttribute(Attributes.STEP_HEIGHT);
                    if (step != null) {
                        // The value is written every tick, but savedStep keeps the base from
                        // before the first write.
                        stepHeight(step, number("Step height (blocks)"));
                        status = "Step height " + number("Step height (blocks)");
                    }
                }
            }
            case "Fast Climb" -> {
                if (client.player.onClimbable() && (!flag("Require forward or jump")
                    || client.options.keyUp.isDown() || jumpHeld
                    || flag("Sneak to descend") && client.options.keyShift.isDown())) {
                    Vec3 movement = client.player.getDeltaMovement();
                    // e.g. 6 b/s gives 0.3 blocks per tick, negated while sneaking with Sneak to
                    // descend.
                    double y = number("Climb speed (b/s)") / 20.0
                        * (flag("Sneak to descend") && client.options.keyShift.isDown() ? -1 : 1);
                    client.player.setDeltaMovement(movement.x, y, movement.z);
                    status = "Climbing";
                }
            }
            case "Spider" -> {
                // Climbing starts on any horizontal collision, not only with climbable blocks.
                if (client.player.horizontalCollision && !wet(client)
                    && !client.player.isFallFlying()
                    && (!flag("Require forward") || client.options.keyUp.isDown())) {
                    Vec3 movement = client.player.getDeltaMovement();
                    double y = number("Climb speed (b/s)") / 20.0
                        * (flag("Sneak to descend") && client.options.keyShift.isDown() ? -1 : 1);
                    client.player.setDeltaMovement(movement.x, y, movement.z);
                    status = "Wall climbing";
                }
            }
            case "Glide" -> {
                if (!grounded && !wet(client) && !client.player.isFallFlying()
                    && !client.player.onClimbable()
                    && !(client.player.fallDistance < number("Start after fall (blocks)"))
                    && (!flag("Require jump held") || jumpHeld)
                    && (!flag("Sneak to fall normally") || !client.options.keyShift.isDown())) {
                    Vec3 movement = client.player.getDeltaMovement();
                    // A negative per-tick limit, e.g. 2 b/s gives -0.1; only faster falls are
                    // clamped, slower ones are left alone.
                    double limit = -number("Fall speed (b/s)") / 20.0;
                    if (movement.y < limit) {
                        client.player.setDeltaMovement(movement.x, limit, movement.z);
                        status = "Gliding";
                    }
                }
            }
            // For Water Walk this method only reports the sneak state.
            case "Water Walk" -> status = client.options.keyShift.isDown()
                ? "Sinking" : "Surface collision active";
            case "Dolphin" -> {
                if (client.player.isInWater() && (!flag("Forward only") || client.options.keyUp.isDown())
                    && (!flag("Sneak to dive") || !client.options.keyShift.isDown())) {
                    MotionMath.Horizontal motion = direction(client, number("Swim speed (b/s)"));
                    Vec3 movement = client.player.getDeltaMovement();
                    // The vertical velocity is raised to at least Upward speed but never lowers a
                    // faster rise.
                    double swim = Math.max(movement.y, number("Upward speed (b/s)") / 20.0);
                    client.player.setDeltaMovement(motion.x(), swim, motion.z());
                    status = "Swimming upward";
                }
            }
            case "No Web" -> status = "Cobweb slowdown disabled";
            case "Sneak" -> {
                String activation = text("Activation");
                // "Always" holds sneak constantly, "Moving" only with a movement key held, and "At
                // edge" only when moving toward a drop found by edge.
                boolean enabled = activation.equals("Always")
                    || (activation.equals("Moving") && moving(client))
                    || (activation.equals("At edge") && moving(client)
                        && edge(client, number("Edge lookahead")));
                if (enabled) {
                    sneakKey = client.options.keyShift;
                    sneakKey.setDown(true);
                    status = "Sneaking";
                } else if (sneakKey != null) {
                    // When the condition ends, the key follows the physical key only with Keep
                    // manual sneak set, otherwise it is released.
                    sneakKey.setDown(flag("Keep manual sneak") && ExtraSuite.physical(sneakKey));
                    sneakKey = null;
                }
            }
            case "Auto Mount" -> mount(client, tick);
            default -> {
            }
        }
    }

    private static boolean edge(Minecraft client, double lookahead) {
        // At 20 b/s direction returns a vector one block long per tick, so lookahead counts in
        // blocks along the held direction.
        MotionMath.Horizontal horizontal = direction(client, 20.0);
        // Half a block down finds the block under the feet, a slab or farmland included.
        BlockPos footprint = BlockPos.containing(client.player.position().add(
            horizontal.x() * lookahead,
            -0.5,
            horizontal.z() * lookahead
        ));
        // A chunk not yet fully loaded counts as an edge, as does a block with an empty collision
        // shape; >> 4 turns block coordinates into chunk coordinates.
        return client.level.getChunkSource().getChunk(
            footprint.getX() >> 4,
            footprint.getZ() >> 4,
            ChunkStatus.FULL,
            false
        ) == null || client.level.getBlockState(footprint).getCollisionShape(
            client.level,
            footprint
        ).isEmpty();
    }

    private void mount(Minecraft client, long tick) {
        // Skipped during the cooldown, while riding, while using an item, with a non-empty hand
        // when Empty hand only is set, or when ExtraSuite.claimed reports this tick taken.
        if (tick < nextAction || client.player.isPassenger() || ExtraSuite.claimed(tick)
            || client.player.isUsingItem() || (flag("Empty hand only")
                && !client.player.getMainHandItem().isEmpty())) {
            return;
        }
        // Set before the search, so a failed search also waits the full interval.
        nextAction = tick + count("Action interval (ticks)");
        Entity best = null;
        // The range is capped at the player's interaction reach and compared squared; the strict
        // test below keeps the first entity found on ties.
        double maximum = Math.min(number("Range"), client.player.entityInteractionRange());
        double bestDistance = maximum * maximum;
        for (Entity entity : client.level.entitiesForRendering()) {
            if (!entity.isAlive() || !entity.getPassengers().isEmpty()) continue;
            boolean boat = flag("Boats") && entity instanceof AbstractBoat;
            boolean horse = flag("Horses") && entity instanceof AbstractHorse
                && (!flag("Tamed horses only") || ((AbstractHorse) entity).isTamed());
            if (!boat && !horse) continue;
            double distance = client.player.distanceToSqr(entity);
            if (distance >= bestDistance) continue;
            Vec3 center = entity.getBoundingBox().getCenter();
            // Rays run from the eyes to the box centre against block colliders with fluids
            // ignored; any hit disqualifies the entity.
            if (flag("Line of sight") && client.level.clip(new ClipContext(
                client.player.getEyePosition(),
                center,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                client.player
            )).getType() != HitResult.Type.MISS) continue;
            bestDistance = distance;
            best = entity;
        }
        if (best == null) {
            status = "No nearby empty mount";
            return;
        }
        Vec3 center = best.getBoundingBox().getCenter();
        // Interacts as a main-hand click at the box centre; only a result that consumes the action
        // claims the tick through ExtraSuite.
        if (client.gameMode.interact(client.player, best, new EntityHitResult(best, center),
            InteractionHand.MAIN_HAND).consumesAction()) {
            ExtraSuite.claim(tick);
            status = "Mounting " + best.getName().getString();
        } else {
            status = "Mount did not accept interaction";
        }
    }
}
