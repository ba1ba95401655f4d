package com.elvario.wxyzclient.module;

import com.elvario.wxyzclient.builder.BuilderModule;
import com.elvario.wxyzclient.combat.CombatSuite;
import com.elvario.wxyzclient.extended.ExtraSuite;
import com.elvario.wxyzclient.module.features.FeatureEngine;
import com.elvario.wxyzclient.module.features.FeatureModule;
import com.elvario.wxyzclient.module.modules.CrosshairModule;
import com.elvario.wxyzclient.module.modules.TunnelMinerModule;
import com.elvario.wxyzclient.module.modules.ZoomModule;
import com.elvario.wxyzclient.notification.NotificationManager;
import com.elvario.wxyzclient.render.gui.ClientViewState;
import com.elvario.wxyzclient.render.modern.AppearanceModule;

/** Registers the bundled modules and returns the ones other systems hook into. */
public final class UtilityCatalog {
    public record Hooks(ZoomModule zoom, CrosshairModule crosshair, FeatureEngine features, BuilderModule builder) {}

    public static Hooks register(ModuleManager modules, ClientViewState state, NotificationManager notifications) {
        modules.add(new TunnelMinerModule(modules, state, notifications));
        FeatureEngine engine = new FeatureEngine(state, notifications);
        ZoomModule zoomModule = new ZoomModule();
        CrosshairModule crosshairModule = new CrosshairModule();
        BuilderModule builderModule = new BuilderModule(state);
        modules.add(zoomModule);
        modules.add(crosshairModule);
        for (FeatureModule feature : new FeatureModule[] {
            new FeatureModule("Show HUD", "Display the draggable client HUD.", ModuleCategory.RENDER, engine),
            new FeatureModule("Waypoints", "Render saved positions in the current dimension.", ModuleCategory.WORLD, engine),
            new FeatureModule("FOVSlider", "Adjust the camera field of view.", ModuleCategory.RENDER, engine),
            new FeatureModule("Time Changer", "Override the local sky clock without changing server time.", ModuleCategory.RENDER, engine),
            new FeatureModule("WeatherChanger", "Override local rain and thunder intensity.", ModuleCategory.RENDER, engine),
            new FeatureModule("WeatherNotifier", "Notify when observed weather changes.", ModuleCategory.UTILITY, engine),
            new FeatureModule("No Flame", "Hide the first-person fire overlay.", ModuleCategory.RENDER, engine),
            new FeatureModule("No Explosions", "Suppress local explosion particles.", ModuleCategory.RENDER, engine),
            new FeatureModule("Fullbright", "Brighten dark areas.", ModuleCategory.RENDER, engine),
            new FeatureModule("Block Overlay", "Highlight the block you are looking at.", ModuleCategory.RENDER, engine),
            new FeatureModule("Block Highlight", "Highlight the block you are looking at.", ModuleCategory.RENDER, engine),
            new FeatureModule("PlayerESP", "Highlight nearby players.", ModuleCategory.RENDER, engine),
            new FeatureModule("StorageESP", "Outline storage block entities in loaded chunks.", ModuleCategory.WORLD, engine),
            new FeatureModule("BlockESP", "Highlight selected blocks in loaded chunks.", ModuleCategory.WORLD, engine),
            new FeatureModule("LootESP", "Outline loaded dropped-item entities.", ModuleCategory.RENDER, engine),
            new FeatureModule("Heat Color", "Color living-entity outlines by health.", ModuleCategory.RENDER, engine),
            new FeatureModule("Target ESP", "Draw a marker on the entity under the crosshair.", ModuleCategory.RENDER, engine),
            new FeatureModule("Name Tags", "Show loaded players with health, armor and held item.", ModuleCategory.RENDER, engine),
            new FeatureModule("Totem Counter", "Count carried and equipped totems in the HUD.", ModuleCategory.RENDER, engine),
            new FeatureModule("Jump Circles", "Draw fading rings when the local player jumps.", ModuleCategory.RENDER, engine),
            new FeatureModule("FireFly", "Show firefly particles around you.", ModuleCategory.RENDER, engine),
            new FeatureModule("Pearl Prediction", "Show where an ender pearl is likely to land.", ModuleCategory.RENDER, engine),
            new FeatureModule("Pearl Catch", "Warn when an ender pearl is landing nearby.", ModuleCategory.UTILITY, engine),
            new FeatureModule("Auto Walk", "Hold forward while gameplay is active.", ModuleCategory.MOVEMENT, engine),
            new FeatureModule("Sprint", "Sprint while walking forward when able.", ModuleCategory.MOVEMENT, engine),
            new FeatureModule("AutoTool", "Choose the fastest hotbar tool for the aimed block.", ModuleCategory.UTILITY, engine),
            new FeatureModule("Auto Refill Hotbar", "Refill empty hotbar slots from your inventory.",
                    ModuleCategory.UTILITY, engine),
            new FeatureModule("Potion Refill", "Restock splash potions into a selected hotbar slot.",
                    ModuleCategory.UTILITY, engine),
            new FeatureModule("Auto Totem", "Move a carried totem into an empty offhand.", ModuleCategory.COMBAT, engine),
            new FeatureModule("Auto XP", "Use held experience bottles at a bounded rate.", ModuleCategory.UTILITY, engine),
            new FeatureModule("AutoClicker", "Repeat held attack input at a configured rate.", ModuleCategory.COMBAT, engine),
            new FeatureModule("Trigger Bot", "Attack a living entity under the crosshair after cooldown.", ModuleCategory.COMBAT, engine),
            new FeatureModule("Mace Swap", "Select a carried mace during a falling attack.", ModuleCategory.COMBAT, engine),
            new FeatureModule("Key Pearl", "One activation throws a hotbar pearl and restores the slot.", ModuleCategory.UTILITY, engine),
            new FeatureModule("Netherite Finder", "Outline ancient debris already present in loaded chunks.",
                    ModuleCategory.WORLD, engine),
            new FeatureModule("TraderFinder", "Outline loaded wandering traders and trader llamas.", ModuleCategory.WORLD, engine),
            new FeatureModule("RegionMap", "Show the region map and nearby base candidates.", ModuleCategory.RENDER, engine),
            new FeatureModule("Name Protect", "Replace locally drawn username text with an alias.",
                    ModuleCategory.UTILITY, engine),
        }) {
            modules.add(feature);
            engine.register(feature);
        }
        engine.get("Show HUD").enabled(true);
        engine.get("Waypoints").enabled(true);
        modules.add(builderModule);
        Hooks hooks = new Hooks(zoomModule, crosshairModule, engine, builderModule);
        modules.add(new AppearanceModule());
        CombatSuite.register(modules);
        ExtraSuite.register(modules, state, notifications);
        return hooks;
    }

    private UtilityCatalog() {}
}
