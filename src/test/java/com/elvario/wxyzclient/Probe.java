/*
 * Static methods reach into the running client through WxyzClient.get() and turn its state into
 * plain strings, so a test on the far side of the launcher can compare them without sharing types.
 * Modules are looked up by display name and HUD panels by id. hud calls HudSuite's content method
 * by reflection and flattens the result into one line.
 */
package com.elvario.wxyzclient;

import com.elvario.wxyzclient.builder.BuilderModule;
import com.elvario.wxyzclient.combat.CombatModule;
import com.elvario.wxyzclient.extended.ExtraModule;
import com.elvario.wxyzclient.hud.modern.HudCards;
import com.elvario.wxyzclient.hud.modern.HudLayout;
import com.elvario.wxyzclient.hud.modern.HudSuite;
import com.elvario.wxyzclient.interfaceplus.CatalogModel;
import com.elvario.wxyzclient.interfaceplus.GuiPreferences;
import com.elvario.wxyzclient.module.Module;

/** Reads what the menu and toasts show, from inside the host's game class loader. */
public final class Probe {
    public static String toasts() {
        // Each visible toast becomes title: detail inside a bracketed list.
        return WxyzClient.get().notifications.visible().stream().map(toast -> toast.title() + ": " + toast.detail()).toList().toString();
    }

    public static String status(String name) {
        for (Module module : WxyzClient.get().modules.all()) {
            if (!module.name.equals(name)) continue;
            // The first module with that name decides; Extra and Combat modules report their
            // status field, builders their status and detail, and any other module on or off.
            if (module instanceof ExtraModule extra) return extra.status;
            if (module instanceof CombatModule combat) return combat.status;
            if (module instanceof BuilderModule builder) return builder.status() + ": " + builder.detail();
            return module.enabled() ? "on" : "off";
        }
        // An unknown name fails the caller instead of returning a default.
        throw new IllegalArgumentException(name);
    }

    /** What a HUD module shows now: its rows, item slots and durability bars. */
    public static String hud(String id) throws ReflectiveOperationException {
        // content is found by name among HudSuite's declared methods and invoked with a null
        // receiver, so it must be static; setAccessible lets the call go through even if it is not
        // public.
        var content = java.util.Arrays.stream(HudSuite.class.getDeclaredMethods()).filter(method -> method.getName().equals("content")).findFirst().orElseThrow();
        content.setAccessible(true);
        HudCards.Content shown = (HudCards.Content) content.invoke(null, HudSuite.module(id), net.minecraft.client.Minecraft.getInstance(), WxyzClient.get().view, 0.05);
        int items = 0;
        // items counts only the slots that are true.
        for (boolean item : shown.items) if (item) items++;
        return shown.rows.stream().map(row -> row.name() + "=" + row.value()).toList() + " items=" + items + " durability=" + java.util.Arrays.toString(shown.durability)
                + " pressed=" + java.util.Arrays.toString(shown.pressed);
    }

    /** Where a HUD widget sits and how the editor left it. */
    public static String widget(String id) {
        var view = WxyzClient.get().view;
        var widget = HudLayout.state(view).widgets.get(id);
        int[] position = view.hudPositions.get(id);
        // With no saved position the text starts with none; the scale, locked and hidden part
        // appears only when the layout state has a widget for that id.
        return (position == null ? "none" : position[0] + "," + position[1]) + (widget == null ? "" : " scale=" + widget.scale + " locked=" + widget.locked + " hidden=" + widget.hidden);
    }

    /** The page and tab the menu shows, its filter, search and inspected module, and the first catalog cards in their order. */
    public static String menu() {
        var view = WxyzClient.get().view;
        var cards = CatalogModel.select(WxyzClient.get().modules, view.moduleFilter, view.search, GuiPreferences.INSTANCE);
        // Only the first three card names are listed, while the count covers every selected card.
        return view.page + " | " + view.tab + " | " + view.moduleFilter + " | " + view.search + " | " + view.inspectedModule + " | " + cards.size() + " " + cards.stream().limit(3).map(module -> module.name).toList();
    }

    private Probe() {}
}
