package com.elvario.wxyzclient.module.features;

import com.elvario.wxyzclient.module.ModuleCategory;
import com.elvario.wxyzclient.setting.BooleanSetting;
import com.elvario.wxyzclient.setting.ColorSetting;
import com.elvario.wxyzclient.setting.ModeSetting;
import com.elvario.wxyzclient.setting.NumberSetting;

import java.util.Arrays;
import java.util.Set;

public final class FeatureModule extends com.elvario.wxyzclient.module.Module {
    public final FeatureEngine engine;
    long nextTick;
    int previousSlot = -1;
    int ownedSlot = -1;
    final Object[] remembered = new Object[9];

    public FeatureModule(String id, String description, ModuleCategory category, FeatureEngine engine) {
        super(id, description, category);
        this.engine = engine;
        if (Set.of("PlayerESP", "StorageESP", "BlockESP", "LootESP",
                "Heat Color", "Target ESP", "Name Tags", "Netherite Finder", "TraderFinder")
                .contains(id)) {
            settings.add(new NumberSetting("Range", 96, 16, 256, 8));
            settings.add(new BooleanSetting("Through walls", true));
            settings.add(new ColorSetting("Color", 0xffb19ae8));
        }
        switch (id) {
            case "FOVSlider" -> settings.add(new NumberSetting("Field of view", 90, 30, 150, 1));
            case "Time Changer" -> settings.add(new NumberSetting("Time of day", 6000, 0, 23999, 100));
            case "WeatherChanger" -> settings.add(new ModeSetting("Weather", "Clear", "Clear", "Rain", "Thunder"));
            case "BlockESP" -> settings.add(new ModeSetting("Block", "Diamond ore", "Diamond ore", "Emerald ore", "Spawner", "Obsidian"));
            case "Name Protect" -> settings.add(new ModeSetting("Alias", "WXYZ User", "WXYZ User", "Player", "Anonymous"));
            case "AutoTool" -> settings.add(new BooleanSetting("Restore slot", true));
            case "AutoClicker", "Auto XP" -> settings.add(new NumberSetting("Actions per second", 4, 1, 10, 1));
            case "Trigger Bot" -> settings.add(new BooleanSetting("Players only", true));
            case "Potion Refill" -> settings.add(new NumberSetting("Hotbar slot", 9, 1, 9, 1));
            case "Mace Swap" -> settings.add(new NumberSetting("Minimum falling speed", 0.6, 0.2, 2, 0.1));
            case "Pearl Catch" -> settings.add(new NumberSetting("Alert radius", 8, 2, 24, 1));
            case "FireFly" -> settings.add(new NumberSetting("Fireflies", 18, 4, 40, 1));
            case "Jump Circles" -> settings.add(new NumberSetting("Lifetime seconds", 1.2, 0.5, 3, 0.1));
            case "RegionMap" -> settings.add(new NumberSetting("Map size", 144, 112, 224, 8));
            default -> {
            }
        }
        if (Set.of("Auto Totem", "Potion Refill", "Auto Refill Hotbar").contains(id)) {
            settings.add(new NumberSetting("Delay ticks", 6, 4, 40, 1));
        }
        if (id.equals("Key Pearl")) keybind.set(19);
    }

    @Override
    protected void onEnable() {
        nextTick = 0;
        Arrays.fill(remembered, null);
        engine.activated(this);
    }

    @Override
    protected void onDisable() {
        engine.deactivated(this);
        Arrays.fill(remembered, null);
        nextTick = 0;
    }

    @Override
    public void onTick() {
        engine.tick(this);
    }

    public double number(String label) {
        return settings.stream().filter(setting -> setting.name.equals(label))
                .map(setting -> ((NumberSetting) setting).get())
                .findFirst()
                .orElseThrow();
    }

    public boolean flag(String label) {
        return settings.stream().filter(setting -> setting.name.equals(label))
                .map(setting -> ((BooleanSetting) setting).get())
                .findFirst()
                .orElseThrow();
    }

    public String mode(String label) {
        return settings.stream().filter(setting -> setting.name.equals(label))
                .map(setting -> ((ModeSetting) setting).get())
                .findFirst()
                .orElseThrow();
    }

    public int color() {
        return settings.stream().filter(setting -> setting instanceof ColorSetting)
                .map(setting -> ((ColorSetting) setting).get())
                .findFirst()
                .orElse(0xffb19ae8);
    }
}
