/*
 * Immutable event carrying a Screen reference; its class keeps it apart from ScreenOpenEvent.
 */
package com.elvario.wxyzclient.event;

import net.minecraft.client.gui.screens.Screen;

public record ScreenRenderEvent(Screen screen) {
}
