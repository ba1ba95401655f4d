package com.elvario.wxyzclient;

import com.elvario.wxyzclient.command.CommandManager;
import com.elvario.wxyzclient.config.ConfigManager;
import com.elvario.wxyzclient.event.ClientTickEvent;
import com.elvario.wxyzclient.event.EventBus;
import com.elvario.wxyzclient.event.WorldJoinEvent;
import com.elvario.wxyzclient.event.WorldLeaveEvent;
import com.elvario.wxyzclient.hud.HudManager;
import com.elvario.wxyzclient.module.ModuleManager;
import com.elvario.wxyzclient.module.UtilityCatalog;
import com.elvario.wxyzclient.module.modules.BaseFinderModule;
import com.elvario.wxyzclient.notification.NotificationManager;
import com.elvario.wxyzclient.render.font.WxyzFontRenderer;
import com.elvario.wxyzclient.render.gui.ClientUi;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.render.modern.VectorTextureCache;
import com.elvario.wxyzclient.render.world.CandidateWorldRenderer;
import com.elvario.wxyzclient.util.WorldIdentity;
import com.elvario.wxyzclient.world.analysis.BaseCandidateRegion;
import com.elvario.wxyzclient.world.history.HistoryStore;
import com.elvario.wxyzclient.world.scanner.ScanManager;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;

public final class WxyzClient implements ClientModInitializer, ClientUi.Actions {
    private static WxyzClient instance;
    public final EventBus events = new EventBus();
    public final ClientViewState view = new ClientViewState();
    public final ModuleManager modules = new ModuleManager();
    public final WxyzFontRenderer fonts = new WxyzFontRenderer();
    public UtilityCatalog.Hooks utility;
    public ScanManager scans; public BaseFinderModule base; public ConfigManager config; public HudManager hud; public ClientUi ui; public CommandManager commands;
    public final NotificationManager notifications = new NotificationManager();
    public final CandidateWorldRenderer worldRenderer = new CandidateWorldRenderer();
    private long ticks; private String world = "offline", dim = ""; private final Set<String> notified = new LinkedHashSet<>();
    private boolean closed;
    public static WxyzClient get() {
        return instance;
    }
    @Override public void onInitializeClient() {
        instance = this; Path root = FabricLoader.getInstance().getGameDir().resolve("wxyzclient");
        scans = new ScanManager(new HistoryStore(root.resolve("history")));
        base = new BaseFinderModule(scans); modules.add(base);
        utility = UtilityCatalog.register(modules, view, notifications);
        utility.builder().directory(root.resolve("schematics"));
        hud = new HudManager(view, modules); config = new ConfigManager(root.resolve("config/client.json"), modules, view);
        // The menu's close action only dismisses the screen; it must not shut the client down.
        ui = new ClientUi(view, modules, base, new ClientUi.Actions() {
            @Override public void save() { WxyzClient.this.save(); }
            @Override public void load() { WxyzClient.this.load(); }
            @Override public void clear() { WxyzClient.this.clear(); }
            @Override public void command(String source) { WxyzClient.this.command(source); }
            @Override public void close() { WxyzClient.this.closeMenu(); }
        });
        commands = new CommandManager(this); load();
    }
    public void tick() {
        VectorTextureCache.maintenance();
        Minecraft mc = Minecraft.getInstance(); ticks++;
        String next = mc.level == null ? "offline" : WorldIdentity.get(mc); String nextDim = mc.level == null ? "" : mc.level.dimension().identifier().toString();
        if (!next.equals(world) || !nextDim.equals(dim)) {
            if (!world.equals("offline")) events.post(new WorldLeaveEvent(world));
            scans.world(next, nextDim);
            view.transitionWorld(mc.level != null, next.equals(world), System.currentTimeMillis());
            world = next; dim = nextDim; notified.clear(); if (!world.equals("offline")) events.post(new WorldJoinEvent(world));
        }
        utility.features().prepare(mc);
        utility.builder().passive(mc);
        modules.tick(); view.world = mc.level == null ? "No world loaded" : mc.hasSingleplayerServer() ? "Singleplayer world" : mc.getCurrentServer() != null ? mc.getCurrentServer().name : "Multiplayer world";
        view.status = mc.level == null ? "Idle" : base.enabled() ? "Scanning" : "Paused"; view.queue = scans.queueSize(); view.cache = scans.cacheSize(); view.snapshots=scans.snapshots(); view.analyses=scans.analyses(); view.snapshotMs=scans.averageSnapshotMs(); view.analysisMs=scans.averageAnalysisMs(); view.chunks = scans.chunks(); view.regions = scans.regions(base.threshold.get().doubleValue()); view.glyphs=fonts.glyphs(); view.atlases=fonts.atlases(); view.fps=mc.getFps();
        if (mc.player != null) { view.playerX = mc.player.getX(); view.playerY = mc.player.getY(); view.playerZ = mc.player.getZ(); view.yaw=mc.player.getYRot(); view.dimension=dim; ClientPacketListener connection = mc.getConnection(); PlayerInfo info = connection == null ? null : connection.getPlayerInfo(mc.player.getUUID()); view.ping = info == null ? 0 : info.getLatency(); }
        if (notified.size() > 4096) notified.remove(notified.iterator().next());
        for (BaseCandidateRegion region : view.regions) { String id = region.dimension()+":"+region.chunks().getFirst().key(); if (region.confidence() >= .5 && notified.add(id)) notifications.add(NotificationManager.Type.BASE_DETECTED, "Potential base detected", Math.round(region.likelihood()*100.0)+"% likelihood / "+Math.round(region.confidence()*100.0)+"% confidence"); }
        events.post(new ClientTickEvent(ticks)); if (ticks % 600 == 0) save();
    }
    @Override public void save() { try { config.save(); scans.persist(); view.feedback="Saved locally"; } catch (Exception exception) { view.feedback="Save failed: "+exception.getMessage(); notifications.add(NotificationManager.Type.ERROR,"Save failed",exception.getMessage()); } }
    @Override public void load() { try { config.load(); view.feedback="Configuration loaded"; } catch (Exception exception) { view.feedback="Recovered defaults: "+exception.getMessage(); } }
    @Override public void clear() { scans.clear(); scans.persist(); view.chunks=List.of(); view.regions=List.of(); view.selected=null; notified.clear(); view.feedback="Scan history cleared"; }
    @Override public void command(String source) { if(!commands.execute(source)) view.feedback="Start a command with .wxyz"; }
    public void closeMenu() { hud.cancelDrag(); Minecraft mc=Minecraft.getInstance(); mc.gui.setScreen(null); if(view.editingHud) mc.mouseHandler.releaseMouse(); }
    @Override public void close() { if (closed) return; closed=true; save(); utility.builder().close(); scans.close(); fonts.close(); }
}
