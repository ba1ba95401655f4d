/*
 * Draws text onto the GUI from the glyph atlases, first offering the draw to GpuDrawCache and
 * falling back to per-glyph blits when that returns false. The fallback resolves every code point,
 * which may add atlas pages, then uploads dirty atlas regions into textures registered per page,
 * and only then blits, so new pixels and textures exist before use. Glyphs are rasterized at
 * double size and blitted at half, with the cursor advancing by half the string width.
 */
package com.elvario.wxyzclient.render.font;

import com.mojang.blaze3d.platform.NativeImage;
import com.elvario.wxyzclient.render.GpuDrawCache;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public final class WxyzFontRenderer implements AutoCloseable {
	private final GlyphCache cache = new GlyphCache();
	private final List<DynamicTexture> textures = new ArrayList<>();
	private final List<Identifier> ids = new ArrayList<>();

	public void text(GuiGraphicsExtractor graphics, String text, int x, int y, int size, int color, String family) {
		if (GpuDrawCache.text(graphics, cache, text, x, y, size, color, family)) return;
		List<Glyph> glyphs = new ArrayList<>();
		text.codePoints().forEach(cp -> glyphs.add(cache.glyph(family, size, cp)));
		upload();
		double cursor = x;
		for (Glyph glyph : glyphs) {
			// Atlas pixels are halved on screen, so the 2 px padding becomes 1 px, hence the -1
			// offsets; for example, a 13 px wide cell is drawn (13 + 1) / 2 = 7 px wide.
			graphics.blit(RenderPipelines.GUI_TEXTURED, ids.get(glyph.page()), (int) Math.round(cursor) - 1, y - 1, glyph.x(), glyph.y(),
				(glyph.width() + 1) / 2, (glyph.height() + 1) / 2, glyph.width(), glyph.height(), GlyphAtlas.SIZE, GlyphAtlas.SIZE, color);
			cursor += glyph.advance();
		}
	}

	private void upload() {
		for (int i = 0; i < cache.atlases.size(); i++) {
			GlyphAtlas atlas = cache.atlases.get(i);
			if (!atlas.dirty) continue;
			// Page i gets its texture on its first dirty upload, keeping textures and ids indexed
			// by page number.
			if (textures.size() <= i) {
				NativeImage image = new NativeImage(GlyphAtlas.SIZE, GlyphAtlas.SIZE, false);
				DynamicTexture texture = new DynamicTexture(() -> "Wxyz glyph atlas", image);
				textures.add(texture);
				Identifier id = Identifier.fromNamespaceAndPath("wxyzclient", "font-atlas/" + i);
				ids.add(id);
				Minecraft.getInstance().getTextureManager().register(id, texture);
			}
			NativeImage image = textures.get(i).getPixels();
			for (int y = atlas.dirtyY; y < atlas.dirtyMaxY; y++)
				for (int x = atlas.dirtyX; x < atlas.dirtyMaxX; x++) image.setPixel(x, y, atlas.image.getRGB(x, y));
			textures.get(i).upload();
			atlas.dirty = false;
			// Resets to the empty rectangle that the next append grows from.
			atlas.dirtyX = atlas.dirtyY = GlyphAtlas.SIZE;
			atlas.dirtyMaxX = atlas.dirtyMaxY = 0;
		}
	}

	public int glyphs() {
		return cache.size();
	}

	public int atlases() {
		return cache.atlases.size();
	}

	@Override
	public void close() {
		GpuDrawCache.close();
		for (Identifier id : ids) Minecraft.getInstance().getTextureManager().release(id);
		textures.clear();
		ids.clear();
	}
}
