// Stand-in for Minecraft 26.3: the client. Its tick runs the key bindings, the attack and use actions, the
// entities and the server acknowledgements; the host example drives it and joins worlds.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.TextInputManager;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final LevelExtractor levelExtractor = new LevelExtractor();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final GameRenderer gameRenderer;
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final Window window = new Window();
    private final TextureManager textures = new TextureManager();
    private final SoundManager sounds = new SoundManager();
    private final TextInputManager textInput = new TextInputManager();
    private final User user;
    private final List<String> events = new ArrayList<>();
    private ClientPacketListener connection;
    private ServerData currentServer;
    private IntegratedServer singleplayer;
    private boolean paused, windowActive = true;
    private int rightClickDelay, fps = 60;

    public Minecraft(String userName) {
        instance = this;
        user = new User(userName);
        gui = new Gui(this);
        gameRenderer = new GameRenderer(this);
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }
    public TextureManager getTextureManager() { return textures; }
    public SoundManager getSoundManager() { return sounds; }
    public TextInputManager textInputManager() { return textInput; }
    public User getUser() { return user; }
    public ClientPacketListener getConnection() { return connection; }
    public ServerData getCurrentServer() { return currentServer; }
    public IntegratedServer getSingleplayerServer() { return singleplayer; }
    public boolean hasSingleplayerServer() { return singleplayer != null; }
    public boolean isPaused() { return paused; }
    public boolean isWindowActive() { return windowActive; }
    public void setWindowActive(boolean value) { windowActive = value; }
    public int getFps() { return fps; }
    public void setFps(int value) { fps = value; }
    public void execute(Runnable task) { task.run(); }

    /** Something the game did that the host example reports, such as a title-screen button press. */
    public void log(String event) { events.add(event); }
    public List<String> events() { return events; }

    /** Joins a singleplayer world saved in the given folder, or a server when the folder is null. */
    public void joinWorld(Path save, ServerData server, String dimension, String playerName) {
        singleplayer = save == null ? null : new IntegratedServer(save);
        currentServer = server;
        connection = new ClientPacketListener(this);
        level = new ClientLevel(this, dimension);
        gameMode = new MultiPlayerGameMode(this);
        player = new LocalPlayer(this, level, connection, playerName);
        level.addEntity(player);
        gui.setScreen(null);
    }

    /** The server's answer to a respawn request: a new player at the world spawn. */
    public void respawn() {
        LocalPlayer old = player;
        level.removeEntity(old);
        player = new LocalPlayer(this, level, connection, old.getGameProfile().name());
        player.setPos(0, 64, 0);
        level.addEntity(player);
    }

    public void disconnectFromWorld(Component reason) {
        log("disconnected: " + reason.getString());
        level = null;
        player = null;
        gameMode = null;
        connection = null;
        singleplayer = null;
        currentServer = null;
        hitResult = null;
    }

    public void tick() {
        if (rightClickDelay > 0) rightClickDelay--;
        if (gui.screen() != null) gui.screen().tick();
        if (level != null && player != null) {
            pick();
            if (gui.screen() == null) handleKeybinds();
            gameMode.tick();
            level.tickEntities();
        }
    }

    /** What the crosshair points at: the nearest entity in reach, else the block in reach; found each tick and each frame. */
    public void pick() {
        Vec3 eye = player.getEyePosition(), look = player.getLookAngle();
        BlockHitResult block = level.clip(new net.minecraft.world.level.ClipContext(eye, eye.add(look.scale(player.blockInteractionRange())),
                net.minecraft.world.level.ClipContext.Block.OUTLINE, net.minecraft.world.level.ClipContext.Fluid.NONE, player));
        double reach = Math.min(player.entityInteractionRange(), block.getType() == HitResult.Type.MISS ? 99 : block.getLocation().distanceTo(eye));
        Entity best = null;
        double bestDistance = reach;
        for (Entity entity : level.getEntities(player, new AABB(eye, eye.add(look.scale(reach))).inflate(1))) {
            AABB box = entity.getBoundingBox().inflate(0.1);
            for (double t = 0; t <= bestDistance; t += 0.05) {
                if (box.contains(eye.add(look.scale(t)))) { if (t < bestDistance) { bestDistance = t; best = entity; } break; }
            }
        }
        hitResult = best != null ? new EntityHitResult(best, eye.add(look.scale(bestDistance))) : block;
    }

    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) gui.setScreen(new InventoryScreen(player));
        while (options.keyTogglePerspective.consumeClick()) options.setCameraType(options.getCameraType().isFirstPerson() ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
        if (player.isUsingItem() && !options.keyUse.isDown()) gameMode.releaseUsingItem(player);
        while (options.keyAttack.consumeClick()) startAttack();
        while (options.keyUse.consumeClick()) startUseItem();
        if (options.keyUse.isDown() && rightClickDelay == 0 && !player.isUsingItem()) startUseItem();
        continueAttack(gui.screen() == null && options.keyAttack.isDown());
    }

    private boolean startAttack() {
        if (hitResult == null) return false;
        if (hitResult instanceof EntityHitResult hit) gameMode.attack(player, hit.getEntity());
        else if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) gameMode.startDestroyBlock(hit.getBlockPos(), hit.getDirection());
        player.swing(InteractionHand.MAIN_HAND, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
        return true;
    }

    private void startUseItem() {
        rightClickDelay = 4;
        for (InteractionHand hand : InteractionHand.values()) {
            if (hitResult instanceof EntityHitResult hit && gameMode.interact(player, hit.getEntity(), hit, hand).consumesAction()) return;
            if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK && gameMode.useItemOn(player, hand, hit).consumesAction()) {
                player.swing(hand, net.minecraft.world.item.component.SwingAnimation.DEFAULT, true);
                return;
            }
            if (gameMode.useItem(player, hand).consumesAction()) return;
        }
    }

    private void continueAttack(boolean down) {
        if (!down) {
            gameMode.stopDestroyBlock();
            return;
        }
        if (player.isUsingItem()) return;
        if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) gameMode.continueDestroyBlock(hit.getBlockPos(), hit.getDirection());
    }

    public boolean shouldEntityAppearGlowing(Entity entity) {
        return entity.isCurrentlyGlowing();
    }

    public void close() {
        log("closed");
        window.setShouldClose(true);
    }
}
