/*
 * Maps keyboard shortcuts for the panel to changes in the shared view state and returns true only
 * when a shortcut consumed the key.
 */
package com.elvario.wxyzclient.interfaceplus;

import com.elvario.wxyzclient.render.gui.ClientViewState;

import net.minecraft.client.input.KeyEvent;

public final class UiShortcuts {
    public static boolean handle(ClientViewState state, KeyEvent event) {
        // While a keybind is being captured, no shortcut runs and every key is left to the caller.
        if (state.focus.startsWith("keybind:") || state.focus.startsWith("setting-key:")) return false;
        if (event.hasControlDown() && event.key() == 9) {
            state.page("Modules"); state.focus = "search"; return true;
        }
        if (event.hasControlDown() && event.key() == 15) {
            GuiPreferences preferences = GuiPreferences.INSTANCE;
            preferences.list = !preferences.list;
            // The list/card choice is persisted at once, and scroll resets since layout height
            // changes.
            preferences.save(); state.scroll = 0; return true;
        }
        // Clears a non-empty search only while the search field has focus.
        if (event.key() == 41 && state.focus.equals("search") && !state.search.isEmpty()) {
            state.search = ""; state.scroll = 0; return true;
        }
        // Applies only when nothing else holds focus.
        if (event.key() == 56 && state.focus.isEmpty()) {
            state.page("Modules"); state.focus = "search"; return true;
        }
        return false;
    }
}
