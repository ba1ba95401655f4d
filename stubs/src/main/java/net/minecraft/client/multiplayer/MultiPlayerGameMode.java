// Stand-in for Minecraft 26.3: the player's actions on the world. Each call sends its packet and applies only its
// direct effect: a block item places its block (acknowledged by sequence on the next tick), breaking clears the
// block, attacks hurt, uses start item use or throw, container clicks move stacks.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundGamePacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.AbstractCow;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final List<Integer> pendingAcks = new ArrayList<>();
    private int carriedIndex;
    private BlockPos destroying;
    private float progress;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    private ClientPacketListener connection() { return minecraft.getConnection(); }

    private void send(String name, String details) { connection().send(new ServerboundGamePacket(name, details)); }

    private void ensureHasSentCarriedItem() {
        int selected = minecraft.player.getInventory().getSelectedSlot();
        if (selected != carriedIndex) {
            carriedIndex = selected;
            send("SetCarriedItem", Integer.toString(selected));
        }
    }

    /** Called each tick: the server acknowledges the block changes it received. */
    public void tick() {
        // In Minecraft these acknowledgements arrive in server packets; this stub acknowledges
        // every pending sequence itself on the next tick.
        for (int sequence : List.copyOf(pendingAcks)) minecraft.level.handleBlockChangedAck(sequence);
        pendingAcks.clear();
    }

    private void predicted(BlockPos pos, BlockState state) {
        int sequence = minecraft.level.getBlockStatePredictionHandler().startPredicting();
        minecraft.level.setBlock(pos, state, 3);
        pendingAcks.add(sequence);
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        ensureHasSentCarriedItem();
        send("UseItemOn", hand + " " + hit.getBlockPos() + " " + hit.getDirection());
        BlockPos pos = hit.getBlockPos();
        BlockState clicked = minecraft.level.getBlockState(pos);
        ItemStack stack = player.getItemInHand(hand);
        if (!player.isSecondaryUseActive() || stack.isEmpty()) {
            // Any door or fence gate toggles here, iron doors included, which Minecraft opens only
            // by redstone.
            if (clicked.getBlock() instanceof DoorBlock || clicked.getBlock() instanceof FenceGateBlock) {
                predicted(pos, clicked.setValue(DoorBlock.OPEN, !clicked.getValue(DoorBlock.OPEN)));
                return InteractionResult.SUCCESS;
            }
            if (clicked.getBlock() instanceof RespawnAnchorBlock) {
                int charge = clicked.getValue(RespawnAnchorBlock.CHARGE);
                if (stack.is(Items.GLOWSTONE) && charge < 4) {
                    predicted(pos, clicked.setValue(RespawnAnchorBlock.CHARGE, charge + 1));
                    consume(player, stack);
                    return InteractionResult.SUCCESS;
                }
                // A charged anchor is always cleared to air here; in Minecraft it sets the respawn
                // point in the Nether and explodes only elsewhere.
                if (charge > 0) {
                    predicted(pos, Blocks.AIR.defaultBlockState());
                    return InteractionResult.SUCCESS;
                }
            }
            if (clicked.getBlock() instanceof BaseEntityBlock && clicked.getBlock().toString().contains("chest")) {
                var entity = minecraft.level.chunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntities().get(pos);
                // The chest menu opens at once with container id 1; Minecraft's client waits for
                // the server to open it.
                player.containerMenu = new ChestMenu(1, player.getInventory(), entity.items());
                minecraft.gui.setScreen(new ContainerScreen((ChestMenu) player.containerMenu, Component.translatable("container.chest")));
                return InteractionResult.SUCCESS;
            }
        }
        if (stack.is(Items.BONE_MEAL) && clicked.getBlock() instanceof CropBlock crop && !crop.isMaxAge(clicked)) {
            // Age grows by a fixed 2 here, where Minecraft's crops grow a random 2 to 5 stages.
            predicted(pos, clicked.setValue(CropBlock.AGE, Math.min(crop.getMaxAge(), clicked.getValue(CropBlock.AGE) + 2)));
            consume(player, stack);
            return InteractionResult.SUCCESS;
        }
        if (stack.is(Items.END_CRYSTAL) && (clicked.is(Blocks.OBSIDIAN) || clicked.is(Blocks.BEDROCK))) {
            // Nothing checks for free space or entities above the block, which Minecraft's end
            // crystal item requires.
            EndCrystal crystal = new EndCrystal(minecraft.level);
            crystal.setPos(pos.getX() + .5, pos.getY() + 1, pos.getZ() + .5);
            minecraft.level.addEntity(crystal);
            consume(player, stack);
            return InteractionResult.SUCCESS;
        }
        if (stack.getItem() instanceof BlockItem item) {
            BlockPlaceContext context = new BlockPlaceContext(player, hand, stack, hit);
            BlockPos target = context.getClickedPos();
            if (!context.canPlace() || !minecraft.level.isInWorldBounds(target)) return InteractionResult.FAIL;
            if (item.getBlock() instanceof CropBlock && !minecraft.level.getBlockState(target.below()).is(Blocks.FARMLAND)) return InteractionResult.FAIL;
            predicted(target, item.getPlacementState(context));
            consume(player, stack);
            return InteractionResult.SUCCESS;
        }
        return useItem(player, hand);
    }

    private static void consume(Player player, ItemStack stack) { if (!player.isCreative()) stack.shrink(1); }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        ensureHasSentCarriedItem();
        send("UseItem", hand.toString());
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        if (stack.has(DataComponents.CONSUMABLE) || stack.getUseDuration(player) > 0) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        // A wind charge spawns no projectile here, though Minecraft throws one.
        if (stack.is(Items.ENDER_PEARL) || stack.is(Items.WIND_CHARGE)) {
            if (stack.is(Items.ENDER_PEARL)) {
                ThrownEnderpearl pearl = new ThrownEnderpearl(minecraft.level, player);
                pearl.setPos(player.getX(), player.getEyePosition().y - 0.1, player.getZ());
                pearl.setDeltaMovement(player.getLookAngle().scale(1.5));
                minecraft.level.addEntity(pearl);
            }
            player.getCooldowns().addCooldown(stack, stack.is(Items.ENDER_PEARL) ? 20 : 10);
            consume(player, stack);
            return InteractionResult.SUCCESS;
        }
        if (stack.is(Items.FISHING_ROD)) {
            if (player.fishing == null) {
                player.fishing = new FishingHook(minecraft.level, player);
                // The hook is placed three blocks ahead at foot height rather than cast with a
                // velocity.
                player.fishing.setPos(player.getX() + player.getLookAngle().x * 3, player.getY(), player.getZ() + player.getLookAngle().z * 3);
                minecraft.level.addEntity(player.fishing);
            } else {
                minecraft.level.removeEntity(player.fishing);
                player.fishing = null;
                stack.setDamageValue(stack.getDamageValue() + 1);
            }
            return InteractionResult.SUCCESS;
        }
        if (stack.is(Items.FIREWORK_ROCKET) && player.isFallFlying()) {
            // The boost is one push of half the look vector, not a firework entity that propels
            // the glider over time.
            player.setDeltaMovement(player.getDeltaMovement().add(player.getLookAngle().scale(0.5)));
            consume(player, stack);
            return InteractionResult.SUCCESS;
        }
        // These are only consumed; Minecraft throws them as projectiles.
        if (stack.is(Items.EXPERIENCE_BOTTLE) || stack.is(Items.SPLASH_POTION)) {
            consume(player, stack);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    public void releaseUsingItem(Player player) {
        send("ReleaseUseItem", "");
        player.stopUsingItem();
    }

    public InteractionResult interact(Player player, Entity entity, EntityHitResult hit, InteractionHand hand) {
        ensureHasSentCarriedItem();
        send("Interact", entity.getName().getString() + " " + hand);
        ItemStack stack = player.getItemInHand(hand);
        if (entity instanceof Sheep sheep && stack.is(Items.SHEARS) && sheep.readyForShearing()) {
            sheep.setSheared(true);
            stack.setDamageValue(stack.getDamageValue() + 1);
            return InteractionResult.SUCCESS;
        }
        if (entity instanceof AbstractCow && stack.is(Items.BUCKET)) {
            consume(player, stack);
            player.getInventory().add(new ItemStack(Items.MILK_BUCKET));
            return InteractionResult.SUCCESS;
        }
        if (entity instanceof Animal animal && animal.isFood(stack) && animal.canFallInLove()) {
            animal.setInLove(600);
            consume(player, stack);
            return InteractionResult.SUCCESS;
        }
        if (entity instanceof net.minecraft.world.entity.animal.equine.AbstractHorse || entity instanceof net.minecraft.world.entity.vehicle.boat.AbstractBoat) {
            return player.startRiding(entity) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        return InteractionResult.PASS;
    }

    public void attack(Player player, Entity target) {
        ensureHasSentCarriedItem();
        send("Attack", target.getName().getString());
        // A hit crystal is only removed here; in Minecraft it explodes.
        if (target instanceof EndCrystal) minecraft.level.removeEntity(target);
        else if (target instanceof LivingEntity living) {
            // Damage scales linearly with attack strength here, while Minecraft uses 0.2 plus 0.8
            // times its square. At half strength this gives 0.5 of full damage where Minecraft
            // gives 0.4. An axe only lowers the shield, without Minecraft's disable cooldown.
            if (living instanceof Player other && other.isBlocking() && player.getMainHandItem().toString().endsWith("_axe")) other.setBlocking(false);
            else living.hurt((float) (player.getAttributeValue(Attributes.ATTACK_DAMAGE) * player.getAttackStrengthScale(0)));
        }
        player.resetAttackStrengthTicker();
    }

    /** Attacks the first entity along the look direction within the weapon's reach. */
    public void piercingAttack(SwingAnimation animation, PiercingWeapon weapon) {
        LocalPlayer player = minecraft.player;
        send("PiercingAttack", Float.toString(weapon == null ? 0 : weapon.reach()));
        Vec3 eye = player.getEyePosition(), end = eye.add(player.getLookAngle().scale(weapon == null ? 3 : weapon.reach()));
        for (Entity entity : minecraft.level.getEntities(player, new AABB(eye, end).inflate(1)))
            if (entity instanceof LivingEntity living && entity.getBoundingBox().inflate(0.3).contains(nearest(eye, end, entity.getBoundingBox().getCenter()))) {
                living.hurt((float) player.getAttributeValue(Attributes.ATTACK_DAMAGE));
                break;
            }
        player.resetAttackStrengthTicker();
    }

    private static Vec3 nearest(Vec3 from, Vec3 to, Vec3 point) {
        Vec3 line = to.subtract(from);
        double t = Math.clamp(point.subtract(from).dot(line) / Math.max(1e-9, line.lengthSqr()), 0, 1);
        return from.add(line.scale(t));
    }

    /** Starts breaking; a block that breaks at once, or any block in creative, is cleared now. */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        BlockState state = minecraft.level.getBlockState(pos);
        if (state.isAir() || state.getDestroySpeed(minecraft.level, pos) < 0) return false;
        ensureHasSentCarriedItem();
        send("StartDestroyBlock", pos + " " + face);
        destroying = pos;
        progress = 0;
        if (minecraft.player.isCreative() || state.getDestroySpeed(minecraft.level, pos) == 0) destroy(pos);
        return true;
    }

    /** Progress grows by tool speed over hardness each tick; the block is cleared at 1. */
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (!pos.equals(destroying)) return startDestroyBlock(pos, face);
        BlockState state = minecraft.level.getBlockState(pos);
        if (state.isAir()) { destroying = null; return false; }
        ItemStack tool = minecraft.player.getMainHandItem();
        float hardness = state.getDestroySpeed(minecraft.level, pos);
        progress += tool.getDestroySpeed(state) / hardness / (!state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state) ? 30f : 100f);
        if (progress >= 1) destroy(pos);
        return true;
    }

    private void destroy(BlockPos pos) {
        send("DestroyBlock", pos.toString());
        predicted(pos, Blocks.AIR.defaultBlockState());
        destroying = null;
        progress = 0;
    }

    public void stopDestroyBlock() {
        if (destroying != null) send("AbortDestroyBlock", destroying.toString());
        destroying = null;
        progress = 0;
    }

    public boolean isDestroying() { return destroying != null; }

    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, Player player) {
        send("ContainerClick", containerId + " " + slot + " " + button + " " + input);
        if (player.containerMenu.containerId == containerId) player.containerMenu.clicked(slot, button, input, player);
    }
}
