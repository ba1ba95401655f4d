/*
 * Packs rendered strings into one 1024x1024 ARGB image, left to right in rows, and tracks the
 * rectangle changed since the last upload so a consumer can copy just that region. Each append
 * draws white antialiased text and returns its placement, or null when the glyph no longer fits
 * below the current row.
 */
package com.elvario.wxyzclient.render.font;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public final class GlyphAtlas {
	public static final int SIZE = 1024;
	public final BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
	public boolean dirty;
	/**
	 * Dirty bounds start as an empty rectangle (minimum at SIZE, maximum at 0), so the first
	 * append's min and max calls take that glyph's own edges.
	 */
	public int dirtyX = SIZE;
	public int dirtyY = SIZE;
	public int dirtyMaxX;
	public int dirtyMaxY;
	private int x = 1;
	private int y = 1;
	private int row;

	public Glyph append(Font font, String text) {
		Graphics2D graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics.setFont(font);
		FontMetrics metrics = graphics.getFontMetrics();
		// Adds 2 px of padding on every side, which is why the text is drawn at x + 2, y + 2; an
		// empty string still reserves 1 px of width.
		int width = Math.max(1, metrics.stringWidth(text)) + 4;
		int height = metrics.getHeight() + 4;
		// On wrap, the next row starts below the tallest cell of the finished row.
		if (x + width >= SIZE) {
			x = 1;
			y += row;
			row = 0;
		}
		if (y + height >= SIZE) {
			graphics.dispose();
			return null;
		}
		graphics.setColor(Color.WHITE);
		graphics.drawString(text, x + 2, y + 2 + metrics.getAscent());
		graphics.dispose();
		Glyph glyph = new Glyph(0, x, y, width, height, metrics.stringWidth(text) / 2.0, metrics.getAscent());
		x += width;
		row = Math.max(row, height);
		dirty = true;
		dirtyX = Math.min(dirtyX, glyph.x());
		dirtyY = Math.min(dirtyY, glyph.y());
		dirtyMaxX = Math.max(dirtyMaxX, glyph.x() + glyph.width());
		dirtyMaxY = Math.max(dirtyMaxY, glyph.y() + glyph.height());
		return glyph;
	}
}
