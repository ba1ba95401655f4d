package com.elvario.wxyzclient.module;

import java.util.ArrayList;
import java.util.List;

/** Every module in registration order. */
public final class ModuleManager {
    private final List<Module> modules = new ArrayList<>();

    public void add(Module module) { modules.add(module); }

    public List<Module> all() { return modules; }

    /** enabled() is read again for each module, since a tick may switch modules off. */
    public void tick() {
        for (Module module : List.copyOf(modules)) if (module.enabled()) module.onTick();
    }

    /** Toggles every module bound to this key; 0 means unbound and never matches. */
    public void key(int key) {
        if (key == 0) return;
        for (Module module : List.copyOf(modules)) if (module.keybind.get() == key) module.toggle();
    }
}
