/*
 * Immutable event carrying a GuiGraphicsExtractor to subscribers registered for this class.
 */
package com.elvario.wxyzclient.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public record RenderHudEvent(GuiGraphicsExtractor graphics) {
}
