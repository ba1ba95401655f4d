/*
 * Resolves a Font for each family and point size, reading each family's TTF from the classpath
 * once and caching sized copies under the family name concatenated with the size.
 */
package com.elvario.wxyzclient.render.font;

import java.awt.Font;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads bundled TTF files through java.awt. Derivation is synchronized.
 */
public final class WxyzFontManager {
	private static final Map<String, Font> fonts = new HashMap<>();
	private static final Map<String, Font> sizes = new HashMap<>();

	public static synchronized Font font(String family, int size) {
		return sizes.computeIfAbsent(family + size, ignored -> {
			try {
				Font base = fonts.get(family);
				if (base == null) {
					try (InputStream input = WxyzFontManager.class.getResourceAsStream("/assets/wxyzclient/fonts/" + family + ".ttf")) {
						// This exception is caught below and rewrapped, so callers see an
						// IllegalStateException with it as the cause; computeIfAbsent stores
						// nothing when the function throws, so a later call tries the load again.
						if (input == null) throw new IllegalStateException("Missing bundled font " + family);
						base = Font.createFont(Font.TRUETYPE_FONT, input);
						fonts.put(family, base);
					}
				}
				return base.deriveFont((float) size);
			}
			catch (Exception exception) {
				throw new IllegalStateException("Wxyz font load failed", exception);
			}
		});
	}

	private WxyzFontManager() {}
}
