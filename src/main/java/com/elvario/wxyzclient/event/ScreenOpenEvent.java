/*
 * Immutable event carrying one Screen reference to subscribers of this exact class.
 */
package com.elvario.wxyzclient.event;

import net.minecraft.client.gui.screens.Screen;

public record ScreenOpenEvent(Screen screen) {
}
