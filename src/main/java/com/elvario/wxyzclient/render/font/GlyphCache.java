/*
 * Returns the atlas placement of a code point for a font family and size, rasterizing it on first
 * request and memoizing it under a family:size:codePoint key. Glyphs are drawn at twice the
 * requested size into the newest atlas, and a new page is opened when that atlas fills.
 */
package com.elvario.wxyzclient.render.font;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GlyphCache {
	private final Map<String, Glyph> cache = new HashMap<>();
	public final List<GlyphAtlas> atlases = new ArrayList<>();

	public Glyph glyph(String family, int size, int codePoint) {
		String key = family + ':' + size + ':' + codePoint;
		Glyph existing = cache.get(key);
		if (existing != null) return existing;
		if (atlases.isEmpty()) atlases.add(new GlyphAtlas());
		int page = atlases.size() - 1;
		Glyph raw = atlases.get(page).append(WxyzFontManager.font(family, size * 2), new String(Character.toChars(codePoint)));
		if (raw == null) {
			// With eight pages in use, returns the cached '?' glyph for the same family and size,
			// or else an arbitrary cached glyph.
			if (atlases.size() >= 8) {
				Glyph fallback = cache.get(family + ':' + size + ':' + (int) '?');
				return fallback != null ? fallback : cache.values().iterator().next();
			}
			atlases.add(new GlyphAtlas());
			page++;
			raw = atlases.get(page).append(WxyzFontManager.font(family, size * 2), new String(Character.toChars(codePoint)));
		}
		// Rebuilt with the real page index because the atlas always reports page 0.
		Glyph glyph = new Glyph(page, raw.x(), raw.y(), raw.width(), raw.height(), raw.advance(), raw.ascent());
		cache.put(key, glyph);
		return glyph;
	}

	public int size() {
		return cache.size();
	}
}
