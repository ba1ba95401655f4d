/*
 * Draws a named icon in a square of the given size: the name wxyz draws the bundled logo texture,
 * and any other name is resolved through IconShapes.alias and painted as a vector shape tinted by
 * color.
 */
package com.elvario.wxyzclient.render.gui;

import com.elvario.wxyzclient.render.DrawSurface;
import com.elvario.wxyzclient.render.modern.IconShapes;
import com.elvario.wxyzclient.render.modern.RasterKey;
import com.elvario.wxyzclient.render.modern.VectorDraw;

public final class GuiIcons {
	public static void draw(DrawSurface surface, String name, int x, int y, int size, int color) {
		if (size <= 0) return;
		if (name.equals("wxyz")) {
			surface.image("textures/gui/logo.png", x, y, size, size);
			return;
		}
		VectorDraw.paint(surface, RasterKey.shape("icon", size, size, 0, IconShapes.alias(name)), x, y, size, size, color);
	}
}
