package com.elvario.wxyzclient.module;

import com.elvario.wxyzclient.setting.KeybindSetting;
import com.elvario.wxyzclient.setting.Setting;

import java.util.ArrayList;
import java.util.List;

/** A named, toggleable feature with settings and a keybind; touches nothing of Minecraft. */
public abstract class Module {
    public final String name;
    public final String description;
    public final ModuleCategory category;
    /** The keybind is kept apart: the config saves it on its own and the pages give it its own row. */
    public final List<Setting<?>> settings = new ArrayList<>();
    public final KeybindSetting keybind = new KeybindSetting("Keybind", 0);
    private boolean enabled;

    protected Module(String name, String description, ModuleCategory category) {
        this.name = name;
        this.description = description;
        this.category = category;
    }

    public boolean enabled() { return enabled; }

    /** The flag is set before the callback, so a module may switch itself off inside onEnable. */
    public void enabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    public void toggle() { enabled(!enabled); }

    protected void onEnable() {}

    protected void onDisable() {}

    public void onTick() {}
}
