package com.elvario.wxyzclient.module.modules;

import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.setting.NumberSetting;
import com.elvario.wxyzclient.world.detector.ChunkPatternDetector;
import com.elvario.wxyzclient.world.scanner.ScanManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

public final class BaseFinderModule extends com.elvario.wxyzclient.module.Module {
    public final NumberSetting interval = new NumberSetting("Scan interval (ticks)", 200, 20, 1200, 20);
    public final NumberSetting blockBudget = new NumberSetting("Blocks per tick", 2048, 256, 8192, 256);
    public final NumberSetting workers = new NumberSetting("Worker threads", 1, 1, 4, 1);
    public final NumberSetting maxQueued = new NumberSetting("Max queue", 8, 1, 16, 1);
    public final NumberSetting maxCached = new NumberSetting("Cached chunks", 256, 32, 1024, 32);
    public final NumberSetting distance = new NumberSetting("Analysis distance (chunks)", 8, 1, 24, 1);
    public final NumberSetting threshold = new NumberSetting("Minimum likelihood", 0.55, 0.1, 0.95, 0.05);
    public final Map<String, NumberSetting> weights = new LinkedHashMap<>();
    private final ScanManager scans;

    public BaseFinderModule(ScanManager scans) {
        super("Base Finder", "Find possible bases in loaded chunks.", ModuleCategory.WORLD);
        this.scans = scans;
        settings.addAll(List.of(interval, blockBudget, workers, maxQueued, maxCached, distance, threshold));
        for (ChunkPatternDetector detector : scans.detectors()) {
            NumberSetting weight = new NumberSetting(detector.name() + " weight", 1, 0, 2, 0.1);
            weights.put(detector.name(), weight);
            settings.add(weight);
        }
    }

    @Override
    protected void onEnable() {
        System.out.println("[Wxyz] Base Finder enabled");
    }

    @Override
    protected void onDisable() {
        scans.pause();
        scans.persist();
    }

    @Override
    public void onTick() {
        scans.tick(Minecraft.getInstance(), this);
    }
}
