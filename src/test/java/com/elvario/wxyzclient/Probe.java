package com.elvario.wxyzclient;

import com.elvario.wxyzclient.builder.BuilderModule;
import com.elvario.wxyzclient.combat.CombatModule;
import com.elvario.wxyzclient.extended.ExtraModule;
import com.elvario.wxyzclient.module.Module;

/** Reads what the menu and toasts show, from inside the host's game class loader. */
public final class Probe {
    public static String toasts() {
        return WxyzClient.get().notifications.visible().stream().map(toast -> toast.title() + ": " + toast.detail()).toList().toString();
    }

    public static String status(String name) {
        for (Module module : WxyzClient.get().modules.all()) {
            if (!module.name.equals(name)) continue;
            if (module instanceof ExtraModule extra) return extra.status;
            if (module instanceof CombatModule combat) return combat.status;
            if (module instanceof BuilderModule builder) return builder.status() + ": " + builder.detail();
            return module.enabled() ? "on" : "off";
        }
        throw new IllegalArgumentException(name);
    }

    private Probe() {}
}
